// Replacement for AMap search's Tip (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/** A place's name offered for the typed words, with its position and the city it lies in. */
public class Tip {

    private final String name, district;
    private final LatLonPoint point;

    Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public String getDistrict() {
        return district;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
