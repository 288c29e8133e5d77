/*
 * Calls the events, images, HTML and songs proxies directly against the stub server's module
 * services and checks how each parses one response: the page of items, the total count and the
 * data version. The download arguments are the data URL, the download type, the client's data
 * version, its timestamp, and a start offset. With 60 events and offset 25, the page begins at
 * event 26, and 30 songs at offset 25 leave the last 5.
 */
package com.dravodex.adianteapps.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.events.network.proxy.ServiceEventsProxy;
import com.dravodex.adianteapps.lib.html.model.HtmlContents;
import com.dravodex.adianteapps.lib.html.network.proxy.ServiceHtmlProxy;
import com.dravodex.adianteapps.lib.images.network.proxy.ServiceImagesProxy;
import com.dravodex.adianteapps.lib.songs.model.Song;
import com.dravodex.adianteapps.lib.songs.network.proxy.ServiceSongsProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The modules' data services, one page each, as the stub server's data holds them. */
@RunWith(RobolectricTestRunner.class)
public class ModuleProxiesTest {

    private static final String MODULES = StubServer.URL + "/services/modules/";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Configuration.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void eventsDownloadGivesAPageAndTheTotal() throws Exception {
        // Offset 25 skips the first 25 events, so the page starts at id 26 and holds 25 of the 60.
        ServiceEventsProxy.DownloadResult result = ServiceEventsProxy.download(MODULES + "5/data", "FULL", 0, "", 25);
        assertEquals(60, result.totalItems);
        assertEquals(2, result.dataVersion);
        assertEquals(25, result.eventList.size());
        // In this FULL download the first item is marked INSERT.
        assertEquals("INSERT", result.eventList.get(0).getAuxIncrementalType());
        assertEquals(26, result.eventList.get(0).getId());
    }

    @Test
    public void anIncrementalDownloadNamesTheDeletedEvents() throws Exception {
        // An INCREMENTAL request from version 1 at the given timestamp returns two changes, the
        // second of which is a DELETE.
        ServiceEventsProxy.DownloadResult result = ServiceEventsProxy.download(MODULES + "5/data", "INCREMENTAL", 1, "2013-05-15T00:00:00Z", 0);
        assertEquals(2, result.totalItems);
        assertEquals("DELETE", result.eventList.get(1).getAuxIncrementalType());
    }

    @Test
    public void imagesDownloadGivesAPageAndTheTotal() throws Exception {
        // From offset 0, one page of 25 of the 30 images; list positions start at 1, so the second
        // item has position 2.
        ServiceImagesProxy.DownloadResult result = ServiceImagesProxy.download(MODULES + "6/data", "FULL", 0, "", 0);
        assertEquals(30, result.totalItems);
        assertEquals(25, result.imageList.size());
        assertEquals(2, result.imageList.get(1).getListPosition());
        assertTrue(result.imageList.get(1).getThumbUrl().endsWith("/images/green_triangle.png"));
    }

    @Test
    @Config(qualifiers = "es")
    public void htmlDownloadIsInTheDevicesLanguage() throws Exception {
        HtmlContents contents = ServiceHtmlProxy.download(MODULES + "9/html");
        assertEquals(1, contents.getDataVersion());
        assertTrue(contents.getContents().startsWith("<h1>Sobre nosotros</h1>"));
    }

    @Test
    public void songsDownloadGivesTheSongsFields() throws Exception {
        // Offset 25 of 30 songs leaves a final page of five, starting at s26 with position 26.
        ServiceSongsProxy.DownloadResult result = ServiceSongsProxy.download(MODULES + "10/data", "FULL", 0, "", 25);
        assertEquals(30, result.totalItems);
        assertEquals(5, result.songList.size());
        Song song = result.songList.get(0);
        assertEquals("s26", song.getId());
        assertEquals("Song 26", song.getTitle());
        assertTrue(song.getUrl().endsWith("/songs/s26.mp3"));
        assertEquals(26, song.getPosition());
        assertTrue(song.getDurationSeconds() >= 120);
    }
}
