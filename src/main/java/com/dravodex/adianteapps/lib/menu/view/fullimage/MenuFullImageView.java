/*
 * Shows a menu as a background image with one MenuFullImageItemView per valid child module,
 * stacked in a container. The constructor builds everything once, in the order items, background,
 * theme. validChildModules, appModuleMenu and menuBaseViewListener are inherited from
 * MenuBaseView. Clicking an item reports that module's id to the listener.
 */
package com.dravodex.adianteapps.lib.menu.view.fullimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.menu.model.AppModuleMenu;
import com.dravodex.adianteapps.lib.menu.view.MenuBaseView;

public class MenuFullImageView extends MenuBaseView {

	// Internal Properties ////////////////////////////////////////////////////

	private LinearLayout menuItemsContainer;
	private ImageView backgroundImageView;

	/**
	 * Token of the pending asynchronous background request; it is set only when the bitmap was not
	 * returned synchronously.
	 */
	private int backgroundImageToken = 0;

	// Constructors ///////////////////////////////////////////////////////////

	public final static String MenuFullImageView_THEME_MENU = "menu";
	
	public MenuFullImageView(
		Context context,
		AppModuleMenu _appModuleMenu,
		MenuBaseViewListener _menuBaseViewListener)
	{
		super(context, _appModuleMenu, _menuBaseViewListener);

		buildUi();
	}

	// Methods

	private void buildUi() {
		RelativeLayout _outerContainer = (RelativeLayout) RelativeLayout.inflate(getContext(), R.layout.menu_full_image, null);
		// Inflated with no parent, so the root is given MATCH_PARENT sizes here to fill this view.
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(_outerContainer);

		backgroundImageView = (ImageView) _outerContainer.findViewById(R.id.menu_full_image_background_image);
		menuItemsContainer = (LinearLayout) _outerContainer.findViewById(R.id.menu_full_image_menu_items_container);

		buildMenuItems();
		setBackgroundImage();
		applyTheme();
	}

	private void buildMenuItems() {
		for (final AppModule appModule : validChildModules) {
			// Every item shares the theme path "menu", so all items are styled alike.
			MenuFullImageItemView _menuFullImageItemView = new MenuFullImageItemView(getContext(), MenuFullImageView_THEME_MENU);
			_menuFullImageItemView.fillItem(appModule);

			// appModule is final and captured on each loop pass, so each listener reports its own
			// module's id, not the last one's.
			_menuFullImageItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuBaseViewListener.onMenuItemClicked(appModule.getId());
				}
			});

			menuItemsContainer.addView(_menuFullImageItemView);
		}
	}

	private void setBackgroundImage() {
		String _imageUrl = appModuleMenu.getFullImageImageUrl();
		// A null URL leaves the background image unset; an empty string is still passed on to the
		// storage manager.
		if (_imageUrl != null) {
			// Tries the synchronous lookup first and falls back to the asynchronous request only
			// when it returns null.
			Bitmap _bitmap = ImageStorageManager.syncGetBitmap(_imageUrl);
			if (_bitmap != null) {
				backgroundImageView.setImageBitmap(_bitmap);
			}
			else {
				backgroundImageToken = ImageStorageManager.asyncGetBitmap(_imageUrl, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe,
					new ImageStorageManager.GetBitmapListener() {
						public ImageView onOk(int token, String url) {
							// see if we are still awaiting this image
							return (token == backgroundImageToken ? backgroundImageView : null);
						}

						public void onError(int token, String url) { }
					});
			}
		}
	}

	// API Methods

	protected void applyTheme() {
	}
}
