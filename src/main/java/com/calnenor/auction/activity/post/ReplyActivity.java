/*
 * Lets a user write a reply to the post passed in under "postInfo" and attach up to three images.
 * Tapping an empty slot opens the picker for one compressed image. onActivityResult uploads it
 * through uploadImage, and the server's returned file path is appended to imagePaths before
 * refreshImageViews redraws the slots. submitReply joins those paths with commas, posts them with
 * the text, and on success returns RESULT_OK so the caller can refresh.
 */
package com.calnenor.auction.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.mode.PostInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 回复帖子：内容和最多 3 张图片
public class ReplyActivity extends BaseActivity {
    /**
     * These views must be assigned before initData runs, because it draws the slots at once.
     */
    EditText edContent;
    LinearLayout lllTopPost;
    RelativeLayout rllPost1, rllPost2, rllPost3;
    ImageView imgPost1, imgPost2, imgPost3, imgPostDel1, imgPostDel2, imgPostDel3;

    private PostInfo postInfo;
    /**
     * Server paths of the uploaded images in slot order: index i fills slot i, so a deletion
     * shifts the later images down one slot.
     */
    private List<String> imagePaths;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reply;
    }

    @Override
    public void initData() {
        postInfo = (PostInfo) getIntent().getSerializableExtra("postInfo");
        imagePaths = new ArrayList<>();
        // With no images yet, this draws only the first slot, as the add button.
        refreshImageViews();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                submitReply();
                break;
            case R.id.img_post1:
            case R.id.img_post2:
            case R.id.img_post3:
                openImageSelector();
                break;
            case R.id.img_post_del1:
                // Delete buttons show only on filled slots, so the index exists when they are
                // tapped; remove shifts the later paths left.
                imagePaths.remove(0);
                refreshImageViews();
                break;
            case R.id.img_post_del2:
                imagePaths.remove(1);
                refreshImageViews();
                break;
            case R.id.img_post_del3:
                imagePaths.remove(2);
                refreshImageViews();
                break;
            default:
                break;
        }
    }

    /**
     * Picks one image per trip, so three trips are needed for three images.
     */
    public void openImageSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(false)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    // 已选图片依次显示，其后一格为添加按钮
    private void refreshImageViews() {
        RelativeLayout[] slots = {rllPost1, rllPost2, rllPost3};
        ImageView[] images = {imgPost1, imgPost2, imgPost3};
        ImageView[] deletes = {imgPostDel1, imgPostDel2, imgPostDel3};
        for (int i = 0; i < slots.length; i++) {
            // Example with 1 image: slot 0 is filled (delete shown, tap disabled), slot 1 is
            // visible as the add button and slot 2 is hidden. With 3 images every slot is filled
            // and no add button is left, which caps a reply at three images.
            boolean filled = i < imagePaths.size();
            // INVISIBLE, unlike GONE, keeps each hidden slot's space, so the row does not shift.
            slots[i].setVisibility(i <= imagePaths.size() ? View.VISIBLE : View.INVISIBLE);
            deletes[i].setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
            // A filled slot's image is disabled so tapping it does not open the picker; only its
            // delete button acts.
            images[i].setEnabled(!filled);
            if (filled) {
                ImageLoader.display(context, imagePaths.get(i), images[i], 5);
            } else {
                images[i].setImageResource(R.mipmap.icon_add_img);
            }
        }
    }

    public void submitReply() {
        // Only empty text is rejected here; text made only of spaces passes.
        if (edContent.getText().length() == 0) {
            showToast("请先输入内容");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        // Joins the paths with commas, so paths a and b give "a,b". With no images the album is
        // sent empty.
        String album = "";
        for (String path : imagePaths) {
            album = album.length() > 0 ? album + "," + path : path;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("" + postInfo.getId(), "post_id", 0);
        params.add(edContent.getText().toString(), "content", 0);
        params.add(album, "album", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.post(NetworkUtil.HOST + "/v3/reply/create", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                // The body is not inspected; RESULT_OK tells PostInfoActivity to raise its reply
                // count and reload.
                setResult(RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showToast(errorResponse == null ? "" : errorResponse.optString("errmsg"));
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    public void uploadImage(String path) throws FileNotFoundException {
        File file = new File(path);
        // The file is checked before the network, so a missing or empty file shows only a toast.
        if (!file.exists() || file.length() <= 0) {
            showToast("文件不存在");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("reply", "type", 10000);
        params.getParams().put("file", file);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(NetworkUtil.HOST + "/common/common/upload", params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response.optString("result"));
                    // The path is added only when parsing succeeds, so a malformed response leaves
                    // the slots unchanged.
                    imagePaths.add(new JSONObject(result.optString("data")).optString("file"));
                    refreshImageViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();
                showToast(errorResponse == null ? "" : errorResponse.optString("errmsg"));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code matches the one that openImageSelector passes to forResult.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 上传压缩后的图片
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList.size() > 0) {
                try {
                    // The compressed path is used because openImageSelector turns compression on.
                    // Any failure, including FileNotFoundException, is only printed.
                    uploadImage(selectList.get(0).getCompressPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
