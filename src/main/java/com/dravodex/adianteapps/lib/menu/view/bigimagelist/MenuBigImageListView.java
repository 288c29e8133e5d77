/*
 * Menu screen that shows its valid child modules as a list of big-image rows and passes clicks to
 * the menu listener.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagelist;

import android.content.Context;

import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

public class MenuBigImageListView extends MenuBaseView {

	private MenuBigImageListListView menuBigImageListListView;
	
	public MenuBigImageListView(Context context, AppModuleMenu _appModuleMenu, MenuBaseView.MenuBaseViewListener _menuBaseViewListener) {
		super(context, _appModuleMenu, _menuBaseViewListener);
		buildUi();
	}
	
	private void buildUi() {
		// Built after the super constructor, which supplies validChildModules and
		// menuBaseViewListener.
		menuBigImageListListView = new MenuBigImageListListView(getContext(), validChildModules, menuBaseViewListener);
		addView(menuBigImageListListView);
	}
		
}
