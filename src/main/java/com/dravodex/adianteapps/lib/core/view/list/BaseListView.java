package com.dravodex.adianteapps.lib.core.view.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

/**
 * A themed list whose rows the subclass supplies. The adapter asks getItemCount, getItem,
 * getItemId, getItemViewInstance (a new row) and fillItem (a row shown at a position); a tap
 * reaches onItemClicked, and reaching the end of the list reaches onScrollForMoreItems.
 */
public abstract class BaseListView extends ListView {

	protected String tableThemePath;

	private BaseAdapter adapter;

	public BaseListView(Context context, String _tableThemePath) {
		super(context);
		tableThemePath = (_tableThemePath == null) ? "" : _tableThemePath;
	}

	protected abstract int getItemCount();
	protected abstract Object getItem(int position);
	protected abstract long getItemId(int position);
	protected abstract View getItemViewInstance();
	protected abstract void fillItem(View view, int position);
	/**
	 * Answers whether more items were asked for.
	 */
	protected abstract boolean onScrollForMoreItems();
	protected abstract void onItemClicked(int position, View view);

	protected void configureListView() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(DynamicTheme.getColor(tableThemePath, ".background_color", Color.WHITE));
		setCacheColorHint(Color.TRANSPARENT);

		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public Object getItem(int position) {
				return BaseListView.this.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return BaseListView.this.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = (convertView != null) ? convertView : getItemViewInstance();
				fillItem(view, position);
				return view;
			}
		};
		setAdapter(adapter);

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
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					onScrollForMoreItems();
				}
			}
		});
	}

	/**
	 * Shows the rows anew after the subclass changed its items.
	 */
	protected void refreshItems() {
		adapter.notifyDataSetChanged();
	}
}
