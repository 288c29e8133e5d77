/*
 * Displays one image of the pager, with its title over the picture, loaded in two asynchronous
 * stages. fillData clears the view and asks ImagesStorageManager for the image details at a list
 * position. When the details arrive, the thumbnail and the full image are requested together from
 * ImageStorageManager. An integer status plus one token per request decides which replies are
 * applied, so a stale reply, or a thumbnail arriving after the full image, is ignored.
 */
package com.dravodex.adianteapps.lib.images.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.storagemanager.ImageStorageManager;
import com.dravodex.adianteapps.lib.images.model.Image;
import com.dravodex.adianteapps.lib.images.storagemanager.ImagesStorageManager;

public class ImageViewPagerItemView extends RelativeLayout implements ImagesStorageManager.GetImageDetailsListener {
    /**
     * Status moves from REQUESTING_DATA to REQUESTING_IMAGES, then to REQUESTING_FULL_IMAGE if the
     * thumbnail lands first, and to SHOWING when the full image lands; fillData resets it to
     * REQUESTING_DATA.
     */
    private static final int STATUS_NOT_INITIALIZED = 0;
    private static final int STATUS_REQUESTING_DATA = 1;
    private static final int STATUS_REQUESTING_IMAGES = 2;
    private static final int STATUS_REQUESTING_FULL_IMAGE = 3;
    private static final int STATUS_SHOWING = 4;

    private ImageView imageView;
    private TextView titleView;

    private ImagesStorageManager imagesStorageManager;

    private int asyncGetImageDataToken = 0;
    private int asyncGetImageBitmapThumbToken = 0;
    private int asyncGetImageBitmapFullToken = 0;

    private Image currentImage;
    private int status = STATUS_NOT_INITIALIZED;

    public ImageViewPagerItemView (Context context) {
        super(context);

        this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        imagesStorageManager = ImagesStorageManager.getInstance();

        this.buildUi();
    }

    private void buildUi() {
        RelativeLayout outerContainer = (RelativeLayout) View.inflate(this.getContext(), R.layout.image_viewpager_item, null);
        outerContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.addView(outerContainer);

        imageView = (ImageView)outerContainer.findViewById(R.id.image_viewpager_item_image);
        titleView = (TextView)outerContainer.findViewById(R.id.image_viewpager_item_title);

        applyTheme();
    }

    private void applyTheme() {
        // Half-transparent black behind white text keeps the title readable over any image.
        titleView.setBackgroundColor(Color.parseColor("#7F000000"));
        titleView.setTextColor(Color.WHITE);
    }

    /**
     * May be called again for another position: the new token makes replies for the previous
     * position fail the token check.
     */
    public void fillData (int appModuleId, int imageListPosition) {
        this.emptyData();

        status = STATUS_REQUESTING_DATA;
        asyncGetImageDataToken = imagesStorageManager.asyncGetImageDetails(appModuleId, imageListPosition, this);
    }

    public Image getCurrentImage () {
        return currentImage;
    }

    /**
     * Returns null when no drawable is set, or when its bitmap is missing or recycled; the cast
     * assumes any drawable set here is a BitmapDrawable.
     */
    public Bitmap getCurrentBitmap () {
        Bitmap result = null;

        BitmapDrawable bitmapDrawable = (BitmapDrawable)(imageView.getDrawable());

        if (bitmapDrawable != null) {
            result = bitmapDrawable.getBitmap();

            if (result == null || result.isRecycled()) {
                result = null;
            }
        }

        return result;
    }

    private void emptyData () {
        currentImage = null;

        setTitle("");
        ImageStorageManager.recycleImageView(imageView);

    }

    private void setTitle(String title) {
        // Null or empty titles hide the title view entirely instead of leaving an empty strip.
        if (title == null || "".equals(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    @Override
    public void onGetImageDetailsOk(int token, Image image) {
        if (token == asyncGetImageDataToken) {
            if (image == null) {
                Log.e(Configuration.TAG, "image SHOULD exist!");
            } else if (status != STATUS_REQUESTING_DATA) {
                Log.e(Configuration.TAG, "Received image data while not expecting. Current status: " + status);
            } else {
                this.currentImage = image;

                this.setTitle(image.getTitle());

                status = STATUS_REQUESTING_IMAGES;
                asyncGetImageBitmapThumbToken = ImageStorageManager.asyncGetBitmap(image.getThumbUrl(), ImageStorageManager.ImageStorageManagerPriority.RemoveMeWhenRequired, new ImageStorageManager.GetBitmapListener() {
                    @Override
                    public ImageView onOk(int token, String url) {
                        ImageView result = null;

                        // Accepted only while neither image has arrived; once the full image sets
                        // SHOWING, a late thumbnail returns null and cannot replace it.
                        if (token == asyncGetImageBitmapThumbToken && status == STATUS_REQUESTING_IMAGES) {
                            status = STATUS_REQUESTING_FULL_IMAGE;

                            ImageStorageManager.recycleImageView(imageView);

                            result = imageView;
                        }

                        return result;
                    }

                    // Errors leave the status unchanged, so a failed thumbnail still lets the full
                    // image be accepted.
                    @Override
                    public void onError(int token, String url) {
                    }
                });

                asyncGetImageBitmapFullToken = ImageStorageManager.asyncGetBitmap(image.getUrl(), ImageStorageManager.ImageStorageManagerPriority.RemoveMeWhenRequired, new ImageStorageManager.GetBitmapListener() {
                    @Override
                    public ImageView onOk(int token, String url) {
                        ImageView result = null;

                        // Accepted whether or not the thumbnail came first, since both waiting
                        // states are allowed.
                        if (token == asyncGetImageBitmapFullToken && (status == STATUS_REQUESTING_IMAGES || status == STATUS_REQUESTING_FULL_IMAGE)) {
                            status = STATUS_SHOWING;

                            ImageStorageManager.recycleImageView(imageView);

                            result = imageView;
                        }

                        return result;
                    }

                    // A failed full image leaves the status waiting, so a thumbnail already shown
                    // stays.
                    @Override
                    public void onError(int token, String url) {
                    }
                });
            }
        }
    }

    @Override
    public void onGetImageDetailsError(int token) {
        // Only logged: the status stays REQUESTING_DATA, so this view shows no title or image
        // until fillData is called again.
        if (token == asyncGetImageDataToken) {
            Log.e(Configuration.TAG, "Error retrieving image details from local storage");
        }
    }
}
