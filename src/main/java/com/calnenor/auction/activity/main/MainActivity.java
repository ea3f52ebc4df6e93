/*
 * Hosts four tab fragments in a single container and switches between them by hiding and showing,
 * with each tab's layout, icon and label selection state kept in step with the visible fragment.
 * On creation it binds push, may show a dialog built from notification extras in the launch
 * intent, registers a local broadcast receiver that shows similar dialogs, and requests external
 * storage permission. The permission answer starts an update check. If the server reports an
 * upgrade, the APK is downloaded to external storage with a progress dialog, and installApk hands
 * it to the system installer only if its package name and signing set match the running app. The
 * activity field, set in onCreate, is the context for the dialogs, the download task and
 * FileProvider.
 */
package com.calnenor.auction.activity.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenor.auction.R;
import com.calnenor.auction.dialog.ConfirmDialog;
import com.calnenor.auction.request.RequestParams;
import com.calnenor.auction.util.NetworkUtil;
import com.calnenor.auction.util.PushHelper;
import com.calnenor.auction.fragment.AuctionFragment;
import com.calnenor.auction.fragment.LaunchFragment;
import com.calnenor.auction.fragment.MyFragment;
import com.calnenor.auction.fragment.PostFragment;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Clicks on these four layouts all go to onClick, which uses each layout's selected state to
     * skip taps on the current tab.
     */
    public LinearLayout auctionTabLayout;
    public LinearLayout launchTabLayout;
    public LinearLayout postTabLayout;
    public LinearLayout myTabLayout;
    private ImageView auctionTabButton;
    private ImageView launchTabButton;
    private ImageView postTabButton;
    private ImageView myTabButton;
    private TextView auctionTabText;
    private TextView launchTabText;
    private TextView postTabText;
    private TextView myTabText;

    /**
     * Each fragment is either newly created or restored by tag in initTabs; the tags "one" to
     * "four" must match the tags used when the fragments are added.
     */
    private AuctionFragment auctionFragment;
    private LaunchFragment launchFragment;
    private PostFragment postFragment;
    private MyFragment myFragment;

    private FragmentManager fragmentManager;

    private MessageReceiver messageReceiver;

    /**
     * Starting at 0 means the first back press always shows the toast, because the current time
     * minus 0 is far above 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Assigned in onCreate before any dialog, download or install can run, since those happen only
     * after the permission answer or a later broadcast.
     */
    private Activity activity;

    /**
     * Static, so it is shared by every instance: true between onResume and onPause, false
     * otherwise.
     */
    public static boolean resumed;

    /**
     * Streams the file at url into update.apk in the external storage root, with 10 s connect and
     * read timeouts and a horizontal progress dialog measured in KiB; installApk runs afterwards
     * only if no exception was recorded.
     */
    private void downloadApk(final String url) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            private ProgressDialog progressDialog = null;
            // Stays empty unless an exception is caught. A caught exception whose message is null
            // also blocks the install, because null no longer equals the empty string.
            String err = "";

            @Override
            protected Object doInBackground(Object... objects) {
                try {
                    HttpGet request = new HttpGet(url);
                    HttpClient httpClient = new DefaultHttpClient();
                    httpClient.getParams().setParameter("http.connection.timeout", 10000);
                    httpClient.getParams().setParameter("http.socket.timeout", 10000);
                    HttpEntity entity = httpClient.execute(request).getEntity();
                    InputStream inputStream = entity.getContent();
                    // Returns with err still empty, so onPostExecute still calls installApk, which
                    // checks for the file itself.
                    if (inputStream == null) {
                        return null;
                    }
                    // Fixed path, overwritten on each download; installApk reads from the same
                    // location.
                    File file = new File(Environment.getExternalStorageDirectory(), "/update.apk");
                    FileOutputStream fos = new FileOutputStream(file);
                    byte[] readData = new byte[2048];
                    // Maximum in KiB: a content length of 3,500,000 bytes gives 3417. An unknown
                    // length of -1 gives 0 after long division, so the bar has no usable maximum.
                    int size = (int) (entity.getContentLength() / 1024);
                    progressDialog.setMax(size);
                    int progress = 0;
                    int length = 0;
                    while ((length = inputStream.read(readData)) != -1) {
                        fos.write(readData, 0, length);
                        progress += length;
                        // Progress is counted in bytes and divided to match the KiB maximum; five
                        // full 2048-byte reads give 10240 bytes, shown as 10.
                        progressDialog.setProgress(progress / 1024);
                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    err = e.getMessage();
                    // A timeout is detected by the exception's class name in its string form, and
                    // the stored message is replaced with a fixed timeout text.
                    if (e.toString().indexOf("SocketTimeoutException") != -1) {
                        err = "超时了";
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                // Runs on the UI thread after doInBackground and closes the dialog whether the
                // download succeeded or failed.
                progressDialog.cancel();
                if ("".equals(err)) {
                    try {
                        installApk();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground, so the dialog already
                // exists when the background code sets its maximum and progress.
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setTitle("正在更新中");
                progressDialog.setMessage("请等待");
                progressDialog.setMax(0);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }
        };
        task.execute();
    }

    /**
     * Wires the tab views, selects the auction tab and makes the auction fragment the only visible
     * one, whether this is a first start or a recreation.
     */
    private void initTabs() {
        // A recreated activity reuses the fragments that were restored under their tags.
        fragmentManager = getSupportFragmentManager();
        // 竞拍界面
        auctionFragment = fragmentManager.findFragmentByTag("one") == null ? new AuctionFragment() : (AuctionFragment) fragmentManager.findFragmentByTag("one");
        auctionTabLayout = findViewById(R.id.tab_auction_layout);
        auctionTabButton = findViewById(R.id.tab_auction_button);
        auctionTabText = findViewById(R.id.tab_auction_textview);

        launchFragment = fragmentManager.findFragmentByTag("two") == null ? new LaunchFragment() : (LaunchFragment) fragmentManager.findFragmentByTag("two");
        launchTabLayout = findViewById(R.id.tab_launch_layout);
        launchTabButton = findViewById(R.id.tab_launch_button);
        launchTabText = findViewById(R.id.tab_launch_textview);

        postFragment = fragmentManager.findFragmentByTag("three") == null ? new PostFragment() : (PostFragment) fragmentManager.findFragmentByTag("three");
        postTabLayout = findViewById(R.id.tab_post_layout);
        postTabButton = findViewById(R.id.tab_post_button);
        postTabText = findViewById(R.id.tab_post_textview);

        myFragment = fragmentManager.findFragmentByTag("four") == null ? new MyFragment() : (MyFragment) fragmentManager.findFragmentByTag("four");
        myTabLayout = findViewById(R.id.tab_my_layout);
        myTabButton = findViewById(R.id.tab_my_button);
        myTabText = findViewById(R.id.tab_my_textview);

        // 默认选中“竞拍”按钮，其余未选中
        auctionTabButton.setSelected(true);
        launchTabButton.setSelected(false);
        postTabButton.setSelected(false);
        myTabButton.setSelected(false);
        auctionTabText.setSelected(true);


        // 默认显示“竞拍”碎片, hiding any other fragment that was restored
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the auction fragment is added here; the other three are added the first time their
        // tab is clicked in onClick.
        if (!auctionFragment.isAdded()) {
            transaction.add(R.id.main_frame, auctionFragment, "one");
        }
        for (Fragment fragment : new Fragment[]{launchFragment, postFragment, myFragment}) {
            if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        transaction.show(auctionFragment);
        // Unlike commit, this does not throw when the activity state has already been saved; in
        // that case the transaction may be lost.
        transaction.commitAllowingStateLoss();

        // 四个按钮部分的监听器
        auctionTabLayout.setOnClickListener(this);
        launchTabLayout.setOnClickListener(this);
        postTabLayout.setOnClickListener(this);
        myTabLayout.setOnClickListener(this);
    }

    /**
     * Requests the redirect endpoint with the package name as app_id. A reply shaped like
     * {"errno":0,"result":{"is_upgrade":1,"upgrade":...}} starts downloadApk with the upgrade
     * value; any other shape ends quietly.
     */
    private void checkUpdate() {
        RequestParams requestParams = new RequestParams();
        String url = NetworkUtil.HOST + "/v3/app/redirect?app_id=" + getPackageName();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, requestParams.getParams(), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                NetworkUtil.log(response.toString());
                if (response.optInt("errno") != 0) {
                    return;
                } else {
                    try {
                        // The nested result object is read back as its JSON text and parsed again.
                        // A missing result gives an empty string, which makes the JSONObject
                        // constructor throw, and the catch below absorbs that.
                        JSONObject result = new JSONObject(response.optString("result"));
                        if (result instanceof JSONObject) {
                            // optInt returns 0 when the key is absent or not numeric, so no
                            // download starts.
                            int isUpgrade = result.optInt("is_upgrade");
                            if (isUpgrade == 1) {
                                String upgradeUrl = result.optString("upgrade");
                                downloadApk(upgradeUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads the APK from the same path downloadApk writes to, and stops without notice if the file
     * is missing or hasMatchingSignature rejects it.
     */
    private void installApk() {
        File file = new File(Environment.getExternalStorageDirectory() + "/update.apk");
        if (!file.exists()) {
            return;
        }
        if (!hasMatchingSignature(file)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // setFlags replaces every flag; on this path NEW_TASK is the only one set.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * True only when the archive parses, declares this app's package name, both signature arrays
     * are non-empty and the two sets are equal. Comparing sets ignores order and duplicates, and
     * any exception yields false.
     */
    private boolean hasMatchingSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this process with the
     * given action reach it; onDestroy unregisters it.
     */
    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("MAIN.MESSAGE_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * Two presses within 2000 ms exit. A first press at t=10,000 shows the toast and stores that
     * time. A second at 11,500 differs by 1,500, so the activity finishes and System.exit(0) ends
     * the process. A press at 13,000 instead differs by 3,000 and only shows the toast again.
     */
    public void handleBackPress() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出APP", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public void onClick(View view) {
        // 已选中的按钮不再处理
        if (view.isSelected()) {
            // Relies on each branch marking its own layout selected, so a second tap on the
            // current tab makes no transaction.
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            // 竞拍Fragment按钮
            case R.id.tab_auction_layout:
                // 隐藏其他碎片
                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }
                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }
                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }

                // 显示“竞拍”碎片
                transaction.show(auctionFragment);
                // commit throws IllegalStateException if it runs after the activity state has been
                // saved.
                transaction.commit();
                auctionTabLayout.setSelected(true);
                auctionTabButton.setSelected(true);
                auctionTabText.setSelected(true);
                launchTabLayout.setSelected(false);
                launchTabButton.setSelected(false);
                launchTabText.setSelected(false);
                postTabLayout.setSelected(false);
                postTabButton.setSelected(false);
                postTabText.setSelected(false);
                // break continues to the shared code after the switch, which clears the "my" tab's
                // selection.
                break;
            // 申请Fragment的按钮
            case R.id.tab_launch_layout:
                // 隐藏其他碎片
                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }
                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }
                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (!launchFragment.isAdded()) {
                    transaction.add(R.id.main_frame, launchFragment, "two");
                }
                transaction.show(launchFragment);
                transaction.commit();
                auctionTabLayout.setSelected(false);
                auctionTabButton.setSelected(false);
                auctionTabText.setSelected(false);
                launchTabLayout.setSelected(true);
                launchTabButton.setSelected(true);
                launchTabText.setSelected(true);
                postTabLayout.setSelected(false);
                postTabButton.setSelected(false);
                postTabText.setSelected(false);
                break;
            // 发布拍品Fragment
            case R.id.tab_post_layout:
                // 隐藏其他碎片
                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }
                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }
                if (myFragment.isAdded()) {
                    transaction.hide(myFragment);
                }

                if (!postFragment.isAdded()) {
                    transaction.add(R.id.main_frame, postFragment, "three");
                }
                transaction.show(postFragment);
                transaction.commit();
                auctionTabLayout.setSelected(false);
                auctionTabButton.setSelected(false);
                auctionTabText.setSelected(false);
                launchTabLayout.setSelected(false);
                launchTabButton.setSelected(false);
                launchTabText.setSelected(false);
                postTabLayout.setSelected(true);
                postTabButton.setSelected(true);
                postTabText.setSelected(true);
                break;
            // 个人中心Fragment（我的...)
            case R.id.tab_my_layout:
                // 隐藏其他碎片
                if (auctionFragment.isAdded()) {
                    transaction.hide(auctionFragment);
                }
                if (launchFragment.isAdded()) {
                    transaction.hide(launchFragment);
                }
                if (postFragment.isAdded()) {
                    transaction.hide(postFragment);
                }

                if (!myFragment.isAdded()) {
                    transaction.add(R.id.main_frame, myFragment, "four");
                }
                transaction.show(myFragment);
                transaction.commit();
                auctionTabLayout.setSelected(false);
                auctionTabButton.setSelected(false);
                auctionTabText.setSelected(false);
                launchTabLayout.setSelected(false);
                launchTabButton.setSelected(false);
                launchTabText.setSelected(false);
                postTabLayout.setSelected(false);
                postTabButton.setSelected(false);
                postTabText.setSelected(false);
                myTabLayout.setSelected(true);
                myTabButton.setSelected(true);
                myTabText.setSelected(true);
                // return skips the shared code after the switch, so the "my" tab keeps the
                // selection it was just given.
                return;
            default:
                // For an unknown id, the opened transaction is never committed, so nothing
                // changes.
                return;
        }
        // Reached from the auction, launch and post branches, which leave the "my" tab's views
        // alone inside the switch.
        myTabLayout.setSelected(false);
        myTabButton.setSelected(false);
        myTabText.setSelected(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        // 底部四个部件
        initTabs();

        // 注册绑定推送ID
        PushHelper.bind(activity, null);

        // Any non-null extras bundle shows a confirm dialog using the notification alert text,
        // which is null if that key is absent.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String message = bundle.getString("cn.jpush.android.ALERT");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
               ConfirmDialog confirmDialog = new ConfirmDialog();
               confirmDialog.show(activity,"提示",message,"取消","确定");
            }
        }


        // Registered before the permission request, so broadcasts that arrive while the permission
        // prompt is open can still show dialogs.
        registerMessageReceiver();

        // The update check runs in onRequestPermissionsResult, once this request is answered.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; messageReceiver is set there, so it is non-null
        // here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The base class is not called for the back key, so the default finish does not run;
            // the activity closes only through handleBackPress.
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Cleared before the base call, so the flag is false as soon as pausing begins.
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 100 matches the request in onCreate. grantResults is not inspected, so checkUpdate
        // runs whether the permission was granted or denied.
        switch (requestCode) {
            case 100:
                checkUpdate();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    /**
     * An inner class, so it uses the outer activity field as the dialog context.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Checks the action again even though the filter admits only this action; any
                // exception from the dialog is caught and printed.
                if ("MAIN.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                    String title = intent.getStringExtra("title");
                    String message = intent.getStringExtra("message");
                    String extras = intent.getStringExtra("extras");
                    ConfirmDialog confirmDialog = new ConfirmDialog();
                    confirmDialog.show(activity,"提示",message,"取消","确定");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
