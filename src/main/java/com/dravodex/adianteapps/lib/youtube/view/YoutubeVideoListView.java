package com.dravodex.adianteapps.lib.youtube.view;

import android.content.Context;
import android.view.View;

import com.dravodex.adianteapps.lib.core.model.YoutubeVideo;
import com.dravodex.adianteapps.lib.core.view.list.BaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos shown so far, a row each. Reaching the end while fewer than the feed's total are
 * shown asks the listener for more, from the shown count on.
 */
public class YoutubeVideoListView extends BaseListView {

	public static interface YoutubeVideoListViewListener {
		public void onYoutubeVideoClicked(String youtubeId);
		public void onMoreVideosRequested(int offset);
	}

	public static final String YoutubeVideoListView_THEME_TABLE = "table1";

	private List<YoutubeVideo> youtubeVideoList = new ArrayList<YoutubeVideo>();
	private int totalVideoCount = 0;
	private YoutubeVideoListViewListener youtubeVideoListViewListener;

	public YoutubeVideoListView(Context context, YoutubeVideoListViewListener _youtubeVideoListViewListener) {
		super(context, YoutubeVideoListView_THEME_TABLE);
		youtubeVideoListViewListener = _youtubeVideoListViewListener;
		configureListView();
	}

	public void addMoreVideos(List<YoutubeVideo> moreVideos, int _totalVideoCount) {
		youtubeVideoList.addAll(moreVideos);
		totalVideoCount = _totalVideoCount;
		refreshItems();
	}

	@Override
	protected int getItemCount() {
		return youtubeVideoList.size();
	}

	@Override
	protected Object getItem(int position) {
		return youtubeVideoList.get(position);
	}

	@Override
	protected long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemViewInstance() {
		return new YoutubeVideoListItemView(getContext(), YoutubeVideoListView_THEME_TABLE);
	}

	@Override
	protected void fillItem(View view, int position) {
		((YoutubeVideoListItemView) view).fillItem(youtubeVideoList.get(position));
	}

	@Override
	protected boolean onScrollForMoreItems() {
		if (youtubeVideoList.size() < totalVideoCount) {
			youtubeVideoListViewListener.onMoreVideosRequested(youtubeVideoList.size());
			return true;
		}
		return false;
	}

	@Override
	protected void onItemClicked(int position, View view) {
		youtubeVideoListViewListener.onYoutubeVideoClicked(youtubeVideoList.get(position).getYoutubeId());
	}
}
