/*
 * Turns server JSON into app values. objects keeps only the object entries of an array, requests
 * maps each of those to an IncomingRequest, and the string, time and optDoubleOrNull helpers turn
 * null or missing fields into "" or null. activeStatuses names the trip statuses treated as
 * active.
 */
package app.captain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;

/** JSON parsing helpers. */

public abstract class Parse {
    /**
     * A LinkedHashSet, so iteration follows the order OPEN, BOARDING, IN_PROGRESS.
     */
    public static final LinkedHashSet activeStatuses;

    static {
        String[] statuses = {"OPEN", "BOARDING", "IN_PROGRESS"};
        LinkedHashSet<String> set = new LinkedHashSet<>(4);
        for (int i = 0; i < 3; i++) {
            set.add(statuses[i]);
        }
        activeStatuses = set;
    }

    /**
     * Null input returns the shared empty list, not a new list. Entries that are not objects are dropped:
     * [{...}, 5, null] gives one item.
     */
    public static List<JSONObject> objects(JSONArray array) {
        if (array == null) {
            return Collections.emptyList();
        } else {
            ArrayList result = new ArrayList(array.length());
            int i = 0;
            for (int length = array.length(); i < length; ++i) {
                // optJSONObject gives null for numbers, strings, nested arrays and JSON null, and
                // those entries are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(item);
                }
            }

            return result;
        }
    }

    public static ArrayList<IncomingRequest> requests(JSONArray data) {
            List objects = objects(data);
            ArrayList<IncomingRequest> requests = new ArrayList<>(objects.size());
            Iterator iterator = objects.iterator();

            while(iterator.hasNext()) {
               // Each field is read through the helpers, so a missing passenger_count gives 1, a
               // missing fare gives null, and a blank or unparsable expires_at gives null.
               JSONObject json = (JSONObject)iterator.next();
               // An empty travel_type falls back to preferred_type.
               requests.add(new IncomingRequest(json.optLong("id"), string(json, "pickup_name"), string(json, "destination_name"), json.optInt("passenger_count", 1), !StringsKt.isBlank(string(json, "travel_type")) ? string(json, "travel_type") : string(json, "preferred_type"), string(json, "boat_name"), string(json, "boat_class"), optDoubleOrNull(json, "fare"), time(string(json, "expires_at"))));
            }

            return requests;
         }

    public static String string(JSONObject json, String key) {
        // JSON null and a missing key both give "". A number is returned as its text, so 5 gives
        // "5".
        if (json.isNull(key)) {
            return "";
        } else {
            String value = json.optString(key, "");
            return value;
        }
    }

    public static Long time(String iso) {
        // A blank string gives null without parsing.
        if (StringsKt.isBlank(iso)) {
            return null;
        } else {
            Long millis;
            try {
                // A new formatter is built on each call. It needs whole seconds and an offset such
                // as Z or +05:30. Fractional seconds such as ".123Z" fail to match, and that gives
                // null.
                Date time = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)).parse(iso);
                millis = time != null ? time.getTime() : null;
            } catch (Exception e) {
               millis = null;
            }

            return millis;
        }
    }

    public static Double optDoubleOrNull(JSONObject json, String key) {
        if (!json.has(key)) {
            return null;
        } else if (json.isNull(key)) {
            return null;
        } else {
            // optDouble gives NaN for values it cannot read as a number, and that maps to null, so
            // a non-numeric string also gives null.
            double value = json.optDouble(key);
            return Double.isNaN(value) ? null : value;
        }
    }
}
