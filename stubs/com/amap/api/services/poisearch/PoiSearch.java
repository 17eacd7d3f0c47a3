// Replacement for AMap search's PoiSearch (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Place search: the places whose name holds the keyword (several joined by '|'), in the query's city (empty:
 * anywhere), within the bound when one is set and then nearest its centre first, one page of the query's size
 * (pages counted from 0), answered on the main thread.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {

        final String keyword, city;
        int pageNum, pageSize = 20;

        /** category: AMap's place types, which the stand-in's places do not have. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    /** A circle around a centre, radius in metres. */
    public static class SearchBound {

        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        Query q = query;
        SearchBound b = bound;
        Object[] params = {"keywords", q.keyword, "city", q.city, "page", q.pageNum, "size", q.pageSize,
                "lat", b == null ? 0 : b.center.getLatitude(), "lng", b == null ? 0 : b.center.getLongitude(), "radius", b == null ? 0 : b.radius};
        SearchRequest.get("/amap/poi", (data, code) -> {
            if (listener == null) {
                return;
            }
            PoiResult result = null;
            if (code == SearchRequest.SUCCESS) {
                ArrayList<PoiItem> pois = new ArrayList<>();
                JSONArray places = (JSONArray) data;
                for (int i = 0; i < places.length(); i++) {
                    JSONObject p = places.optJSONObject(i);
                    PoiItem item = new PoiItem(null, new LatLonPoint(p.optDouble("lat"), p.optDouble("lng")), p.optString("name"), p.optString("address"));
                    item.setAdName(p.optString("city"));
                    pois.add(item);
                }
                result = new PoiResult(q, pois);
            }
            listener.onPoiSearched(result, code);
        }, params);
    }
}
