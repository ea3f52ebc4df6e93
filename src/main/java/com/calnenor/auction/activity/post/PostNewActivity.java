/*
 * Lets the user write a post: pick a region and a section from popups filled by two chained GET
 * requests, type a title and content, attach up to six images, and send it all in one POST after a
 * confirmation dialog. initData starts the chain; loadRegions builds the region popup and only
 * then calls loadSections, so the section popup exists only after both requests succeed. Each
 * picked image is uploaded at once, and the path the server returns is appended to imagePaths.
 * refreshImageViews draws that list into a six-slot grid, and submitPost joins it into the album
 * field. regionId and sectionId stay 0 until chosen, and submitPost will not send while either is
 * 0.
 */
package com.calnenor.auction.activity.post;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.dialog.ConfirmDialogListener;
import com.calnenor.auction.mode.RegionInfo;
import com.calnenor.auction.mode.SectionInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.widget.RegionPopup;
import com.calnenor.auction.widget.SectionPopup;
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

import org.json.JSONArray;
import org.json.JSONObject;

// 发布帖子
public class PostNewActivity extends BaseActivity {

    @BindView(R.id.tv_region)
    TextView tvRegion;
    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.ed_title)
    EditText edTitle;
    @BindView(R.id.ed_content)
    EditText edContent;

    /**
     * Each image slot has a container, an image that doubles as its add button, and a delete
     * button; refreshImageViews drives all three from imagePaths.
     */
    @BindView(R.id.rll_post1)
    RelativeLayout rllPost1;
    @BindView(R.id.img_post1)
    ImageView imgPost1;
    @BindView(R.id.img_post_del1)
    ImageView imgPostDel1;

    @BindView(R.id.rll_post2)
    RelativeLayout rllPost2;
    @BindView(R.id.img_post2)
    ImageView imgPost2;
    @BindView(R.id.img_post_del2)
    ImageView imgPostDel2;

    @BindView(R.id.rll_post3)
    RelativeLayout rllPost3;
    @BindView(R.id.img_post3)
    ImageView imgPost3;
    @BindView(R.id.img_post_del3)
    ImageView imgPostDel3;

    @BindView(R.id.rll_post4)
    RelativeLayout rllPost4;
    @BindView(R.id.img_post4)
    ImageView imgPost4;
    @BindView(R.id.img_post_del4)
    ImageView imgPostDel4;

    @BindView(R.id.rll_post5)
    RelativeLayout rllPost5;
    @BindView(R.id.img_post5)
    ImageView imgPost5;
    @BindView(R.id.img_post_del5)
    ImageView imgPostDel5;

    @BindView(R.id.rll_post6)
    RelativeLayout rllPost6;
    @BindView(R.id.img_post6)
    ImageView imgPost6;
    @BindView(R.id.img_post_del6)
    ImageView imgPostDel6;

    /**
     * refreshImageViews shows lllBottomPost together with slot 4 once three images exist, and
     * hides it below that.
     */
    @BindView(R.id.lll_top_post)
    LinearLayout lllTopPost;
    @BindView(R.id.lll_bottom_post)
    LinearLayout lllBottomPost;

    /**
     * 0 means not chosen yet. The popup listeners overwrite these, and submitPost checks them, so
     * a region whose code is 0 would also count as unchosen.
     */
    private int regionId = 0;
    private int sectionId = 0;

    private List<RegionInfo> regions;
    private List<SectionInfo> sections;
    /**
     * Server-side paths returned by uploadImage, in display order: index i feeds slot i+1, and
     * deleting from the middle shifts the later images one slot left.
     */
    private List<String> imagePaths;

    /**
     * Null until the matching load succeeds; onViewClicked ignores taps on the selectors while
     * they are null.
     */
    private RegionPopup regionPopup;
    private SectionPopup sectionPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_new;
    }

    @Override
    public void initData() {
        regions = new ArrayList<>();
        sections = new ArrayList<>();
        imagePaths = new ArrayList<>();

        // The grid is drawn while imagePaths is still empty, so it starts with only the first add
        // slot; loadRegions runs asynchronously and fills the popups later.
        loadRegions();
        refreshImageViews();
    }

    @OnClick({R.id.iv_back, R.id.tv_action, R.id.img_post1, R.id.img_post2
            , R.id.img_post3, R.id.img_post4, R.id.img_post5, R.id.img_post6
            , R.id.img_post_del1, R.id.img_post_del2, R.id.img_post_del3
            , R.id.img_post_del4, R.id.img_post_del5, R.id.img_post_del6
            , R.id.rly_region, R.id.rly_section})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // 确认后发布帖子
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        submitPost();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The post is sent only from onConfirm; cancelling does nothing and leaves the
                // form as it is.
                dialog.show(context, "提示", "确认发布此帖", "取消", "确定");
                break;
            case R.id.img_post1:
            case R.id.img_post2:
            case R.id.img_post3:
            case R.id.img_post4:
            case R.id.img_post5:
            case R.id.img_post6:
                // Filled slots are disabled by refreshImageViews and hidden slots take no taps, so
                // only the single visible empty slot reaches here, and it means adding one more
                // image.
                openImageSelector();
                break;
            // A delete button is visible only when its index exists in imagePaths, so remove stays
            // in range. The redraw then moves later images left: with three images, deleting slot
            // 2 leaves two images in slots 1 and 2, and slot 3 becomes the add slot.
            case R.id.img_post_del1:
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
            case R.id.img_post_del4:
                imagePaths.remove(3);
                refreshImageViews();
                break;
            case R.id.img_post_del5:
                imagePaths.remove(4);
                refreshImageViews();
                break;
            case R.id.img_post_del6:
                imagePaths.remove(5);
                refreshImageViews();
                break;
            case R.id.rly_region:
                // 选择区域
                if (regionPopup != null) {
                    regionPopup.show(view);
                }
                break;
            case R.id.rly_section:
                // 选择板块
                if (sectionPopup != null) {
                    sectionPopup.show(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery, with a camera option, for exactly one image with compression on. The
     * choice comes back in onActivityResult under PictureConfig.CHOOSE_REQUEST, which starts the
     * upload.
     */
    public void openImageSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false) // 是否播放音频
                .isCamera(true)
                .imageFormat(".JPEG")// 照片保存格式
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .withAspectRatio(1, 1)// 裁剪比例 1:1
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Redraws the grid in two passes. First every slot is reset so that only slot 1 shows, as an
     * add button, with all delete buttons hidden. Then each stored image fills its slot, disables
     * it and reveals the next slot as the add button. With two images, slots 1 and 2 show them
     * with delete buttons, slot 3 shows the add icon, and the bottom row stays gone.
     */
    private void refreshImageViews() {
        // 重置：只显示第一个添加按钮，隐藏所有删除按钮
        rllPost1.setVisibility(View.VISIBLE);
        imgPost1.setImageResource(R.mipmap.icon_add_img);
        imgPost1.setEnabled(true);
        imgPostDel1.setVisibility(View.INVISIBLE);

        // INVISIBLE rather than GONE keeps a hidden slot's space, so visible slots keep their
        // positions in the row; an invisible slot also takes no taps.
        rllPost2.setVisibility(View.INVISIBLE);
        imgPost2.setEnabled(true);
        imgPostDel2.setVisibility(View.INVISIBLE);

        rllPost3.setVisibility(View.INVISIBLE);
        imgPost3.setEnabled(true);
        imgPostDel3.setVisibility(View.INVISIBLE);

        // The whole bottom row collapses until a third image exists.
        lllBottomPost.setVisibility(View.GONE);

        rllPost4.setVisibility(View.INVISIBLE);
        imgPost4.setEnabled(true);
        imgPostDel4.setVisibility(View.INVISIBLE);

        rllPost5.setVisibility(View.INVISIBLE);
        imgPost5.setEnabled(true);
        imgPostDel5.setVisibility(View.INVISIBLE);

        rllPost6.setVisibility(View.INVISIBLE);
        imgPost6.setEnabled(true);
        imgPostDel6.setVisibility(View.INVISIBLE);

        if (imagePaths.size() > 0) {
            String imagePath = imagePaths.get(0);
            ImageLoader.display(context, imagePath, imgPost1, 5);
            // Disabling a filled slot stops a tap on it from opening the picker again; only its
            // delete button acts on it.
            imgPost1.setEnabled(false);
            imgPostDel1.setVisibility(View.VISIBLE);
            rllPost2.setVisibility(View.VISIBLE);
            // Slots 2 to 6 are not reset to the add icon in the first pass, so the icon is set
            // here when a slot is revealed; a hidden slot may still hold an old picture that is
            // never seen.
            imgPost2.setImageResource(R.mipmap.icon_add_img);
        }
        if (imagePaths.size() > 1) {
            String imagePath = imagePaths.get(1);
            ImageLoader.display(context, imagePath, imgPost2, 5);
            imgPost2.setEnabled(false);
            imgPostDel2.setVisibility(View.VISIBLE);
            rllPost3.setVisibility(View.VISIBLE);
            imgPost3.setImageResource(R.mipmap.icon_add_img);
        }
        if (imagePaths.size() > 2) {
            String imagePath = imagePaths.get(2);
            ImageLoader.display(context, imagePath, imgPost3, 5);
            imgPost3.setEnabled(false);
            imgPostDel3.setVisibility(View.VISIBLE);
            lllBottomPost.setVisibility(View.VISIBLE);
            rllPost4.setVisibility(View.VISIBLE);
            imgPost4.setImageResource(R.mipmap.icon_add_img);
        }
        if (imagePaths.size() > 3) {
            String imagePath = imagePaths.get(3);
            ImageLoader.display(context, imagePath, imgPost4, 5);
            imgPost4.setEnabled(false);
            imgPostDel4.setVisibility(View.VISIBLE);
            rllPost5.setVisibility(View.VISIBLE);
            imgPost5.setImageResource(R.mipmap.icon_add_img);
        }
        if (imagePaths.size() > 4) {
            String imagePath = imagePaths.get(4);
            ImageLoader.display(context, imagePath, imgPost5, 5);
            imgPost5.setEnabled(false);
            imgPostDel5.setVisibility(View.VISIBLE);
            rllPost6.setVisibility(View.VISIBLE);
            imgPost6.setImageResource(R.mipmap.icon_add_img);
        }
        // No further slot is revealed after the sixth image, which is what stops the user from
        // adding a seventh.
        if (imagePaths.size() > 5) {
            String imagePath = imagePaths.get(5);
            ImageLoader.display(context, imagePath, imgPost6, 5);
            imgPost6.setEnabled(false);
            imgPostDel6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First of the two chained loads: on success it fills regions, builds regionPopup and then
     * calls loadSections.
     */
    public void loadRegions() {
        // Without a network the chain stops here, so neither popup is ever created and both
        // selectors do nothing when tapped.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.add("3", "type", 0);
        params.add("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = NetworkUtil.HOST + "/v3/common/location";
        client.get(url, params.getParams(), new JsonHttpResponseHandler() {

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

                String hint = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(hint);
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                NetworkUtil.log(response.toString());
                // Loading is hidden before parsing, so a parse failure below leaves no spinner; it
                // shows no message and is only printed.
                hideLoading();

                try {
                    // result and data are re-parsed from strings. A missing or non-JSON value
                    // makes the constructor throw and ends in the catch below, leaving regions
                    // unchanged because items are added only after the whole loop.
                    JSONObject json = new JSONObject(response.optString("result"));
                    if (json instanceof JSONObject) {
                        JSONArray array = new JSONArray(json.optString("data"));
                        if (array instanceof JSONArray) {
                            List<RegionInfo> temps = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = new JSONObject(array.optString(i));
                                if (jsonObject instanceof JSONObject) {
                                    RegionInfo item = new RegionInfo();
                                    item.parse(jsonObject);
                                    temps.add(item);
                                }
                            }
                            regions.addAll(temps);

                            // The popup is built on the same list that was just filled, so it
                            // shows exactly the loaded regions.
                            regionPopup = new RegionPopup(context, regions
                                    , new RegionPopup.RegionSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    // Regions are identified by their code, while sections below
                                    // are identified by their id.
                                    regionId = regions.get(position).getCode();
                                    tvRegion.setText(regions.get(position).getName());
                                    regionPopup.dismiss();
                                }
                            });

                            // Sections are requested only now, after regions succeeded, so a
                            // failed region load also leaves sectionPopup null.
                            loadSections();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second load in the chain: same flow as loadRegions, but it builds sectionPopup and ends the
     * chain.
     */
    public void loadSections() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.add("1", "page", 0);
        params.add("20", "page_size", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = NetworkUtil.HOST + "/v3/section/list";
        client.get(url, params.getParams(), new JsonHttpResponseHandler() {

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

                String hint = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(hint);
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
                    JSONObject json = new JSONObject(response.optString("result"));
                    if (json instanceof JSONObject) {
                        JSONArray array = new JSONArray(json.optString("data"));
                        if (array instanceof JSONArray) {
                            List<SectionInfo> temps = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = new JSONObject(array.optString(i));
                                if (jsonObject instanceof JSONObject) {
                                    SectionInfo item = new SectionInfo();
                                    item.parse(jsonObject);
                                    temps.add(item);
                                }
                            }
                            // As with regions, items are added only after every entry parses, so a
                            // bad entry leaves sections empty and sectionPopup null.
                            sections.addAll(temps);

                            sectionPopup = new SectionPopup(context, sections, new SectionPopup.OnSectionSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    sectionId = sections.get(position).getId();
                                    tvSection.setText(sections.get(position).getName());
                                    sectionPopup.dismiss();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks in order region, section, title, content and network, stopping at the first failure
     * with its own message, then sends the post. Title and content are checked only for length
     * zero, so text made only of spaces passes.
     */
    public void submitPost() {
        if (regionId == 0) {
            showToast("请先选择所属区域");
            return;
        }

        if (sectionId == 0) {
            showToast("请先选择所属板块");
            return;
        }

        if (edTitle.getText().length() == 0) {
            showToast("请先输入标题");
            return;
        }

        if (edContent.getText().length() == 0) {
            showToast("请先输入内容");
            return;
        }

        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }

        // 组装路径
        String album = "";
        // Joins the paths with commas and no trailing comma: [a.jpg, b.jpg] gives a.jpg,b.jpg, and
        // with no images album stays empty.
        for (String path : imagePaths) {
            if (album.length() > 0) {
                album += "," + path;
            } else {
                album = path;
            }
        }

        showLoading();
        RequestParams params = new RequestParams();
        params.add(edTitle.getText().toString(), "title", 0);
        params.add(edContent.getText().toString(), "content", 0);
        params.add("" + regionId, "code", 0);
        params.add(album, "album", 0);
        params.add("" + sectionId, "section_id", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when the session holds a non-empty token;
        // otherwise the request goes out without it.
        if(session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        String url = NetworkUtil.HOST + "/v3/post/create";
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

                String hint = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(hint);
                if (statusCode == 401) {
                    startActivity(new Intent(context, LoginActivity.class));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());

                showToast("发布成功！");

                // RESULT_OK with an empty intent tells the screen that launched this one that a
                // post was created, before this screen closes.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Uploads one local file and, on success, appends the server's returned path to imagePaths and
     * redraws the grid, so images are kept by their server path rather than the local one.
     */
    public void uploadImage(String path) throws FileNotFoundException {
        File file = new File(path);
        // An absent or empty file is rejected before any request. A null path makes new File throw
        // NullPointerException, which reaches the catch in onActivityResult.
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
        params.add("post", "type", 10000);
        // type and the file are put straight into the object passed to client.post, so the file
        // goes in the request body.
        params.getParams().put("type", "post");
        params.getParams().put("file", file);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = NetworkUtil.HOST + "/common/common/upload";
        client.post(url, params.getParams(), new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                hideLoading();
                showToast(responseString);
            }

            // Unlike the other requests, a 401 here only shows the message and does not open the
            // login screen.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                hideLoading();

                String hint = errorResponse != null ? errorResponse.optString("errmsg") : "";
                showToast(hint);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());

                try {
                    JSONObject json = new JSONObject(response.optString("result"));
                    if (json instanceof JSONObject) {

                        JSONObject entity = new JSONObject(json.optString("data"));
                        if (entity instanceof JSONObject) {
                            String filePath = entity.optString("file");
                            // This is the only place imagePaths grows, so each successful upload
                            // adds one image, and a failed upload leaves the grid unchanged.
                            imagePaths.add(filePath);
                            refreshImageViews();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks come back with other result codes and are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，上传压缩后的图片
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Selection mode is single, so only the first entry is used, and its
                    // compressed copy is uploaded rather than the original.
                    if (selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        try {
                            uploadImage(media.getCompressPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
