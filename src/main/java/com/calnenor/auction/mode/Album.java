package com.calnenor.auction.mode;

import java.util.ArrayList;

/** The server sends a product's, post's or reply's images as one comma-joined string. */
class Album {

    static ArrayList<String> split(String album) {
        ArrayList<String> images = new ArrayList<>();
        for (String image : album.split(",")) {
            if (image.trim().length() > 0) {
                images.add(image.trim());
            }
        }
        return images;
    }
}
