// Replacement for AMap search's Inputtips (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Input tips: the places whose names hold the typed words in the query's city, answered on the main thread. */
public final class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public final void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public final void requestInputtipsAsyn() {
        SearchRequest.get("/amap/inputtips", (data, code) -> {
            List<Tip> tips = new ArrayList<>();
            for (int i = 0; code == SearchRequest.SUCCESS && i < ((JSONArray) data).length(); i++) {
                JSONObject p = ((JSONArray) data).optJSONObject(i);
                tips.add(new Tip(p.optString("name"), p.optString("city"), new LatLonPoint(p.optDouble("lat"), p.optDouble("lng"))));
            }
            if (listener != null) {
                listener.onGetInputtips(tips, code);
            }
        }, "keywords", query.keyword, "city", query.city);
    }
}
