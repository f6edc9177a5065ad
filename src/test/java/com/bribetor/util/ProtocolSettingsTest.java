package com.bribetor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shipped settings and the value cipher that every request and the saved login rest on. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolSettingsTest {

    @Test
    public void shippedSettingsHoldEveryKeyTheCodeReads() {
        for (String key : new String[] {"server.url", "platform.code", "list.pagesize", "client.filePath",
                "client.socketout", "carmanage.url", "carmanagefile.url", "ecp.number"}) {
            assertNotNull(key, ConfigurationHelper.getPropertyByStr(key));
        }
        assertEquals(10, Integer.parseInt(ConfigurationHelper.getPropertyByStr("list.pagesize")));
        assertTrue(ConfigurationHelper.getPropertyByInt("client.socketout") >= 1000);
        assertEquals("_JT", ConfigurationHelper.getVerCode());
        assertEquals("JT", Configuration.getPropertyByStr("platform.code"));
    }

    @Test
    public void savedLoginValuesDecryptWithTheKeyTheyWereSavedWith() throws Exception {
        String saved = ThreeDES.encryptThreeDESECB("13900000001", "YOUR_3DES_KEY", false);

        assertEquals("13900000001", ThreeDES.getDecode("YOUR_3DES_KEY", saved));
    }
}
