/*
 * Grid cell that shows a module's title over a background image loaded asynchronously through
 * ImageStorageManager. The constructor inflates the layout and applies the theme, then fillItem
 * sets the title and requests the image, skipping the load when that URL is already shown. A
 * request token makes callbacks from earlier requests get no view, and onMeasure keeps the image
 * view sized to the whole cell.
 */
package com.dravodex.adianteapps.lib.menu.view.bigimagegrid;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.drawable.CustomGradientDrawable;
import com.dravodex.adianteapps.lib.core.drawable.DrawableUtils;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.AppModule;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.core.theme.DynamicTheme;

public class MenuBigImageGridGridItemView extends RelativeLayout {

	/**
	 * Prefix for every DynamicTheme key; the constructor replaces null with an empty string.
	 */
	private String tableThemePath;
	private boolean showBackgroundImage = false;
    /**
     * URL of the image now shown; it is set only when a matching load callback arrives and is
     * cleared before each new load.
     */
    private String currentBackgroundImageUrl = null;
	/**
	 * Token of the latest image request; callbacks carrying any other token are ignored.
	 */
	private int asyncGetBitmapToken = 0;
	private RelativeLayout fullContainer;
	private ImageView backgroundImageView;
	private TextView titleView;
    
	public MenuBigImageGridGridItemView(Context context, String _tableThemePath) {
		super(context);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		tableThemePath = _tableThemePath;
		if (tableThemePath == null) tableThemePath = "";
		showBackgroundImage = true;
		buildUi();
	}

	private void buildUi() {
		RelativeLayout _outerContainer = (RelativeLayout) View.inflate(getContext(), R.layout.menu_big_image_grid_grid_item, null);
		_outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(_outerContainer);
		backgroundImageView = (ImageView) _outerContainer.findViewById(R.id.menu_big_image_grid_grid_item_background_image);
		fullContainer = (RelativeLayout) _outerContainer.findViewById(R.id.menu_big_image_grid_grid_item_full_container);
		titleView = (TextView) _outerContainer.findViewById(R.id.menu_big_image_grid_grid_item_title);		
		applyTheme();
	}	
	
    protected void applyTheme() {
    	// Normal and highlighted backgrounds are gradients whose colors and gradient point come
    	// from the theme, with built-in defaults, and both are combined by
    	// DrawableUtils.stateListDrawable on the full container.
    	CustomGradientDrawable normalDrawable = new CustomGradientDrawable(0.55f, 0f, DynamicTheme.getColor(tableThemePath, ".cell.state_background.normal_background.top_color", Color.parseColor("#00000000")),  
    																				0.45f, 1f, DynamicTheme.getColor(tableThemePath, ".cell.state_background.normal_background.bottom_color", Color.parseColor("#88000000")), 
    																				DynamicTheme.getDouble(tableThemePath, ".cell.state_background.normal_background.gradient_point", 0.5), 0);
    	CustomGradientDrawable highlightedDrawable = new CustomGradientDrawable(0.55f, 0f, DynamicTheme.getColor(tableThemePath, ".cell.state_background.highlighted_background.top_color", Color.parseColor("#00000000")),  
    																					 0.45f, 1f, DynamicTheme.getColor(tableThemePath, ".cell.state_background.highlighted_background.bottom_color", Color.parseColor("#88666666")),
    																					 DynamicTheme.getDouble(tableThemePath, ".cell.state_background.highlighted_background.gradient_point", 0.5), 0);
		DrawableUtils.setViewBackgroundDrawable(fullContainer, DrawableUtils.stateListDrawable(normalDrawable, highlightedDrawable));
		DynamicTheme.configureTextView(titleView, tableThemePath, ".cell.colorset.title", -1, -1);
    }	
    
    public void fillItem(AppModule appModule) {
    	titleView.setText(appModule.getTitle());
    	showBackgroundImage(appModule.getBigIconUrl());
    }
    
    protected void showBackgroundImage(String url) {
    	showBackgroundImage = true;
    	// Zeroing the token first makes callbacks from earlier requests stale; it gets a new value
    	// only if a new request is made below.
    	asyncGetBitmapToken = 0;
		// A reused cell that already shows this URL keeps its image; otherwise the old bitmap is
		// recycled and the view hidden until the new one arrives. Example: a cell showing A is
		// refilled with B, then with C before B loads, so B's callback carries an old token and
		// returns null.
		if (currentBackgroundImageUrl == null || !currentBackgroundImageUrl.equals(url)) {
			currentBackgroundImageUrl = null;
			ImageStorageManager.recycleImageView(backgroundImageView);
			backgroundImageView.setVisibility(View.INVISIBLE);
			// A null or empty URL leaves the image view invisible and starts no request.
			if (!StringHelper.isNullOrEmpty(url)) {
				asyncGetBitmapToken = ImageStorageManager.asyncGetBitmap(url, ImageStorageManager.ImageStorageManagerPriority.DontDareRemoveMe, 3, new ImageStorageManager.GetBitmapListener() {
				    @Override
				    public ImageView onOk(int token, String url) {
				    	ImageView imageView = null;
				    	// Only the newest request gets the image view and records its URL; stale
				    	// callbacks return null.
				    	if (token == asyncGetBitmapToken) {
				    		currentBackgroundImageUrl = url;
				    		imageView = backgroundImageView;
				    	}
				    	return imageView;
				    }
					@Override
				    public void onError(int token, String url) {
				    }
				});
        	}
		}    	
    }

    protected void hideBackgroundImage(String url) {
    	showBackgroundImage = false;
    	backgroundImageView.setVisibility(View.GONE);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The image view is resized to the cell's measured width and height so the picture covers
        // the whole cell; this is skipped while either size is zero or the image is not shown.
        if (showBackgroundImage && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
        	ViewGroup.LayoutParams backgroundImageViewLP = backgroundImageView.getLayoutParams();
        	if (backgroundImageViewLP == null) {
        		backgroundImageViewLP = new ViewGroup.LayoutParams(0,0);
        	}
        	backgroundImageViewLP.width = getMeasuredWidth();
        	backgroundImageViewLP.height = getMeasuredHeight();
        	backgroundImageView.setLayoutParams(backgroundImageViewLP);
        	backgroundImageView.invalidate();
        	backgroundImageView.requestLayout();
        }
    }

}
