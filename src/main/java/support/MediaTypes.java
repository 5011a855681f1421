// Hands on to okhttp3.MediaType.
package support;

import okhttp3.MediaType;

public final class MediaTypes {
    private MediaTypes() {}

    public static MediaType parse(String type) { return MediaType.get(type); }
}
