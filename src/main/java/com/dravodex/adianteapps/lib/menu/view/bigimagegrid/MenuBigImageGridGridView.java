/*
 * Two-column grid over a fixed list of child modules, themed with table2. Each position indexes
 * childModules directly for count, item, id and cell filling, and a click reports that module's id
 * to the menu listener.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagegrid;

import android.content.Context;
import android.view.View;

import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.view.grid.BaseGridView;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

import java.util.List;

public class MenuBigImageGridGridView extends BaseGridView {

	public static final String MenuBigImageGridGridView_THEME_TABLE = "table2";
	
    protected List<AppModule> childModules = null;
    private MenuBaseView.MenuBaseViewListener menuBaseViewListener;
	
	public MenuBigImageGridGridView(Context context, List<AppModule> _childModules, MenuBaseView.MenuBaseViewListener _menuBaseViewListener) {
		super(context, MenuBigImageGridGridView_THEME_TABLE);
		// Both arguments are required; the overrides below use them without null checks.
		if (_childModules == null) throw new RuntimeException("_childModules CANNOT be null");
		if (_menuBaseViewListener == null) throw new RuntimeException("_menuBaseViewListener CANNOT be null");
		childModules = _childModules;
		menuBaseViewListener = _menuBaseViewListener;
		configureGridView();
		// The column count is fixed at two and set after configureGridView.
		setNumColumns(2);
	}

	@Override
	protected void onScrollForMoreItems() {
	}

	@Override
	protected void onItemClicked(int position, View view) {
		menuBaseViewListener.onMenuItemClicked(childModules.get(position).getId());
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
		// The item id is the module id, the same value sent to the listener on click.
		return childModules.get(position).getId();
	}

	@Override
	protected View getItemViewInstance() {
		// Each new cell uses the same theme table as the grid.
		return new MenuBigImageGridGridItemView(getContext(), MenuBigImageGridGridView_THEME_TABLE);
	}	

	@Override
    protected void fillItem(View view, int position) {
		AppModule appModule = childModules.get(position);
		MenuBigImageGridGridItemView menuListItem = (MenuBigImageGridGridItemView) view;
		menuListItem.fillItem(appModule);
    }
	
}
