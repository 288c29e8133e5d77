/*
 * Runs YoutubeActivity on app 1's modules 7 (uploads) and 8 (a playlist), with YoutubeApiProxy
 * pointed at the stub server's feeds. It checks paging, the progress spinner, row contents, that a
 * tap opens the video, and the error shown for a failing feed. open() starts the activity and
 * keeps the spinner and list, found by their positions in the layout, for the assertions.
 */
package com.dravodex.adianteapps.lib.youtube.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.youtube.network.proxy.YoutubeApiProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class YoutubeActivityTest {

    private YoutubeActivity activity;
    private ListView list;
    private ProgressBar spinner;

    @Before
    public void setUp() throws Exception {
        StubServer.fetchApp(1);
        // YOUTUBE_API_BASE_URL is static, so it is reset before every test; otherwise the
        // failing-feed test's value would carry into later tests.
        YoutubeApiProxy.YOUTUBE_API_BASE_URL = StubServer.URL + "/feeds/api";
    }

    private void open(int appModuleId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra(AppModuleStartBaseActivity.EXTRA_APP_CODE, 1)
                .putExtra(AppModuleStartBaseActivity.EXTRA_APP_MODULE_ID, appModuleId);
        activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The spinner is the second child of the screen's first section and the list is the first
        // child of its second section, so a layout change breaks these lookups.
        spinner = (ProgressBar) ((ViewGroup) screen.getChildAt(0)).getChildAt(1);
        list = (ListView) ((ViewGroup) screen.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void uploadsArePagedAndATapOpensTheVideo() throws Exception {
        open(7);
        // The first page is loaded once it holds at least 25 videos and the spinner is hidden.
        StubServer.waitFor(() -> list.getCount() >= 25 && spinner.getVisibility() == View.GONE);
        View firstRow = list.getChildAt(0);
        assertEquals("Rehearsal 1", ((TextView) firstRow.findViewById(R.id.youtube_video_list_item_title)).getText());
        assertEquals("1:53", ((TextView) firstRow.findViewById(R.id.youtube_video_list_item_duration)).getText());
        ImageView thumbnail = (ImageView) firstRow.findViewById(R.id.youtube_video_list_item_thumbnail);
        StubServer.waitFor(() -> thumbnail.getDrawable() != null);

        // Laid out at once, so the request for the next page is pending when the spinner is read.
        list.setSelection(24);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Selecting row 24, the last of the first page, requests the next page; the spinner is
        // visible while that request is pending, and afterwards the list holds all 30.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        StubServer.waitFor(() -> list.getCount() == 30 && spinner.getVisibility() == View.GONE);

        // Row 0 is the video AdEx-up0001, opened through an ACTION_VIEW intent on its watch URL.
        list.performItemClick(firstRow, 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.youtube.com/watch?v=AdEx-up0001", opened.getDataString());
    }

    @Test
    public void aPlaylistShowsItsFirstPage() throws Exception {
        open(8);
        StubServer.waitFor(() -> list.getCount() == 25);
        assertEquals("Live song 1", ((TextView) list.getChildAt(0).findViewById(R.id.youtube_video_list_item_title)).getText());
    }

    @Test
    public void aFailingFeedShowsTheNetworkError() throws Exception {
        // The stub server does not serve this path, so the feed fails: the spinner hides, the
        // generic network error toast appears, and the list stays empty.
        YoutubeApiProxy.YOUTUBE_API_BASE_URL = StubServer.URL + "/no/feed";
        open(7);
        StubServer.waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.generic_network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());
    }
}
