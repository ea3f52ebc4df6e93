// Stand-in for the PictureSelector 2.x library: shows one image of a list (local file, or http(s) URL loaded on a background thread) with an "n/size" counter.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PictureExternalPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureSelector.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView counter = new TextView(this);
        counter.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(counter, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        Serializable extra = getIntent().getSerializableExtra(PictureSelector.EXTRA_PREVIEW_LIST);
        List<?> medias = extra instanceof List ? (List<?>) extra : null;
        if (medias == null || medias.isEmpty()) {
            counter.setText("0/0");
            return;
        }
        int position = getIntent().getIntExtra(PictureSelector.EXTRA_PREVIEW_POSITION, 0);
        position = Math.max(0, Math.min(position, medias.size() - 1));
        counter.setText((position + 1) + "/" + medias.size());

        LocalMedia media = (LocalMedia) medias.get(position);
        String path = media.isCompressed() ? media.getCompressPath()
                : media.isCut() ? media.getCutPath() : media.getPath();
        if (path == null) {
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            // Fetches remote images with a bare connection and no cache, unlike the library, which
            // loads them through Glide.
            loadRemote(path, image);
        } else {
            image.setImageBitmap(PictureSelectorActivity.decode(path));
        }
    }

    private void loadRemote(final String url, final ImageView image) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception | OutOfMemoryError e) {
                    bitmap = null;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                image.setImageBitmap(result);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
