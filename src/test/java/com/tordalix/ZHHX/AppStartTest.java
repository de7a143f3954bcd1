/*
 * Checks under Robolectric that the test application is CurrApplication and that starting it
 * filled its static fields: both helpers, the API base URL on the test server, the app version,
 * bundle id and device fields.
 */
package com.tordalix.ZHHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belrero.lib.data.Constant;
import com.tordalix.ZHHX.common.CurrApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Runs before the test, and the base URL assertion compares against this same server's
     * address.
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void applicationStartsInFull() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CurrApplication);
        assertNotNull(CurrApplication.locHelper);
        assertNotNull(CurrApplication.imgHelper);
        assertEquals(TestSupport.server().baseUrl() + "/ZHpicadmin/index.php?/Api/", Constant.BASE_URL);
        assertEquals("3.0.0", CurrApplication.AppVersion);
        assertEquals("com.tordalix.ZHHX", CurrApplication.Bundleid);
        assertNotNull(CurrApplication.DeviceInfo);
        assertNotNull(CurrApplication.DeviceVersion);
    }
}
