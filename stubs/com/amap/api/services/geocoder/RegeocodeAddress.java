// Replacement for AMap search's RegeocodeAddress (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.geocoder;

/** The address of a position and its city; both empty when no place lies within the query's radius. */
public class RegeocodeAddress {

    String formatAddress = "", city = "";

    public final String getFormatAddress() {
        return formatAddress;
    }

    public final String getCity() {
        return city;
    }
}
