// Replacement for AMap search's GeocodeResult (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.geocoder;

/** The answer to an address-to-position search, which the app never starts: only its listener names the type. */
public class GeocodeResult {
}
