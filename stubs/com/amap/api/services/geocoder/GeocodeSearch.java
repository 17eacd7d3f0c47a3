// Replacement for AMap search's GeocodeSearch (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.SearchRequest;

import org.json.JSONObject;

/** Reverse geocoding: the address of the nearest place within the query's radius, answered on the main thread. */
public final class GeocodeSearch {

    /** AMap's own coordinates. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(RegeocodeQuery query) {
        SearchRequest.get("/amap/regeocode", (data, code) -> {
            if (listener == null) {
                return;
            }
            RegeocodeResult result = null;
            if (code == SearchRequest.SUCCESS) {
                RegeocodeAddress address = new RegeocodeAddress();
                address.formatAddress = ((JSONObject) data).optString("address");
                address.city = ((JSONObject) data).optString("city");
                result = new RegeocodeResult(address);
            }
            listener.onRegeocodeSearched(result, code);
        }, "lat", query.getPoint().getLatitude(), "lng", query.getPoint().getLongitude(), "radius", query.getRadius());
    }
}
