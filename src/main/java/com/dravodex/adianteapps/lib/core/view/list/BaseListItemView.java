package com.dravodex.adianteapps.lib.core.view.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

/**
 * A list row: subclasses add their views to baseListItemMainContainer. The row can show a
 * disclosure indicator on its right and an image behind its contents.
 */
public class BaseListItemView extends RelativeLayout {

	protected String tableThemePath;
	protected RelativeLayout baseListItemMainContainer;

	private ImageView backgroundImageView;
	private ImageView disclosureIndicatorView;

	public BaseListItemView(Context context, String _tableThemePath) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tableThemePath = (_tableThemePath == null) ? "" : _tableThemePath;

		View.inflate(context, R.layout.base_list_item, this);
		baseListItemMainContainer = (RelativeLayout) findViewById(R.id.base_list_item_main_container);
		backgroundImageView = (ImageView) findViewById(R.id.base_list_item_background_image);
		disclosureIndicatorView = (ImageView) findViewById(R.id.base_list_item_disclosure_indicator);
	}

	protected void showCustomDisclosureIndicator() {
		disclosureIndicatorView.setVisibility(View.VISIBLE);
	}

	protected void hideCustomDisclosureIndicator() {
		disclosureIndicatorView.setVisibility(View.GONE);
	}

	protected void applyListItemTheme() {
		DrawableUtils.setViewBackgroundDrawable(this, DynamicTheme.stateBackground(tableThemePath, ".cell.state_background", Color.WHITE, Color.LTGRAY, 0));
	}

	protected void showBackgroundImage(String url) {
		showImage(backgroundImageView, url);
	}

	/**
	 * Shows the image at url in imageView once it arrives; until then, or without a url, the view
	 * stays hidden. Only the latest request for a view reaches it, so a reused row never shows the
	 * image of the row it was before.
	 */
	protected void showImage(final ImageView imageView, String url) {
		ImageStorageManager.recycleImageView(imageView);
		imageView.setVisibility(View.INVISIBLE);
		imageView.setTag(null);

		if (!StringHelper.isNullOrEmpty(url)) {
			imageView.setTag(ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.RemoveMeWhenRequired,
				new ImageStorageManager.GetBitmapListener() {
					public ImageView onOk(int token, String url) {
						return Integer.valueOf(token).equals(imageView.getTag()) ? imageView : null;
					}

					public void onError(int token, String url) { }
				}));
		}
	}
}
