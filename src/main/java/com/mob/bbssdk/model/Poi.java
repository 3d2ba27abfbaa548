/*
 * Serializable point of interest with a title, text fields and coordinates. Equality and hashing
 * use only latitude, longitude and title.
 */
package com.mob.bbssdk.model;

import java.io.Serializable;

public class Poi implements Serializable
{
    public String title;

    public String snippet;

    public String address;

    public String city;

    public double latitude;

    public double longitude;

    public Poi()
    {
    }

    public Poi(double latitude, double longitude, String title)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
    }

    @Override
    public boolean equals(Object object)
    {
        Poi poi = (Poi) object;
        return this.latitude == poi.latitude && this.longitude == poi.longitude
                && title.equals(poi.title);
    }

    @Override
    public int hashCode()
    {
        // From the same fields as equals; 0.0 and -0.0, equal under ==, hash alike.
        int result = (int) (latitude * 1E6);
        // Coordinates are scaled by a million and truncated, e.g. latitude 31.2345678 gives
        // 31234567. Points differing only below that precision share a hash, and equals still
        // tells them apart.
        result = 31 * result + (int) (longitude * 1E6);
        return 31 * result + (title == null ? 0 : title.hashCode());
    }
}
