/*
 * Shows the logged-in member's profile and leads to the account pages. refreshUserInfo fetches the
 * member record, stores it and puts it in the session; initView then redraws every field from that
 * session, and onResume and onHiddenChanged repeat this so the screen stays current. Edits go
 * through updateProfile, which sends one field by PUT. A new avatar is picked and cropped with
 * PictureSelector, uploaded by uploadAvatar, and the returned file URL is then saved through
 * updateAvatar. Taps on protected items while logged out start LoginActivity for a result, and
 * onActivityResult uses the request code to open the tapped page afterwards, for the codes it
 * handles.
 */
package com.calnenor.auction.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.dialog.ActionSheet;
import com.calnenor.auction.dialog.ActionSheetListener;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.activity.my.BirthdayActivity;
import com.calnenor.auction.activity.my.ContactActivity;
import com.calnenor.auction.activity.my.FeedbackActivity;
import com.calnenor.auction.activity.my.MyAuctionActivity;
import com.calnenor.auction.activity.my.MyCollectionActivity;
import com.calnenor.auction.activity.my.MyOrderActivity;
import com.calnenor.auction.activity.my.MyPostActivity;
import com.calnenor.auction.activity.my.NickNameActivity;
import com.calnenor.auction.activity.my.SignActivity;
import com.calnenor.auction.activity.set.SetActivity;
import com.calnenor.auction.base.BaseFragment;
import com.calnenor.auction.mode.UserInfo;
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
import java.util.List;

import org.json.JSONObject;

public class MyFragment extends BaseFragment {
    /**
     * Views that initView fills from the session user, or fills with login prompts when there is
     * none.
     */
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_birth)
    TextView tvBirth;
    @BindView(R.id.tv_sign)
    TextView tvSign;

    /**
     * Only a user with an id above zero is fetched; otherwise the view is redrawn at once. On
     * success the data object is saved through storage and parsed into the session user before
     * initView redraws. Both failure handlers leave the screen as it was.
     */
    private void refreshUserInfo() {
        if (session.getUserInfo().getId() > 0) {
            RequestParams params = new RequestParams();
            params.add(session.getUserInfo().getUuid(), "uuid", 10000);
            String url = NetworkUtil.HOST + "/v3/member/" + session.getUserInfo().getId() + "/info";
            AsyncHttpClient client = new AsyncHttpClient();
            // The token goes in the Authorization header only when it is non-empty; updateProfile
            // uses the same check.
            if (session.getUserInfo().getToken().length() > 0) {
                client.addHeader("Authorization", session.getUserInfo().getToken());
            }
            client.get(url, params.getParams(), new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    NetworkUtil.log(response.toString());
                    try {
                        JSONObject jsonResult = new JSONObject(response.optString("result"));
                        if (jsonResult instanceof JSONObject) {
                            JSONObject json = new JSONObject(jsonResult.optString("data"));
                            if (json instanceof JSONObject) {
                                // Stores the member JSON string as received, next to the parsed
                                // UserInfo placed in the session below.
                                storage.saveUserInfo(json.toString());
                                UserInfo user = new UserInfo();
                                user.parse(json);
                                session.setUserInfo(user);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Redraws even when parsing threw; in that case the session user is unchanged.
                    initView();
                }
            });
        } else {
            initView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void initView() {
        // Called again after each fetch or edit, not only at setup. It reads the session user each
        // time and keeps no state of its own.
        if (session.getUserInfo().getId() > 0) {
            ImageLoader.display(context, session.getUserInfo().getAvatar(), ivAvatar);
            tvNickname.setText(session.getUserInfo().getNickname());
            tvMobile.setText(session.getUserInfo().getMobile());
            // Gender codes match the ones updateGender sends: 1 is male, 2 is female, and any
            // other value, including 0, shows as secret.
            if (session.getUserInfo().getGender()==1){
                tvGender.setText("男");
            }else if (session.getUserInfo().getGender()==2){
                tvGender.setText("女");
            }else{
                tvGender.setText("保密");
            }

            // Keeps only the first ten characters of a longer birthday, so "1990-01-01 08:00:00"
            // shows as "1990-01-01". Shorter strings, including an empty one, show unchanged.
            tvBirth.setText(session.getUserInfo().getBirthday().length() >= 10 ? session.getUserInfo().getBirthday().substring(0, 10) : session.getUserInfo().getBirthday());
            // A trailing newline is added to the signature text. An empty signature is replaced
            // below by an edit prompt, which also ends in a newline.
            tvSign.setText(session.getUserInfo().getSign() + "\n");
            if (session.getUserInfo().getSign().length()==0) {
                tvSign.setText("编辑个性签名\n");
            }
        } else {
            // With no user id, the default avatar is shown and every text field asks the user to
            // log in.
            ivAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.icon_avatar));
            tvNickname.setText("请先登录");
            tvSign.setText("请先登录");
            tvGender.setText("请先登录");
            tvMobile.setText("请先登录");
            tvBirth.setText("请先登录");
        }
    }

    /**
     * Sends one profile field, named by fieldName, to the member edit endpoint by PUT for the
     * session user's id. When offline it returns before showing the loading dialog; each of the
     * three reply handlers hides that dialog again.
     */
    public void updateProfile(String fieldName, String value) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add(value, fieldName, 10000);
        String url = NetworkUtil.HOST + "/v3/member/" + session.getUserInfo().getId() + "/edit";
        AsyncHttpClient client = new AsyncHttpClient();
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.put(url, params.getParams(), new JsonHttpResponseHandler() {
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
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
                // A 401 status opens the login screen after the error toast.
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                hideLoading();
                try {
                    JSONObject jsonResult = new JSONObject(response.optString("result"));
                    if (jsonResult instanceof JSONObject) {
                        JSONObject json = new JSONObject(jsonResult.optString("data"));
                        if (json instanceof JSONObject) {
                            // Fetches the updated member record; once that request returns, its
                            // own initView call redraws with the server's values.
                            refreshUserInfo();
                        }
                    }
                    // Redraws at once from the session user as it stands, before that fetch
                    // completes.
                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * First step of an avatar change: it checks the file, uploads it, then hands the returned URL
     * to updateAvatar, which makes a second request through updateProfile. Putting a File into the
     * request parameters can throw FileNotFoundException, and this method passes it on.
     */
    public void uploadAvatar(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        // A missing or zero-length file stops here with a toast, before the network check or any
        // loading dialog.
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
        params.add("avatar", "type", 10000);
        params.getParams().put("type", "avatar");
        // Adds the image as the file part of a multipart POST, sent together with type set to
        // avatar.
        params.getParams().put("file", file);
        AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
        String url = NetworkUtil.HOST + "/common/common/upload";
        client.post(url, params.getParams(), new JsonHttpResponseHandler() {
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
                String msg = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());
                try {
                    JSONObject jsonResult = new JSONObject(response.optString("result"));
                    if (jsonResult instanceof JSONObject) {
                        JSONObject json = new JSONObject(jsonResult.optString("data"));
                        if (json instanceof JSONObject) {
                            // The uploaded file's URL from data.file becomes the new avatar value;
                            // if the key is absent, optString passes on an empty string.
                            String url = json.optString("file");
                            updateAvatar(url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves an avatar URL that has already been uploaded as the profile's avatar field.
     */
    public void updateAvatar(String url) {
        updateProfile("avatar", url);
    }

    /**
     * Gender is sent as a code string: "1" for male, "2" for female and "0" for secret, as chosen
     * in the action sheet.
     */
    public void updateGender(String gender) {
        updateProfile("gender", gender);
    }

    /**
     * Opens the gallery for exactly one image, with camera capture, square cropping and
     * compression. The result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    public void openImagePicker() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true) // 裁剪是否可放大缩小图片
                .isDragFrame(true)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or login does nothing here.
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = null;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    if (selectList.size() > 0) {
                        // Only the first selected item is used, and only when it was cropped. The
                        // cropped file is shown in the avatar view at once, before the upload that
                        // follows.
                        LocalMedia media = selectList.get(0);
                        if (media.isCut()) {
                            ImageLoader.display(context, media.getCutPath(), ivAvatar);
                            try {
                                uploadAvatar(media.getCutPath());
                            } catch (Exception e) {
                                // Upload errors, including a file that cannot be opened, are only
                                // printed, so the local preview stays even if nothing was
                                // uploaded.
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                // after logging in, continue to the page that was tapped
                case 5:
                    // Request codes 5 to 10 match the ones onViewClicked uses when login is
                    // needed: 5 orders, 6 the auction page opened from ll_launch, 7 collection, 8
                    // posts, 9 contact and 10 feedback. Codes 1 to 4, 11 and 12 have no case here,
                    // so those logins just return to this screen.
                    intent = new Intent(context, MyOrderActivity.class);
                    startActivity(intent);
                    break;
                case 6:
                    intent = new Intent(context, MyAuctionActivity.class);
                    startActivity(intent);
                    break;
                case 7:
                    intent = new Intent(context, MyCollectionActivity.class);
                    startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(context, MyPostActivity.class);
                    startActivity(intent);
                    break;
                case 9:
                    intent = new Intent(context, ContactActivity.class);
                    startActivity(intent);
                    break;
                case 10:
                    intent = new Intent(context, FeedbackActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches again each time the fragment is shown, because showing a hidden fragment does
        // not call onResume.
        if (!hidden) {
            refreshUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, so a hidden fragment does not fetch when its activity resumes;
        // onHiddenChanged covers the moment it is shown.
        if (!isHidden()) {
            refreshUserInfo();
        }
    }

    /**
     * Each protected item opens its page when logged in; otherwise it starts LoginActivity for a
     * result with its own request code from 1 to 12. The settings icon opens without a login
     * check.
     */
    @OnClick({R.id.iv_avatar, R.id.iv_set, R.id.tv_nickname, R.id.tv_gender, R.id.tv_birth, R.id.tv_sign, R.id.ll_launch, R.id.ll_order, R.id.ll_collection, R.id.ll_post, R.id.ll_contact, R.id.ll_feedback, R.id.tv_mobile})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_avatar:
                if (session.isLoggedIn()) {
                    openImagePicker();
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.iv_set:
                intent = new Intent(context, SetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_nickname:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, NickNameActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            case R.id.tv_gender:
                if (session.isLoggedIn()) {
                    // Action-sheet choices map to gender codes 2 for female, 1 for male and 0 for
                    // secret, in the order of the labels passed to show below; cancel sends
                    // nothing.
                    ActionSheet actionSheet = new ActionSheet();
                    actionSheet.setListener(new ActionSheetListener() {
                        @Override
                        public void onFemale() {
                            updateGender("2");
                        }

                        @Override
                        public void onMale() {
                            updateGender("1");
                        }

                        @Override
                        public void onSecret() {
                            updateGender("0");
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    actionSheet.show(context, "女", "男", "保密", "取消");
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.tv_birth:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, BirthdayActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.tv_sign:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, SignActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 11);
                }
                break;
            // The launch row opens MyAuctionActivity and uses request code 6, the code for which
            // onActivityResult opens that same page.
            case R.id.ll_launch:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, MyAuctionActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.ll_order:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.ll_collection:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, MyCollectionActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 7);
                }
                break;
            case R.id.ll_post:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, MyPostActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 8);
                }
                break;
            case R.id.ll_contact:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, ContactActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 9);
                }
                break;
            case R.id.ll_feedback:
                if (session.isLoggedIn()) {
                    intent = new Intent(context, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.tv_mobile:
                if (session.isLoggedIn()) {
                    // The mobile number is not edited here; a logged-in user only sees a prompt
                    // dialog.
                    ConfirmDialog confirmDialog = new ConfirmDialog();
                    confirmDialog.show(context, "提示", "请联系客服更改", "取消", "确定");
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivityForResult(intent, 12);
                }
                break;
        }
    }
}
