/*
 * Pages through imageCount images of one app module, creating an ImageViewPagerItemView for each
 * page that loads its own data. Page numbers and image list positions run in opposite directions:
 * with imageCount 5, page 0 loads list position 5 and page 4 loads position 1.
 */
package com.dravodex.adianteapps.lib.images.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dravodex.adianteapps.lib.core.view.viewpager.ViewPagerBaseView;
import com.dravodex.adianteapps.lib.images.model.Image;

public class ImageViewPagerView extends ViewPagerBaseView {
    private int appModuleId;
    private int imageCount;

    public ImageViewPagerView (Context context, int appModuleId, int imageCount) {
        super(context);

        this.appModuleId = appModuleId;
        this.imageCount = imageCount;

        this.configureViewPager();

        this.setOffscreenPageLimit(2);
    }

    @Override
    protected int getItemCount() {
        return imageCount;
    }

    @Override
    protected View getItemViewInstance(int position) {
        // Pager positions map to image list positions in reverse order.
        ImageViewPagerItemView itemView = new ImageViewPagerItemView(getContext());

        itemView.fillData(this.appModuleId, imageCount - position);

        return itemView;
    }

    public void setShownImage(int imageNumber) {
        // Inverse of the item mapping: imageNumber 5 with imageCount 5 selects page 0.
        this.setCurrentItem(this.imageCount - imageNumber);
    }

    public Image getShownImage () {
        // Null while no page is current; otherwise the image stays null until that page's details
        // have arrived.
        ImageViewPagerItemView pagerItemView = (ImageViewPagerItemView)this.getCurrentView();

        return pagerItemView == null ? null : pagerItemView.getCurrentImage();
    }

    public Bitmap getShownBitmap () {
        ImageViewPagerItemView pagerItemView = (ImageViewPagerItemView)this.getCurrentView();

        return pagerItemView == null ? null : pagerItemView.getCurrentBitmap();
    }
}
