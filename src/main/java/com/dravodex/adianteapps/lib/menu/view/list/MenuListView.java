/*
 * Shows a menu as an optional top image above a MenuListListView of the valid child modules. The
 * constructor builds the UI once. It sets the top image first, then creates the list view with the
 * inherited validChildModules and listener and places it in the main container. Row clicks then
 * reach menuBaseViewListener.
 */
package com.dravodex.adianteapps.lib.menu.view.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

/**
 * An AppModule View
 */
public class MenuListView extends MenuBaseView {

	// Internal Properties ////////////////////////////////////////////////////

	private ImageView topImageView;
	private RelativeLayout menuListMainContainer;
	private MenuListListView menuListListView;

	/**
	 * Token of the pending asynchronous top-image request; the callback compares against it, so
	 * only that request gets topImageView.
	 */
	private int topImageToken = 0;

	// Constructors ///////////////////////////////////////////////////////////

	public MenuListView(Context context, AppModuleMenu _appModuleMenu, MenuBaseViewListener _menuBaseViewListener) {
		super(context, _appModuleMenu, _menuBaseViewListener);
		buildUi();
	}

	// Methods

	private void buildUi() {
		// With a null parent the root's own size attributes are dropped, so MATCH_PARENT is set
		// explicitly.
		LinearLayout _outerContainer = (LinearLayout) LinearLayout.inflate(getContext(), R.layout.menu_list, null);
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(_outerContainer);

		topImageView = (ImageView) _outerContainer.findViewById(R.id.menu_list_top_image);
		setTopImage();

		menuListMainContainer = (RelativeLayout) _outerContainer.findViewById(R.id.menu_list_main_container);

		// MenuListListView throws if validChildModules or the listener is null.
		menuListListView = new MenuListListView(getContext(), validChildModules, menuBaseViewListener);

		menuListMainContainer.addView(menuListListView);
	}

	private void setTopImage() {
		String _imageUrl = appModuleMenu.getListImageUrl();
		// The top image is made visible only when a URL exists; otherwise its visibility stays as
		// the layout left it.
		if (_imageUrl != null) {
			topImageView.setVisibility(View.VISIBLE);

			Bitmap _bitmap = ImageStorageManager.syncGetBitmap(_imageUrl);
			if (_bitmap != null) {
				topImageView.setImageBitmap(_bitmap);
			}
			else {
				topImageToken = ImageStorageManager.asyncGetBitmap(_imageUrl, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe,
					new ImageStorageManager.GetBitmapListener() {
						public ImageView onOk(int token, String url) {
							// see if we are still awaiting this image
							return (token == topImageToken ? topImageView : null);
						}

						public void onError(int token, String url) { }
					});
			}
		}
	}
}
