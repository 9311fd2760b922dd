package com.prisario.music.model.image;

import android.net.Uri;

import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ServiceAddress;

/**
 * Looks for album covers on the web picture search (its address is the IMAGE_SEARCH setting): the
 * search page's pictures are the candidates.
 */
public class NetAlbumSource implements AlbumSource {

    private static final Pattern IMAGE = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']",
            Pattern.CASE_INSENSITIVE);

    /** The album name and artist, the artist left out when it is unknown. */
    @Override
    public String buildSearchUrl(String name, String artist) {
        String keyword = name == null ? "" : name;
        if (artist != null && !artist.isEmpty() && !"<unknown>".equals(artist)) {
            keyword = keyword + " " + artist;
        }
        String base = ServiceAddress.get(ActivityTracker.getInstance().getApplication(), ServiceAddress.IMAGE_SEARCH,
                "https://www.google.com");
        return base + "/search?tbm=isch&q=" + Uri.encode(keyword.trim());
    }

    /** The http(s) addresses of the page's pictures, each once, in page order. */
    @Override
    public List<String> parseImageList(String result) {
        List<String> list = new ArrayList<>();
        if (result == null) {
            return list;
        }
        Matcher matcher = IMAGE.matcher(result);
        while (matcher.find()) {
            String url = matcher.group(1).replace("&amp;", "&");
            if ((url.startsWith("http://") || url.startsWith("https://")) && !list.contains(url)) {
                list.add(url);
            }
        }
        return list;
    }
}
