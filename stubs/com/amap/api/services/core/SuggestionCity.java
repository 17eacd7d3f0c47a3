// Replacement for AMap search's SuggestionCity (AMap's web service cannot be reached from here; the searches go to the stand-in server the setting readboyscan.server names): written from the app's calls.
package com.amap.api.services.core;

/** A city the SDK proposes when a keyword finds no place in the query's city; the app only counts them, and the stand-in proposes none. */
public class SuggestionCity {
}
