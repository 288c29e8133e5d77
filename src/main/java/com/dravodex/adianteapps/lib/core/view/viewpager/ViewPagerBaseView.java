package com.dravodex.adianteapps.lib.core.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager whose pages the subclass supplies: the adapter asks getItemCount and
 * getItemViewInstance(position) for each page it builds.
 */
public abstract class ViewPagerBaseView extends ViewPager {

	private SparseArray<View> pages = new SparseArray<View>();

	public ViewPagerBaseView(Context context) {
		super(context);
	}

	protected abstract int getItemCount();
	protected abstract View getItemViewInstance(int position);

	protected void configureViewPager() {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return getItemCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getItemViewInstance(position);
				container.addView(page);
				pages.put(position, page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
				pages.remove(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}

	/**
	 * The page now shown, or null before the pager has built it.
	 */
	public View getCurrentView() {
		return pages.get(getCurrentItem());
	}
}
