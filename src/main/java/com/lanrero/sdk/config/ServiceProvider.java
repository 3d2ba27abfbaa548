/*
 * Static access point for the SDK's services: info provider, initializer, danmaku API and search
 * history. Instances are cached in static fields for the life of the process, so every caller
 * shares the same objects.
 */
package com.lanrero.sdk.config;

import com.lanrero.sdk.information.IInfoProvider;
import com.lanrero.sdk.information.InformationProvider;
import com.lanrero.sdk.initializer.Initializer;
import com.lanrero.sdk.initializer.SdkInitializer;
import com.lanrero.sdk.player.danmaku.DanmakuApi;
import com.lanrero.sdk.player.danmaku.DanmakuManager;

/**
 * Each getter creates its object on first use and returns the same one afterwards. getInitializer
 * reuses the SdkInitializer singleton.
 */
public class ServiceProvider
{
    /**
     * Held statically once created, so they are never replaced or released.
     */
    private static IInfoProvider infoProvider;
    private static Initializer initializer;
    private static DanmakuApi danmakuApi;

    public static IInfoProvider getInfoProvider()
    {
        if (infoProvider == null) {
            infoProvider = new InformationProvider();
        }
        return infoProvider;
    }

    public static SearchHistory getSearchHistory()
    {
        // Not cached here; SearchHistory keeps its own singleton.
        return SearchHistory.getInstance();
    }

    public static Initializer getInitializer()
    {
        if (initializer == null) {
            initializer = SdkInitializer.getInstance();
        }
        return initializer;
    }

    public static DanmakuApi getDanmakuApi()
    {
        if (danmakuApi == null) {
            danmakuApi = new DanmakuManager();
        }
        return danmakuApi;
    }
}
