package com.dravodex.adianteapps.lib.youtube.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.model.YoutubeVideo;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.list.BaseListItemView;

/**
 * A video's row: its thumbnail, title, duration and how long ago it was published.
 */
public class YoutubeVideoListItemView extends BaseListItemView {

	private ImageView thumbnailView;
	private TextView titleView;
	private TextView durationView;
	private TextView dateView;

	public YoutubeVideoListItemView(Context context, String _tableThemePath) {
		super(context, _tableThemePath);
		showCustomDisclosureIndicator();

		View.inflate(context, R.layout.youtube_video_list_item, baseListItemMainContainer);
		thumbnailView = (ImageView) findViewById(R.id.youtube_video_list_item_thumbnail);
		titleView = (TextView) findViewById(R.id.youtube_video_list_item_title);
		durationView = (TextView) findViewById(R.id.youtube_video_list_item_duration);
		dateView = (TextView) findViewById(R.id.youtube_video_list_item_date);

		applyListItemTheme();
		DynamicTheme.configureTextView(titleView, tableThemePath, ".cell.colorset.title", Color.BLACK, Color.WHITE);
	}

	public void fillItem(YoutubeVideo youtubeVideo) {
		titleView.setText(youtubeVideo.getTitle());
		durationView.setText(youtubeVideo.getFormattedDuration());
		dateView.setText(youtubeVideo.getFormattedPublishingDate());
		showImage(thumbnailView, youtubeVideo.getThumbnailUrl());
	}
}
