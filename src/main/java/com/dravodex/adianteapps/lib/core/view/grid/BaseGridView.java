/*
 * A GridView whose cells come from a subclass. configureGridView sets the theme background and
 * installs an adapter, a tap listener and a scroll listener. Each of these only forwards to the
 * abstract methods, so the subclass holds the items and decides what each cell shows.
 */
package com.dravodex.adianteapps.lib.core.view.grid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

/**
 * A themed grid whose cells the subclass supplies, asked as BaseListView asks its rows.
 */
public abstract class BaseGridView extends GridView {

	protected String tableThemePath;

	public BaseGridView(Context context, String _tableThemePath) {
		super(context);
		// Null becomes "", so theme keys are looked up by the bare suffix, such as
		// ".background_color".
		tableThemePath = (_tableThemePath == null) ? "" : _tableThemePath;
	}

	protected abstract int getItemCount();
	protected abstract Object getItem(int position);
	protected abstract long getItemId(int position);
	protected abstract View getItemViewInstance();
	protected abstract void fillItem(View view, int position);
	protected abstract void onScrollForMoreItems();
	protected abstract void onItemClicked(int position, View view);

	/**
	 * The grid has no adapter or listeners until this runs, because the constructor does not call
	 * it.
	 */
	protected void configureGridView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(DynamicTheme.getColor(tableThemePath, ".background_color", Color.WHITE));
		setCacheColorHint(Color.TRANSPARENT);

		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return BaseGridView.this.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return BaseGridView.this.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Cells are recycled, so fillItem gets views that last showed another position and
				// must set every part of them.
				View view = (convertView != null) ? convertView : getItemViewInstance();
				fillItem(view, position);
				return view;
			}
		});

		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onItemClicked(position, view);
			}
		});

		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// For example, with firstVisibleItem 10, visibleItemCount 6 and totalItemCount 16,
				// 16 >= 16 fires. It fires again on every scroll callback while the end stays
				// visible, and an empty grid never fires.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					onScrollForMoreItems();
				}
			}
		});
	}
}
