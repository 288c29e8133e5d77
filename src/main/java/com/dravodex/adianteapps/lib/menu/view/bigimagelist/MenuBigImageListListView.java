/*
 * Vertical list over a fixed list of child modules, themed with table2. Each position indexes
 * childModules directly, rows are MenuBigImageListListItemView, and a click reports that module's
 * id to the menu listener.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagelist;

import android.content.Context;
import android.view.View;

import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.view.list.BaseListView;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

import java.util.List;

public class MenuBigImageListListView extends BaseListView {

	public static final String MenuBigImageListListView_THEME_TABLE = "table2";
	
    protected List<AppModule> childModules = null;
    private MenuBaseView.MenuBaseViewListener menuBaseViewListener;
	
	public MenuBigImageListListView(Context context, List<AppModule> _childModules, MenuBaseView.MenuBaseViewListener _menuBaseViewListener) {
		super(context, MenuBigImageListListView_THEME_TABLE);
		// Both arguments are required; the overrides below use them without null checks.
		if (_childModules == null) throw new RuntimeException("_childModules CANNOT be null");
		if (_menuBaseViewListener == null) throw new RuntimeException("_menuBaseViewListener CANNOT be null");
		childModules = _childModules;
		menuBaseViewListener = _menuBaseViewListener;
		// The fields are assigned before configureListView is called.
		configureListView();
	}

	@Override
	protected int getItemCount() {
		return childModules.size();
	}

	@Override
	protected Object getItem(int position) {
		return childModules.get(position);
	}

	@Override
	protected long getItemId(int position) {
		// The row id is the module id, the same value sent to the listener on click.
		return childModules.get(position).getId();
	}

	@Override
	protected View getItemViewInstance() {
		return new MenuBigImageListListItemView(getContext(), MenuBigImageListListView_THEME_TABLE);
	}	

	@Override
    protected void fillItem(View view, int position) {
		MenuBigImageListListItemView menuListListItemView = (MenuBigImageListListItemView) view;
		menuListListItemView.fillItem(childModules.get(position));
    }

	@Override
	protected boolean onScrollForMoreItems() {
		return false;
	}

	@Override
	protected void onItemClicked(int position, View view) {
		menuBaseViewListener.onMenuItemClicked(childModules.get(position).getId());
	}

}
