package com.pellalix;

// Pending: nothing on the Cocos Creator path starts the ads (BraneLinSDK.initSDK / initAds has no
// caller and takes a Context that game JS cannot pass), so no rewarded video ever loads. Move this
// test into CocosChannelJobsTest (its setUp) once the SDK start initialises the ads.
public class RewardedVideoJobTest {
    @org.junit.Test
    public void rewardedVideoPaysOutWithTheRequestAndAnEntryWithoutAdsIsRefused() {
        for (int i = 0; i < 1500 && !BraneLinSDK.hasRewardedVideo("level_end"); i++) {
            idle();
        }
        String request = "{\"cfg_ad\":{\"adEnter_type\":\"level_end\",\"seq\":1},\"tip\":\"\",\"auto\":0}";
        Accessor.Advert(request);
        assertEquals(request, awaitMessage("wx_advert-e"));
        assertTrue(CocosTestSupport.scripts().contains("NativeAgent.SetAudio(false)"));

        String none = "{\"cfg_ad\":{\"adEnter_type\":\"\",\"seq\":2}}";
        Accessor.Advert(none);
        assertEquals(none, awaitMessage("wx_advert-f"));
        assertEquals("NoAdType", awaitMessage("tip"));
    }

}
