// Stand-in for the PictureSelector 2.x library: the media-type code passed to openGallery (images only).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
