/*
 * Downloads module 6's images from the stub server through ImagesStorageManager, shows them in an
 * ImageViewPagerView, and checks which image is shown and that setShownImage moves to another.
 * With 30 images, the pager is created at list position 30, the newest, and must open on it with
 * the title Image 30.
 */
package com.dravodex.adianteapps.lib.images.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.images.storagemanager.ImagesStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageViewPagerViewTest {

    @Test
    public void showsTheDownloadedImagesNewestFirst() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Configuration.setContext(activity.getApplicationContext());
        ImagesStorageManager images = ImagesStorageManager.getInstance();
        String services = StubServer.URL + "/services/modules/6/";
        // The download runs in the background; the wait ends when data exists and no download is
        // in progress, so the pager reads a complete list.
        images.startDownloadData(6, services + "version", services + "data");
        StubServer.waitFor(() -> images.hasDataDownloaded(6) && !images.isDataDownloading(6));

        ImageViewPagerView pager = new ImageViewPagerView(activity, 6, 30);
        activity.setContentView(pager);
        // The full image is the 320x480 one; its thumbnail is 64x64.
        StubServer.waitFor(() -> pager.getShownBitmap() != null && pager.getShownBitmap().getHeight() == 480);
        assertEquals(30, pager.getShownImage().getListPosition());
        assertEquals("Image 30", ((TextView) pager.getCurrentView().findViewById(R.id.image_viewpager_item_title)).getText());

        // Moving to position 5 also completes asynchronously, hence the wait before its title is
        // read.
        pager.setShownImage(5);
        StubServer.waitFor(() -> pager.getShownImage() != null && pager.getShownImage().getListPosition() == 5);
        assertEquals("Image 5", pager.getShownImage().getTitle());
    }
}
