// Stand-in for the PictureSelector 2.x library: entry point that starts the picker / preview activities and reads the picker's result.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_RESULT = "com.luck.picture.lib.RESULT";
    static final String EXTRA_MAX_SELECT_NUM = "com.luck.picture.lib.MAX_SELECT_NUM";
    static final String EXTRA_ENABLE_CROP = "com.luck.picture.lib.ENABLE_CROP";
    static final String EXTRA_COMPRESS = "com.luck.picture.lib.COMPRESS";
    static final String EXTRA_PREVIEW_LIST = "com.luck.picture.lib.PREVIEW_LIST";
    static final String EXTRA_PREVIEW_POSITION = "com.luck.picture.lib.PREVIEW_POSITION";
    static final String EXTRA_THEME = "com.luck.picture.lib.THEME";

    final Activity activity;
    final Fragment fragment;
    private int themeStyleId;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * The mimeType argument is ignored in this stub, so the picker always lists images.
     * PictureSelector uses it to choose images, video or audio.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public PictureSelector themeStyle(int themeStyleId) {
        this.themeStyleId = themeStyleId;
        return this;
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        Intent intent = new Intent(host, PictureExternalPreviewActivity.class);
        intent.putExtra(EXTRA_PREVIEW_LIST,
                new ArrayList<LocalMedia>(medias == null ? new ArrayList<LocalMedia>() : medias));
        intent.putExtra(EXTRA_PREVIEW_POSITION, position);
        intent.putExtra(EXTRA_THEME, themeStyleId);
        host.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Serializable result = data.getSerializableExtra(EXTRA_RESULT);
            if (result instanceof List) {
                return (List<LocalMedia>) result;
            }
        }
        return new ArrayList<LocalMedia>();
    }

    Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }
}
