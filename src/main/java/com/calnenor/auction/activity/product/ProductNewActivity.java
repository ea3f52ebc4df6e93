/*
 * Lets the user publish a new auction item in the category passed as the "cid" extra. On start it
 * fetches a region list to fill a picker popup. Picking a region, choosing and uploading one
 * photo, and filling in the text fields build up the state that submitProduct sends. The photo
 * goes through the gallery picker, comes back in onActivityResult, is uploaded, and the server's
 * file value replaces imagePath. Publishing waits for a confirm dialog, checks each field in
 * order, posts the product, and on success returns RESULT_OK to the caller and closes.
 */
package com.calnenor.auction.activity.product;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenor.auction.R;
import com.calnenor.auction.activity.login.LoginActivity;
import com.calnenor.auction.base.BaseActivity;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.dialog.ConfirmDialogListener;
import com.calnenor.auction.mode.RegionInfo;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.ImageLoader;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.widget.RegionPopup;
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

// 发布拍品
public class ProductNewActivity extends BaseActivity {

    private TextView tvRegion;
    private EditText edTitle;
    private EditText edContent;
    private EditText edStartPrice;
    private EditText edMarkup;
    private EditText edDays;
    private ImageView imgPost1;
    private ImageView imgPostDel1;

    /**
     * Category id read from the "cid" intent extra in initData; it is 0 when the extra is absent
     * and is sent as is.
     */
    private int cid = 0;
    /**
     * Code of the chosen region; 0 means none is chosen yet, and submitProduct refuses to send
     * while it is 0.
     */
    private int regionId = 0;
    /**
     * Empty means no photo. After an upload it holds the "file" value the server returned, not the
     * local path, and it is sent as the album field.
     */
    private String imagePath = "";
    private List<RegionInfo> regions;
    /**
     * Stays null until the region list loads, so a tap on the region row before then does nothing.
     */
    private RegionPopup regionPopup;

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_new;
    }

    @Override
    public void initView() {
        tvRegion = findViewById(R.id.tv_region);
        edTitle = findViewById(R.id.ed_title);
        edContent = findViewById(R.id.ed_content);
        edStartPrice = findViewById(R.id.ed_start_price);
        edMarkup = findViewById(R.id.ed_markup);
        edDays = findViewById(R.id.ed_days);
        imgPost1 = findViewById(R.id.img_post1);
        imgPostDel1 = findViewById(R.id.img_post_del1);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        };
        // One listener serves all five clickable views, and onViewClicked dispatches on the view
        // id.
        for (int id : new int[]{R.id.iv_back, R.id.tv_action, R.id.rly_region, R.id.img_post1, R.id.img_post_del1}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    public void initData() {
        cid = getIntent().getIntExtra("cid", 0);
        regions = new ArrayList<>();
        // Runs before any upload, so the photo slot starts as the add placeholder with the delete
        // icon hidden.
        refreshImageView();
        loadRegions();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_action:
                // 确认后发布拍品
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setListener(new ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Fields are checked only after the user confirms, so an empty field shows
                        // its toast after the dialog has closed.
                        submitProduct();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(context, "提示", "确认发布此拍品", "取消", "确定");
                break;
            case R.id.rly_region:
                if (regionPopup != null) {
                    regionPopup.show(view);
                }
                break;
            case R.id.img_post1:
                openImageSelector();
                break;
            case R.id.img_post_del1:
                // Clearing the path and redrawing puts the placeholder back and re-enables the
                // slot, so a new photo can be picked.
                imagePath = "";
                refreshImageView();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the gallery for exactly one image, with a camera option and compression on. The pick
     * comes back to onActivityResult under CHOOSE_REQUEST.
     */
    public void openImageSelector() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .enableCrop(false)
                .compress(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Has two states. With a path it shows the image, disables the slot so a tap no longer opens
     * the picker, and shows the delete icon. Without one it shows the add placeholder, enables the
     * slot and hides the delete icon while keeping its space in the layout.
     */
    private void refreshImageView() {
        if (imagePath.length() > 0) {
            ImageLoader.display(context, imagePath, imgPost1, 5);
            imgPost1.setEnabled(false);
            imgPostDel1.setVisibility(View.VISIBLE);
        } else {
            imgPost1.setImageResource(R.mipmap.icon_add_img);
            imgPost1.setEnabled(true);
            imgPostDel1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the region list once at start. With no network it only shows a toast, so the popup
     * is never built and the region row stays inert for this screen.
     */
    public void loadRegions() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }
        showLoading();
        RequestParams params = new RequestParams();
        params.add("3", "type", 0);
        params.add("3502", "parent", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(NetworkUtil.HOST + "/v3/common/location", params.getParams(), new JsonHttpResponseHandler() {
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
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
                // A 401 opens the login screen on top, and this screen stays open underneath it.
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
                    // Items are appended to regions in server order, and the popup's positions
                    // index into this same list.
                    JSONArray array = response.getJSONObject("result").getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        RegionInfo item = new RegionInfo();
                        item.parse(array.getJSONObject(i));
                        regions.add(item);
                    }
                    // The popup is built only after parsing succeeds; if parsing throws, it stays
                    // null.
                    regionPopup = new RegionPopup(context, regions, new RegionPopup.RegionSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            // Stores the region's code for the request and its name for display,
                            // then closes the popup.
                            regionId = regions.get(position).getCode();
                            tvRegion.setText(regions.get(position).getName());
                            regionPopup.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: region,
     * title, content, start price, markup, days, then network. Only emptiness is checked, and the
     * text is sent as typed.
     */
    public void submitProduct() {
        if (regionId == 0) {
            showToast("请先选择所属区域");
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
        if (edStartPrice.getText().length() == 0) {
            showToast("请先输入起拍价");
            return;
        }
        if (edMarkup.getText().length() == 0) {
            showToast("请先输入加价幅度");
            return;
        }
        if (edDays.getText().length() == 0) {
            showToast("请先输入拍卖天数");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showToast("请检查您的网络");
            return;
        }

        showLoading();
        RequestParams params = new RequestParams();
        // Ids and numbers are sent as strings. The album value may be empty because the photo is
        // not among the checks.
        params.add("" + cid, "category", 0);
        params.add("" + regionId, "code", 0);
        params.add(edTitle.getText().toString(), "title", 0);
        params.add(edContent.getText().toString(), "content", 0);
        params.add(edStartPrice.getText().toString(), "start_price", 0);
        params.add(edMarkup.getText().toString(), "markup", 0);
        params.add(edDays.getText().toString(), "days", 0);
        params.add(imagePath, "album", 10000);
        AsyncHttpClient client = new AsyncHttpClient();
        // The Authorization header is added only when a token is stored; otherwise the request
        // goes without it.
        if (session.getUserInfo().getToken().length() > 0) {
            client.addHeader("Authorization", session.getUserInfo().getToken());
        }
        client.post(NetworkUtil.HOST + "/v3/product/create", params.getParams(), new JsonHttpResponseHandler() {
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
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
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
                // RESULT_OK tells the screen that started this one that a product was created; the
                // empty intent carries no data.
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });
    }

    /**
     * Checks that the local file exists and is non-empty, then posts it as a multipart upload. On
     * success the server's file value becomes imagePath and the slot redraws.
     */
    public void uploadImage(String path) throws FileNotFoundException {
        File file = new File(path);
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
        params.add("product", "type", 10000);
        // Putting a File into the params is what can throw FileNotFoundException, which this
        // method passes on to onActivityResult.
        params.getParams().put("file", file);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(NetworkUtil.HOST + "/common/common/upload", params.getParams(), new JsonHttpResponseHandler() {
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
                showToast(errorResponse != null ? errorResponse.optString("errmsg") : "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                hideLoading();
                NetworkUtil.log(response.toString());
                try {
                    // If the reply lacks result.data, the exception is caught and imagePath keeps
                    // its previous value.
                    imagePath = response.getJSONObject("result").getJSONObject("data").optString("file");
                    refreshImageView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 上传压缩后的图片
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first picked item is used, and its compressed path is what gets uploaded.
            if (selectList.size() > 0) {
                try {
                    uploadImage(selectList.get(0).getCompressPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
