// Stand-in server (not part of the app): AMAP, the searches of the AMap search SDK's replacement
// (stubs/com/amap/api/services) over the seed's places (name, address, city, lat, lng): reverse geocoding,
// place search and input tips.
package standin;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static standin.StandInServer.*;

final class MapRoutes {

    private MapRoutes() {
    }

    static void register(StandInServer sv) {
        // reverse geocoding: the nearest place within the radius (metres), else an empty address
        sv.on("GET", "/amap/regeocode", false, r -> {
            double lat = dbl(r, "lat"), lng = dbl(r, "lng");
            JsonObject near = null;
            double best = dbl(r, "radius");
            for (JsonObject p : sv.rows("places", x -> true)) {
                double d = metres(p, lat, lng);
                if (d <= best) {
                    best = d;
                    near = p;
                }
            }
            return ok(near == null ? new JsonObject() : near);
        });
        // place search: within the bound when one is given (radius > 0), nearest its centre first; one page
        sv.on("GET", "/amap/poi", false, r -> {
            double lat = dbl(r, "lat"), lng = dbl(r, "lng"), radius = dbl(r, "radius");
            List<JsonObject> found = named(sv, r);
            if (radius > 0) {
                found.removeIf(p -> metres(p, lat, lng) > radius);
                found.sort(Comparator.comparingDouble(p -> metres(p, lat, lng)));
            }
            int size = Math.max(1, r.num("size", 20)), from = Math.min(found.size(), Math.max(0, r.num("page", 0)) * size);
            return found.subList(from, Math.min(found.size(), from + size));
        });
        // input tips
        sv.on("GET", "/amap/inputtips", false, r -> named(sv, r));
    }

    /** The places whose name holds one of the keywords (joined by '|') and whose city holds the query's city (empty: any). */
    private static List<JsonObject> named(StandInServer sv, Req r) {
        String city = r.str("city", "");
        List<String> words = List.of(r.str("keywords", "").split("\\|"));
        return sv.rows("places", p -> s(p, "city").contains(city) && words.stream().anyMatch(w -> !w.isEmpty() && s(p, "name").contains(w)));
    }

    private static double dbl(Req r, String k) {
        return Double.parseDouble(r.str(k, "0"));
    }

    /** Great-circle distance in metres from a place to a position. */
    private static double metres(JsonObject p, double lat, double lng) {
        double f1 = Math.toRadians(lat), f2 = Math.toRadians(p.get("lat").getAsDouble());
        double df = f2 - f1, dl = Math.toRadians(p.get("lng").getAsDouble() - lng);
        double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
