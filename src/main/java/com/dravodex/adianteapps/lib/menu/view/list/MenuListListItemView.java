package com.dravodex.adianteapps.lib.menu.view.list;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;
import com.dravodex.adianteapps.lib.core.view.list.BaseListItemView;

/**
 * Menu List Table Item View Class
 *
 * NOTES:
 *	- There may be many instances of these Views, so everything needs to be considered from a performance point of view. A reusable
 * 		View means we need to be as lean as possible when **updating** the View.
 */
public class MenuListListItemView extends BaseListItemView {

	// Internal Properties ////////////////////////////////////////////////////

	private ImageView imageView = null;
	/**
	 * URL whose image was last delivered to imageView. It is null while a request is pending or
	 * after the image was cleared.
	 */
	private String currentImageUrl = null;

	private TextView titleView = null;

	private int asyncGetBitmapToken = 0;

	// Constructors ///////////////////////////////////////////////////////////

	/**
	 * Constructor
	 */
	public MenuListListItemView(Context _context, String _tableThemePath)
	{
		super(_context, _tableThemePath);

		showCustomDisclosureIndicator();

		buildUi();
	}

	// Methods

	public void buildUi() {
		LinearLayout _outerContainer = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.menu_list_list_item, null); // NO PARENT!
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		baseListItemMainContainer.addView(_outerContainer);

		imageView = (ImageView) _outerContainer.findViewById(R.id.menu_list_list_item_image);
		titleView = (TextView) _outerContainer.findViewById(R.id.menu_list_list_item_title);

		applyTheme();
	}

	protected void applyTheme() {
		// Apply Base Theme
		applyListItemTheme();

		// keep this at the end so this will override whatever applyListItemTheme() said
		DynamicTheme.configureTextView(titleView, tableThemePath, ".cell.colorset.title",
			Color.BLACK, Color.WHITE);
	}
	
	/**
	 * Called each time the list reuses this view for another row, so it must stay cheap.
	 */
	public void fillItem(AppModule appModule) {
		titleView.setText(appModule.getTitle());
		fillImage(appModule.getIconUrl());
	}

	// PRIVATE HELPERS

	@SuppressWarnings("deprecation")
	private void fillImage(String url) {
		// Reset even when the URL is unchanged, so any callback from an earlier request stops
		// matching.
		asyncGetBitmapToken = 0;

		// only if the URL has changed
		if ((currentImageUrl == null) || (false == currentImageUrl.equals(url))) {
			// Cleared until the new image arrives. Refilling with the same URL before then starts
			// a new request instead of being skipped. A null url after a loaded one counts as a
			// change and only hides the image.
			currentImageUrl = null;

			ImageStorageManager.recycleImageView(imageView);
			imageView.setVisibility(View.INVISIBLE); // prevent the old image to stay onscreen longer than it should be

			if (false == StringHelper.isNullOrEmpty(url)) {
				asyncGetBitmapToken = ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe,
					new ImageStorageManager.GetBitmapListener() {
					public ImageView onOk(int token, String url) {
						ImageView _viewToUse;

						// see if we are still awaiting this image
						if (token == asyncGetBitmapToken) {
							// Recorded only on delivery, so an unchanged URL on a later fill keeps
							// the current image with no recycling or refetching.
							currentImageUrl = url;
							_viewToUse = imageView;
						}
						else {
							_viewToUse = null;
						}
						
						return _viewToUse;
					}

					public void onError(int token, String url) { }
				});
			}
		}
	}
}
