/*
 * Shows one menu entry as a clickable box with a title and an icon, styled from a theme path. The
 * constructor inflates the layout and applies the theme once. fillItem then sets the title and
 * starts an asynchronous icon load. A token field ties each load to the latest fillItem call, so a
 * callback for an earlier request gets null instead of the image view.
 */
package com.dravodex.adianteapps.lib.menu.view.fullimage;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

/**
 * Menu Item View for FullImage style Menus
 */
public class MenuFullImageItemView extends RelativeLayout {

	// Internal Properties ////////////////////////////////////////////////////

	private String menuThemePath; // this does not change for the entire life of this View!

	private ImageView imageView;
	private TextView titleView;

	/**
	 * Token of the icon request currently awaited; it is reset to 0 at each fillItem and replaced
	 * only when a new request is issued.
	 */
	private int asyncGetBitmapToken = 0;

	// Constructors ///////////////////////////////////////////////////////////

	public MenuFullImageItemView(Context context, String _menuThemePath) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setClickable(true);

		menuThemePath = _menuThemePath;
		// A null or empty path becomes "", so the theme lookups in applyTheme always receive a
		// non-null string.
		if (StringHelper.isNullOrEmpty(_menuThemePath))
			menuThemePath = "";

		buildUi();
	}

	// Methods

	private void buildUi() {
		// Inflated without a parent, so the root's XML layout parameters are not applied; the next
		// line sets them explicitly.
		RelativeLayout _outerContainer = (RelativeLayout) RelativeLayout.inflate(getContext(), R.layout.menu_full_image_item, null);
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(_outerContainer);
		imageView = (ImageView) _outerContainer.findViewById(R.id.menu_full_image_item_image);
		titleView = (TextView) _outerContainer.findViewById(R.id.menu_full_image_item_title);

		applyTheme();
	}

	// API Methods

	protected void applyTheme() {
		// Background and title styles come from theme entries under menuThemePath, with the listed
		// colours passed in alongside each key.
		DrawableUtils.setViewBackgroundDrawable(
			this,
			DynamicTheme.stateBackground(
				menuThemePath, 
				".full_image_item_state_background",
			Color.WHITE,
			Color.BLACK,
			0
			));

		DynamicTheme.configureTextView(titleView, menuThemePath, ".full_image_item_title", Color.BLACK, Color.WHITE);
	}

	public void fillItem(AppModule appModule) {
		titleView.setText(appModule.getTitle());
		fillImage(appModule.getIconUrl());
	}

	// PRIVATE HELPERS

	private void fillImage(String url) {
		// Cleared first so a callback for the icon of an earlier fillItem no longer matches and is
		// handed null.
		asyncGetBitmapToken = 0;

		ImageStorageManager.recycleImageView(imageView);
		imageView.setVisibility(View.INVISIBLE); // prevent the old image to stay onscreen longer than it should be

		// With a null or empty URL no request is made, and the image stays recycled and invisible.
		if (false == StringHelper.isNullOrEmpty(url)) {
			asyncGetBitmapToken = ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe,
				new ImageStorageManager.GetBitmapListener() {
					public ImageView onOk(int token, String url) {
						// see if we are still awaiting this image
						return (token == asyncGetBitmapToken ? imageView : null);
					}

					public void onError(int token, String url) { }
				});
		}
	}
}
