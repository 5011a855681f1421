package app.captain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/** JSON parsing helpers. */

public abstract class Parse {
    /**
     * LinkedHashSet keeps the order OPEN, BOARDING, IN_PROGRESS.
     */
    public static final LinkedHashSet activeStatuses;

    static {
        String[] statuses = {"OPEN", "BOARDING", "IN_PROGRESS"};
        LinkedHashSet set = new LinkedHashSet<>(4);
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
            return java.util.Collections.emptyList();
        } else {
            ArrayList result = new ArrayList(array.length());
            int i = 0;
            for (int length = array.length(); i < length; ++i) {
                JSONObject optJSONObject = array.optJSONObject(i);
                if (optJSONObject != null) {
                    result.add(optJSONObject);
                }
            }

            return (List)result;
        }
    }

    /**
     * passenger_count defaults to 1. fare is null when absent, and expires_at is null when blank
     * or unparsable.
     */
    public static ArrayList<IncomingRequest> requests(JSONArray data) {
            List objects = objects(data);
            ArrayList requests = new ArrayList(objects.size());
            Iterator iterator = ((Iterable)objects).iterator();

            while(iterator.hasNext()) {
               JSONObject t = (JSONObject)iterator.next();
               // An empty travel_type falls back to preferred_type.
               requests.add(new IncomingRequest(t.optLong("id"), string(t, "pickup_name"), string(t, "destination_name"), t.optInt("passenger_count", 1), !kotlin.text.StringsKt.isBlank(string(t, "travel_type")) ? string(t, "travel_type") : string(t, "preferred_type"), string(t, "boat_name"), string(t, "boat_class"), optDoubleOrNull(t, "fare"), time(string(t, "expires_at"))));
            }

            return requests;
         }

    public static String string(JSONObject json, String key) {
        // JSON null gives "" instead of org.json's "null" string. A missing key also gives "", and
        // a non-string value gives its text, e.g. 42 becomes "42".
        if (json.isNull(key)) {
            return "";
        } else {
            String value = json.optString(key, "");
            return value;
        }
    }

    public static Long time(String iso) {
        // A blank string gives null without parsing.
        if (kotlin.text.StringsKt.isBlank(iso)) {
            return null;
        } else {
            Long millis;
            try {
                // A new formatter per call, since SimpleDateFormat is not thread-safe. The pattern
                // has no fractional seconds, so "12:00:00.5Z" fails and yields null. XXX accepts Z
                // or +03:00.
                Date time = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)).parse(iso);
                millis = time != null ? time.getTime() : null;
            } catch (Exception e) {
               millis = null;
            }

            return millis;
        }
    }

    public static Double optDoubleOrNull(JSONObject $this$optDoubleOrNull, String key) {
        // Missing, null and non-numeric values all give null (optDouble returns NaN for the last).
        // A numeric string such as "12.5" gives 12.5.
        if (!$this$optDoubleOrNull.has(key)) {
            return null;
        } else if ($this$optDoubleOrNull.isNull(key)) {
            return null;
        } else {
            double value = $this$optDoubleOrNull.optDouble(key);
            return Double.isNaN(value) ? null : value;
        }
    }
}
