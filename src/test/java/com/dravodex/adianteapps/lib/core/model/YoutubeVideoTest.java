/*
 * Robolectric tests for YoutubeVideo: parsing a GData JSON entry into its fields, pulling video
 * ids out of several link shapes, and formatting durations and recent publishing dates.
 */
package com.dravodex.adianteapps.lib.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dravodex.adianteapps.lib.core.helper.Configuration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YoutubeVideoTest {

    /**
     * Single quotes are accepted by org.json; the 480-wide thumbnail is the one expected as the
     * big thumbnail.
     */
    private static final String ENTRY = "{'title':{'$t':'Concert'},'updated':{'$t':'1970-01-01T00:00:00.000Z'},"
            + "'published':{'$t':'2013-05-01T10:15:30.000Z'},"
            + "'link':[{'href':'http://www.youtube.com/profile'},{'href':'http://www.youtube.com/watch?v=abc123&feature=youtube_gdata'}],"
            + "'content':{'$t':'Live'},'author':[{'name':{'$t':'Ana'}}],"
            + "'media$group':{'media$thumbnail':[{'url':'small.png','width':120},{'url':'big.png','width':480}],'yt$duration':{'seconds':'3725'}}}";

    @Before
    public void setUp() {
        Configuration.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void parsesAGDataEntry() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A non-UTC default zone shows the date is read the same in any zone; the finally block
        // restores the zone so later tests are unaffected.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
        YoutubeVideo video;
        try {
            video = YoutubeVideo.parseFromJson(new JSONObject(ENTRY));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }

        assertEquals("Concert", video.getTitle());
        assertEquals("abc123", video.getYoutubeId());
        assertEquals("Ana", video.getAuthor());
        assertEquals("Live", video.getDescription());
        assertEquals("big.png", video.getBigThumbnail());
        // 3725 seconds is 1 h, 2 min and 5 s, written with padded minutes and seconds.
        assertEquals("1:02:05", video.getFormattedDuration());
        // The 1970 update date gives way to the published one, read as UTC whatever the device's zone.
        assertEquals(1367403330000L, video.getPublishingDate().getTime());
    }

    @Test
    public void anEntryWithoutAVideoLinkGivesNull() throws Exception {
        JSONObject entry = new JSONObject(ENTRY);
        // With only a short-link href, the entry is expected to parse to null, so only watch links
        // yield a video.
        entry.put("link", new org.json.JSONArray("[{'href':'https://youtu.be/abc123'}]"));
        assertNull(YoutubeVideo.parseFromJson(entry));
        // With no link array at all, parsing is still expected to return null, not throw.
        entry.remove("link");
        assertNull(YoutubeVideo.parseFromJson(entry));
    }

    @Test
    public void idsFromWatchAndShortLinks() {
        // The v parameter is found even when it is not first in the query.
        assertEquals("abc123", YoutubeVideo.parseYoutubeIdFromUrl("http://www.youtube.com/watch?feature=x&v=abc123"));
        assertEquals("abc123", YoutubeVideo.parseYoutubeIdFromUrl("http://youtu.be/abc123?t=5"));
        assertEquals("abc123", YoutubeVideo.parseYoutubeIdFromUrl("http://www.youtube.com/v/abc123&hl=en"));
        assertNull(YoutubeVideo.parseYoutubeIdFromUrl("http://www.youtube.com/user/ana"));
    }

    @Test
    public void shortAndMissingDurationsAndARecentDate() {
        YoutubeVideo video = new YoutubeVideo();
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // Two hours and one minute before now, expected to read as 2 hours ago.
        video.setPublishingDate(utc.format(new java.util.Date(System.currentTimeMillis() - 2 * 3600 * 1000L - 60000)));
        assertEquals("2 hours ago", video.getFormattedPublishingDate());
        video.setDurationSeconds(125);
        // Under an hour, no hours field: 125 s is 2:05.
        assertEquals("2:05", video.getFormattedDuration());
        video.setDurationSeconds(0);
        // A zero duration formats as an empty string.
        assertEquals("", video.getFormattedDuration());
    }
}
