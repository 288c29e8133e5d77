package com.dravodex.adianteapps.lib.menu.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the menu views. It themes them with the menu's app description and finds the menu's
 * children there, in the menu's order, leaving out any that the description doesn't hold.
 */
public class MenuBaseView extends RelativeLayout {

	public interface MenuBaseViewListener {
		public void onMenuItemClicked(int appModuleId);
	}

	protected AppModuleMenu appModuleMenu;
	protected MenuBaseViewListener menuBaseViewListener;
	protected List<AppModule> validChildModules = new ArrayList<AppModule>();

	public MenuBaseView(Context context, AppModuleMenu _appModuleMenu, MenuBaseViewListener _menuBaseViewListener) {
		super(context);
		appModuleMenu = _appModuleMenu;
		menuBaseViewListener = _menuBaseViewListener;

		DynamicTheme.setAppDescription(appModuleMenu.getAppDescription());

		for (int childModuleId : appModuleMenu.getChildModuleIds()) {
			AppModule childModule = appModuleMenu.getAppDescription().getAppModule(childModuleId);
			if (childModule != null) {
				validChildModules.add(childModule);
			}
		}
	}
}
