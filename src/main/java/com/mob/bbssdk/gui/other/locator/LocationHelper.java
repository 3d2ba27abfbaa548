/*
 * Detects at construction, by reflection, whether the optional location and map libraries are
 * present, and exposes one shared helper for both. The constructor first tries to build a
 * LocationProvider reflectively and then checks for the map classes. start, stop and getLocation
 * forward to that provider when it exists. isMapAvailable and createOtherLocationPage depend on
 * the map check, and the latter builds the location page reflectively.
 */
package com.mob.bbssdk.gui.other.locator;

import android.content.Context;

import com.mob.bbssdk.gui.article.detail.base.ArticleDetailBase;
import com.mob.bbssdk.gui.image.Logger;
import com.mob.bbssdk.model.Poi;
import com.mob.tools.util.Reflection;

public class LocationHelper {

    private static LocationHelper instance;

    /**
     * Lazily creates the shared instance; once it exists, the context passed on later calls is
     * ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null)
                    instance = new LocationHelper(context);
            }
        }

        return instance;
    }

    private Context context;
    private boolean mapAvailable;
    private LocationProvider provider;

    public LocationHelper(Context context) {
        // Keeps the application context so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        initLocationProvider();
        checkMapSdk();
    }

    /**
     * mapAvailable becomes true only if both the map view class and the POI search class load; any
     * Throwable, a missing class included, gives false.
     */
    private void checkMapSdk() {
        try {
            Reflection.forName("com.amap.api.maps.MapView");
            Reflection.forName("com.amap.api.services.poisearch.PoiSearch");
            mapAvailable = true;
        } catch (Throwable t) {
            Logger.log("not import AMap MapView sdk or Search sdk");
            mapAvailable = false;
        }
    }

    private void initLocationProvider() {
        try {
            // Probes for the location library class first; if it or the provider construction
            // fails, provider stays null and start, stop and getLocation do nothing.
            Reflection.forName("com.amap.api.location.AMapLocation");
            provider = (LocationProvider) Reflection.newInstance(Reflection.forName("com.mob.bbssdk.gui.other.location.AMapLocationClient"), context);
        } catch (Throwable t) {
            Logger.log("not import AMap Location sdk");
        }
    }

    private boolean hasProvider() {
        return provider != null;
    }

    public void start() {
        if (hasProvider()) provider.start();
    }

    public void stop() {
        if (hasProvider()) provider.stop();
    }

    public Poi getLocation() {
        // Returns null when no provider was created.
        return hasProvider() ? provider.getLocation() : null;
    }

    public boolean isMapAvailable() {
        return mapAvailable;
    }

    public ArticleDetailBase createOtherLocationPage() {
        // Returns null when the map classes were missing or the page class could not be built.
        if (mapAvailable) {
            try {
                return (ArticleDetailBase) Reflection.newInstance(Reflection.forName("com.mob.bbssdk.gui.pages.location.amap.AMapPageOtherLocation"),
                        new Object[0]);
            } catch (Throwable t) {
                Logger.log("not AMapPageOtherLocation class");
            }
        }
        return null;
    }

}
