/*
 * Checks that ServiceCommonProxy turns the common services' JSON into model objects: app
 * descriptions and versions, module data versions, search results, authentication, and the user's
 * app lists. codes() joins app codes into one string, so "12" means apps 1 and 2 in that order.
 */
package com.dravodex.adianteapps.lib.core.network.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dravodex.adianteapps.lib.StubServer;
import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.model.AppDescription;
import com.dravodex.adianteapps.lib.core.model.AppDescriptionSummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceCommonProxyTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Configuration.setContext(RuntimeEnvironment.getApplication());
    }

    private static String codes(List<AppDescriptionSummary> summaries) {
        StringBuilder codes = new StringBuilder();
        for (AppDescriptionSummary summary : summaries) {
            codes.append(summary.getAppCode());
        }
        return codes.toString();
    }

    @Test
    public void appDescriptionAndVersions() throws Exception {
        // The version in the full description must match what the separate version call reports.
        AppDescription appDescription = ServiceCommonProxy.appDescription(1, true);
        assertEquals(3, appDescription.getVersion());
        assertEquals(ServiceCommonProxy.appVersion(1), appDescription.getVersion());
        assertEquals("Our videos", appDescription.getAppModule(7).getTitle());

        String versionUrl = StubServer.URL + "/services/modules/5/version";
        // Asking with version 0 and an empty timestamp yields a FULL download at data version 2;
        // asking again with version 2 and the returned timestamp yields NONE.
        ServiceCommonProxy.ModuleDataVersionResult first = ServiceCommonProxy.moduleDataVersion(versionUrl, 0, "");
        assertEquals("FULL", first.downloadType);
        assertEquals(2, first.dataVersion);
        assertEquals("NONE", ServiceCommonProxy.moduleDataVersion(versionUrl, 2, first.currentTimestamp).downloadType);
    }

    @Test
    public void searchAndTheUsersApps() throws Exception {
        // The padded, upper-case query still matches app 2, and a null query lists both apps.
        assertEquals("2", codes(ServiceCommonProxy.search("  CITY ")));
        assertEquals("12", codes(ServiceCommonProxy.search(null)));

        ServiceCommonProxy.AuthenticateResult ana = ServiceCommonProxy.authenticate("ana@example.com", "secret1");
        assertEquals(1, ana.userId);
        assertEquals("12", codes(ServiceCommonProxy.userApps(ana.userId, ana.email)));

        // authenticate2 returns a code instead of a user id; userApps2 is called with user id 0
        // and no email, and the code alone selects app 2.
        ServiceCommonProxy.Authenticate2Result bob = ServiceCommonProxy.authenticate2("bob@example.com", "secret2");
        assertEquals("BOB-CODE", bob.code);
        assertEquals("2", codes(ServiceCommonProxy.userApps2(0, null, bob.code)));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        try {
            ServiceCommonProxy.authenticate("ana@example.com", "wrong");
            fail();
        } catch (JsonServiceClient.JsonClientException ex) {
            // A wrong password comes back as JSON code 3 inside JsonClientException.
            assertEquals(3, ex.getCode());
        }
    }
}
