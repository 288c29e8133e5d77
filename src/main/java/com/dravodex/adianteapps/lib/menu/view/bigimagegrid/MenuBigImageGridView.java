/*
 * Menu screen that shows its valid child modules as a two-column image grid and passes clicks to
 * the menu listener.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagegrid;

import android.content.Context;

import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

public class MenuBigImageGridView extends MenuBaseView {

	private MenuBigImageGridGridView menuBigImageGridGridView;
	
	public MenuBigImageGridView(Context context, AppModuleMenu _appModuleMenu, MenuBaseView.MenuBaseViewListener _menuBaseViewListener) {
		super(context, _appModuleMenu, _menuBaseViewListener);
		buildUi();
	}
	
	private void buildUi() {
		// validChildModules and menuBaseViewListener come from MenuBaseView, so the grid is built
		// only after the super constructor.
		menuBigImageGridGridView = new MenuBigImageGridGridView(getContext(), validChildModules, menuBaseViewListener);
		addView(menuBigImageGridGridView);
	}
		
}
