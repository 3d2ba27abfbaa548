/*
 * Feeds AdConfigManager.loadConfigs JSON answers and reads the per-location slots back. A
 * truncated answer must leave the defaults, a disabled slot at location -1. A full answer enables
 * the slot whose add_conf location matches and takes its app key from the plat entry with the same
 * plat_id. Answers with only one of the two arrays still load that part.
 */
package com.lanrero.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {

    @Test
    public void splashSlotComesFromAdconfAndMalformedInputLeavesDefaults() {
        AdConfigManager.loadConfigs("{\"plat\":[{\"plat_id\":2,\"ad_app_key\":\"k2\"}],");
        assertFalse(AdConfigManager.getSlot1().isEnabled());
        assertEquals(-1, AdConfigManager.getSlot1().getLocation());

        AdConfigManager.loadConfigs("{\"plat\":[{\"plat_id\":2,\"ad_app_key\":\"k2\"}],"
                + "\"add_conf\":[{\"location\":1,\"plat_id\":2,\"add_id\":\"splash-1\",\"type\":1},"
                + "{\"location\":4,\"plat_id\":9,\"add_id\":\"banner-4\",\"type\":2}]}");
        AdConfig splash = AdConfigManager.getSlot1();
        assertTrue(splash.isEnabled());
        assertEquals("k2", splash.getAppKey());
        assertEquals("splash-1", splash.getAddId());
        // Location 4 names plat_id 9, which no plat entry has, so its slot gets no app key.
        assertEquals(null, AdConfigManager.getSlot4().getAppKey());
        assertFalse(AdConfigManager.getSlot2().isEnabled());

        // an answer without a plat or an add_conf array loads what it has
        AdConfigManager.loadConfigs("{\"add_conf\":[{\"location\":3,\"plat_id\":2,\"add_id\":\"list-3\",\"type\":1}]}");
        // A plat-only answer after that keeps slot 3 enabled but does not fill in its app key.
        AdConfigManager.loadConfigs("{\"plat\":[{\"plat_id\":2,\"ad_app_key\":\"k2\"}]}");
        assertTrue(AdConfigManager.getSlot3().isEnabled());
        assertEquals(null, AdConfigManager.getSlot3().getAppKey());
    }
}
