package com.dravodex.adianteapps.lib.core.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Before
    public void setUp() throws Exception {
        Configuration.setContext(RuntimeEnvironment.getApplication());
        // The density bucket is computed once per process; each test here has its own screen.
        java.lang.reflect.Field screenDpi = Configuration.class.getDeclaredField("screenDpi");
        screenDpi.setAccessible(true);
        screenDpi.setInt(null, 0);
    }

    @Test
    public void settingsAreKeptInPreferencesAndReadBack() {
        Configuration.setClientType(Configuration.CLIENT_TYPE_ADIANTE_DRAFTS);
        Configuration.setStandaloneAppCode(42);
        Configuration.setFacebookAppId("fb-123");
        Configuration.setConfigurationString("client_code", "XYZ");

        assertEquals(Configuration.CLIENT_TYPE_ADIANTE_DRAFTS, Configuration.getClientType());
        assertTrue(Configuration.isDraftsOrDraftsPremium());
        assertEquals(42, Configuration.getStandaloneAppCode());
        assertEquals("fb-123", Configuration.getFacebookAppId());
        assertEquals("XYZ", Configuration.getConfigurationString("client_code", ""));
        assertEquals("default", Configuration.getConfigurationString("unset_key", "default"));
        assertEquals("fb-123", Configuration.getSharedPreferences().getString("facebook_app_id", null));
        assertEquals(42, Configuration.getSharedPreferences().getInt("standalone_app_code", 0));

        String deviceId = Configuration.getDeviceId();
        assertEquals(36, deviceId.length());
        assertEquals(deviceId, Configuration.getDeviceId());
    }

    @Test
    public void resourcesByNameFallBackForUnknownNames() {
        assertEquals("Adiante Apps", Configuration.getString("app_name"));
        assertEquals("", Configuration.getString("no_such_string"));
        assertTrue(Configuration.getDrawable("disclosure_indicator") instanceof BitmapDrawable);
        assertTrue(Configuration.getDrawable("no_such_drawable") instanceof ColorDrawable);
        assertTrue(Configuration.getApplicationPublicDataDirectory().getPath().endsWith("/adiante_apps"));
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void densityStringOfASmallLowDensityScreen() {
        assertEquals("LDPI", Configuration.getScreenDensityString());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-mdpi")
    public void aWideScreenCountsAsHighDensity() {
        assertEquals("HDPI", Configuration.getScreenDensityString());
    }
}
