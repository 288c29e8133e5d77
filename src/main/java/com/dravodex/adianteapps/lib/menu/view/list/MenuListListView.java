/*
 * Feeds a list of child modules to BaseListView. Counts, items and ids come from the list by
 * position, and each row is a MenuListListItemView filled from its module. A row click reports the
 * module's id to the menu listener, and loading more on scroll is declined.
 */
package com.dravodex.adianteapps.lib.menu.view.list;

import android.content.Context;
import android.view.View;

import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.view.list.BaseListView;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

import java.util.List;

public class MenuListListView extends BaseListView {

	// Internal Properties ///////////////////////////////////////////////

	protected List<AppModule> childModules = null;

	private MenuBaseView.MenuBaseViewListener menuBaseViewListener;

	// Constructors //////////////////////////////////////////////////////

	public final static String MenuListListView_THEME_TABLE = "table1";
	
	/**
	 * Constructor
	 */
	public MenuListListView(Context context, List<AppModule> _childModules, MenuBaseView.MenuBaseViewListener _menuBaseViewListener) {
		super(context, MenuListListView_THEME_TABLE);

		// A null list or listener is rejected at once, since the overrides below dereference them.
		if (_childModules == null)
			throw new RuntimeException("_childModules CANNOT be null");

		if (_menuBaseViewListener == null)
			throw new RuntimeException("_menuBaseViewListener CANNOT be null");

		childModules = _childModules;
		menuBaseViewListener = _menuBaseViewListener;

		// Runs after both fields are assigned, so any override it reaches finds them set.
		configureListView();
	}

	// BaseListView Methods //////////////////////////////////////////////
	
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
		// Uses the module's own id rather than the position.
		return childModules.get(position).getId();
	}

	@Override
	protected View getItemViewInstance() {
		return new MenuListListItemView(getContext(), MenuListListView_THEME_TABLE);
	}

	@Override
	protected void fillItem(View view, int position) {
		// The cast relies on rows coming from getItemViewInstance.
		MenuListListItemView menuListListItemView = (MenuListListItemView) view;
		menuListListItemView.fillItem(childModules.get(position));
	}
	
	@Override
	protected boolean onScrollForMoreItems() {
		// NOT SUPPORTED
		return false;
	}

	@Override
	protected void onItemClicked(int position, View view) {
		menuBaseViewListener.onMenuItemClicked(childModules.get(position).getId());
	}
}
