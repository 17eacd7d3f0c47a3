// Replacement for AMap search's InputtipsQuery (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.help;

/** The typed words and the city to look in (empty: anywhere). */
public class InputtipsQuery {

    final String keyword, city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
