package com.prisario.music.model.image;

import java.util.List;

/** A place online to look for album covers: the search address, and how to read its answer. */
public interface AlbumSource {

    String buildSearchUrl(String name, String artist);

    /** The picture addresses found in the answer to a search. */
    List<String> parseImageList(String result);
}
