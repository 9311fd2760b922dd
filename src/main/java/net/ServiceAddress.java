package net;

import android.content.Context;

/**
 * The base addresses of the web services the app calls, kept as settings and read each time a
 * service is called, so that a run or a test can point a service at another server: the
 * "service_address" preferences (one key a service), else the system property "service." + key
 * (for a run: -Dservice.image_search=...), else the service's default address.
 */
public class ServiceAddress {

    /** The web picture search behind the artwork searches. */
    public static final String IMAGE_SEARCH = "image_search";

    /** The online lyric service (app.netease.NetEaseCloudApi). */
    public static final String LYRIC_SEARCH = "lyric_search";

    /** The web music search (ActivityYoutubeMusic). */
    public static final String MUSIC_SEARCH = "music_search";

    /** The theme server: the online theme list, its version file and its pictures (download.DownloadConfig). */
    public static final String THEME_LIST = "theme_list";

    /** The subtitle download service; the code names no address, so none is set by default. */
    public static final String SUBTITLE_SEARCH = "subtitle_search";

    private static final String PREFERENCES = "service_address";

    public static String get(Context context, String service, String defaultAddress) {
        String address = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(service, null);
        if (address == null || address.isEmpty()) {
            address = System.getProperty("service." + service);
        }
        if (address == null || address.isEmpty()) {
            return defaultAddress;
        }
        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

    public static void set(Context context, String service, String address) {
        context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(service, address).apply();
    }
}
