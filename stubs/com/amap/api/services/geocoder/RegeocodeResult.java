// Replacement for AMap search's RegeocodeResult (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
