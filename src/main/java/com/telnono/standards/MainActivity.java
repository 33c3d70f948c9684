/*
 * Hosts a WebView page and gives it native device features through a JavaScript bridge named
 * "android". Startup runs through setEnv. If no environment is saved yet, it shows the privacy
 * dialog and then the environment dialog. Otherwise it initialises push, location, the WebView and
 * the test views directly. The page calls bridge methods to print on a Bluetooth printer, scan
 * codes, record audio or video, take or pick photos, and read the push id or location. Media is
 * compressed and then sent by uploadPhoto or uploadMediaFile using the shared
 * fileUploadRequestBean, and the server's JSON goes back to the page through ActiveCallWebUtils.
 */
package com.telnono.standards;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.bertsir.zbar.Qr.ScanResult;
import cn.bertsir.zbar.QrManager;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.heytap.msp.push.HeytapPushManager;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;
import com.mingyuechunqiu.recordermanager.data.exception.RecorderManagerException;
import com.mingyuechunqiu.recordermanager.framework.RMRecordVideoResultCallback;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.telnono.standards.Utils.ActiveCallWebUtils;
import com.telnono.standards.Utils.CompressUtils;
import com.telnono.standards.Utils.FileUtils;
import com.telnono.standards.Utils.GlideEngineManager;
import com.telnono.standards.Utils.Loading_view;
import com.telnono.standards.Utils.LogCatHelper;
import com.telnono.standards.Utils.PrinterUtils;
import com.telnono.standards.Utils.ToastUtil;
import com.telnono.standards.Utils.UriUtils;
import com.telnono.standards.Utils.json.DebugLog;
import com.telnono.standards.Utils.json.JsonUtil;
import com.telnono.standards.Utils.location.GDLocationUtils;
import com.telnono.standards.bean.FileUploadRequestBean;
import com.telnono.standards.bean.TicketContentBean;
import com.telnono.standards.dialog.CommonDialog;
import com.telnono.standards.dialog.CommonFullScreenDialog;
import com.telnono.standards.dialog.PrivacyUserProtocalDialog;
import com.telnono.standards.dialog.TakePhotoOrAlbumDialog;
import com.telnono.standards.dialog.TakeVideoOrAlbumDialog;
import com.telnono.standards.network.retrofit.OnRespondCallback;
import com.telnono.standards.network.retrofit.RetrofitUtils;
import com.telnono.standards.network.retrofit.bean.BaseBean;
import com.telnono.standards.record.AudioUtils;
import com.telnono.standards.scan.ScanUtils;
import com.telnono.standards.view.ball.BallUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose work is mostly driven by the page. The fields below carry state between
 * asynchronous callbacks such as dialogs, camera results, uploads and Bluetooth broadcasts.
 */
@SuppressWarnings("all")
public class MainActivity extends FragmentActivity {

    /**
     * Static and set only in initBluetooth. It stays null until Bluetooth is first requested, so
     * each method that touches it either checks for null or runs only after initBluetooth.
     */
    public static BluetoothAdapter mBluetoothAdapter;
    /**
     * Name prefix a printer must carry. It is also the start of the expected name built from the
     * device address in hasPrinterBluetoothInBondList and the receiver.
     */
    private final String DEVICE_TYPE = "CC3_";
    /**
     * Key for the matched printer's MAC address in the "devInfo" preferences. Each print method
     * reads it and treats an empty value as no printer paired.
     */
    private final String DEVICE_ADDRESS_KEY = "DEVICE_ADDRESS_KEY";
    private SharedPreferences sharedPreferences;
    private String devName = "";
    /**
     * One loading dialog shared by both showLoading overloads and dismissLoading. It is created
     * lazily on first use.
     */
    private Loading_view loading;
    private String geTuiCid;//个推Id
    private String hwToken;
    private String oppoToken;
    private String vivoToken;
    private PushManager pushManager;
    /**
     * Upload parameters (id, token, file type) shared by every upload path. Each entry point
     * replaces it before capture or selection starts. uploadPhoto and uploadMediaFile read
     * whatever is stored when they run, so a newer selection supplies the values for any upload
     * that has not started yet.
     */
    private FileUploadRequestBean fileUploadRequestBean;

    /**
     * Shared by showIsOpenBluetooth and showIsOpenLogger, so opening one replaces the reference to
     * the other.
     */
    private CommonDialog IsOpenBluetoothDialog; //是否打开蓝牙
    /**
     * Set to this in initAll. The bridge uses it to reach clearCache and runOnUiThread.
     */
    private MainActivity activity;

    /**
     * URIs last handed to the page's file chooser from the CameraCode result.
     */
    private Uri[] results = null;
    /**
     * Shared helper that calls JavaScript functions in the page. initWebView(webView) is called
     * before each use to bind it to this WebView.
     */
    private ActiveCallWebUtils webUtils = ActiveCallWebUtils.getActiveCallWebUtils();
    /**
     * Request code whose result is passed to the page's file chooser in onActivityResult. It is
     * separate from REQUEST_CAMERA (100), which carries the EasyPhotos camera result.
     */
    private final int CameraCode = 2002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Push, location, the WebView and the views are set up from here, possibly only after the
        // privacy dialog is accepted. Until then, fields such as webView, sharedPreferences and
        // audioUtils are still null.
        setEnv();
    }

    private void initFirstStartApp() {
        // Starts the push client. getDevPushId later reads its client id, so this has to run
        // before the page asks for it.
        pushManager = PushManager.getInstance();
        pushManager.initialize(this);
        pushManager.setDebugLogger(this, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                DebugLog.i("个推推送日志 PUSH_LOG:" + s);
            }
        });

        // Starts location so that getLocationInfo can later return the latest fix.
        GDLocationUtils.getGdLocationUtils().initLocation(this); //获取经纬度
    }

    private void initAll() {
        activity = this;
        // Has to be set before any print method or Bluetooth match, because they all read or write
        // the printer address here.
        sharedPreferences = getSharedPreferences("devInfo", MODE_PRIVATE);
        // Creates webView, which onKeyDown, the environment dialog and every upload callback use.
        initWeb();
        initView(); //测试界面
    }

    /**
     * Saved to preferences under "isFirstInit" whenever the Bluetooth prompt is shown.
     */
    private boolean isFirstInit = false;

    /**
     * 弹窗询问是否打开蓝牙
     */
    private void showIsOpenBluetooth() {
        // "打开" turns Bluetooth on and searches through initBluetooth. "关闭" goes to
        // stopSearchBltDevice, which acts only once an adapter has been obtained.
        IsOpenBluetoothDialog = new CommonDialog(this);
        IsOpenBluetoothDialog.setTitle("提醒");
        IsOpenBluetoothDialog.setMessage("是否打开蓝牙？");
        IsOpenBluetoothDialog.setYesOnclickListener("打开", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                IsOpenBluetoothDialog.dismiss();
                initBluetooth();
            }
        });
        IsOpenBluetoothDialog.setNoOnclickListener("关闭", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                IsOpenBluetoothDialog.dismiss();
                stopSearchBltDevice();
            }
        });
        IsOpenBluetoothDialog.show();
        sharedPreferences.edit().putBoolean("isFirstInit", isFirstInit).apply();

    }

    /**
     * 弹窗询问是否打开全局日志
     */
    private void showIsOpenLogger() {
        // The permission request and the GPS prompt are started first. The logging dialog is then
        // shown right away, without waiting for their answers.
        initPermission();
        IsOpenBluetoothDialog = new CommonDialog(this);
        IsOpenBluetoothDialog.setTitle("提醒");
        IsOpenBluetoothDialog.setMessage("是否打开全局日志？");
        // "打开" starts the global LogCatHelper capture. "关闭" only dismisses the dialog, so nothing
        // is started.
        IsOpenBluetoothDialog.setYesOnclickListener("打开", new CommonDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                IsOpenBluetoothDialog.dismiss();
                LogCatHelper.getInstance().start();
            }
        });
        IsOpenBluetoothDialog.setNoOnclickListener("关闭", new CommonDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                IsOpenBluetoothDialog.dismiss();
            }
        });
        IsOpenBluetoothDialog.show();
    }

    private String url;

    /**
     * 设置环境配置
     */
    private void setEnv() {
        // The saved value is the JSON of the last verified environment, written by showEnvDialog.
        // An empty value means no environment has been confirmed, and that case goes through the
        // privacy dialog first.
        final String url = FileUtils.readEnvUrl();
        DebugLog.i("本地环境地址：" + url);
        if (TextUtils.isEmpty(url)) {
            // First launch: nothing is initialised until the user answers. Agreeing runs the same
            // two init steps as the saved-environment branch and then asks for a server address.
            final PrivacyUserProtocalDialog privacyUserProtocalDialog = new PrivacyUserProtocalDialog(this, new PrivacyUserProtocalDialog.DismissCallback() {
                @Override
                public void agree() {
                    DebugLog.i("隐私协议关闭：" + url);
                    initFirstStartApp();
                    initAll();
                    showEnvDialog();
                }

                @Override
                public void reject() {
                    // Rejecting ends the process at once, before any SDK has been initialised.
                    System.exit(0);
                }
            });
            privacyUserProtocalDialog.show();
        } else {
            initFirstStartApp();
            initAll();
        }
    }

    /**
     * Latest successful verification response. Its message is the page address to load and its
     * object is passed to the page. The delayed runnable below reads it and saves it as JSON.
     */
    BaseBean<String> bean;
    private CommonFullScreenDialog commonFullScreenDialog;

    // 切换环境
    private void showEnvDialog() {
        try {
            // Confirm validates the entered address, re-initialises RetrofitUtils with it and
            // checks it against the verification endpoint. Nothing is saved before that check
            // succeeds.
            commonFullScreenDialog = new CommonFullScreenDialog(this, new CommonFullScreenDialog.CancelOrConfirmCallback() {
                @Override
                public void cancel() {
                }

                @Override
                public void confirm(String url) {
                    if (!CommonFullScreenDialog.isValid(url)) {
                        ToastUtil.show("请输入正确的地址!");
                        return;
                    }
                    // The verification path is appended to the entered text, so an entry ending in
                    // "/app" is checked at ".../app/appLogin/toProjectVerification".
                    RetrofitUtils.getRetrofitUtils().initRetrofit(url);
                    // 校验地址
                    RetrofitUtils.getRetrofitUtils().isServerUrl(url + "/appLogin/toProjectVerification", new OnRespondCallback() {
                        @Override
                        public void success(BaseBean<String> beans) {
                            DebugLog.i("====地址确认====");
                            bean = beans;
                            // Loads the page address returned by the server, not the text the user
                            // typed.
                            webView.loadUrl(bean.message);// 切换环境地址

                            // Waits 1000 ms after loadUrl before calling into the page. The
                            // environment is written only inside the page's answer, so if that
                            // answer never arrives the previously saved value stays in place.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webUtils.initWebView(webView).callWebAddress(bean.object, new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String response) {
                                            DebugLog.i("主动调用H5返回：" + response);
                                            if (bean != null) {
                                                // This JSON is what setEnv and initWeb read on the
                                                // next launch. initWeb takes its message as the
                                                // start address.
                                                FileUtils.writeEnvUrl(JsonUtil.toJsonString(bean));
                                            }

                                            // The dialog closes only after the page has answered.
                                            // On failure it stays open so the address can be
                                            // corrected.
                                            if (commonFullScreenDialog != null && commonFullScreenDialog.isShowing()) {
                                                commonFullScreenDialog.dismiss();
                                            }
                                        }
                                    });
                                }
                            }, 1000);
                        }

                        @Override
                        public void fail(String msg) {
                            DebugLog.i("====地址错误====" + msg);
                            ToastUtil.showCustomMiddleToast("请输入正确的地址!");
                        }
                    });
                }
            });

            // A dialog shown for a finishing activity can throw, so this is skipped in that state.
            // Dismissing first means a second call does not stack another window.
            if (!isFinishing()) {
                commonFullScreenDialog.dismiss();
                commonFullScreenDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebView webView;

    @Override
    protected void onResume() {
        super.onResume();

        // Push is resumed here and paused in onPause, and only on devices where HeytapPushManager
        // reports support.
        if (HeytapPushManager.isSupportPush(this)) {
            HeytapPushManager.resumePush();
        }
    }

    private TakePhotoOrAlbumDialog dialog;
    private TakeVideoOrAlbumDialog videoDialog;

    @Override
    protected void onPause() {
        super.onPause();

        if (HeytapPushManager.isSupportPush(this)) {
            HeytapPushManager.pausePush();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showSelectPhotoDialog(final String json) {
        // When camera permission is missing, only a toast is shown; the page gets no callback for
        // this request.
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "应用未打开相机权限与存储权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Taking a photo goes through openCamera and then onActivityResult. The album goes through
        // chosePicture. Both carry the page's JSON, which has to contain applyId and token.
        dialog = TakePhotoOrAlbumDialog.onNewInstance(new TakePhotoOrAlbumDialog.OnItemClickListener() {
            @Override
            public void takePhoto() {
                DebugLog.i("takePhoto");
                openCamera(json);
            }

            @Override
            public void album() {
                DebugLog.i("album");
                chosePicture(json);
            }

            @Override
            public void cancel() {
                // Completes any pending WebView file-chooser request with null and clears it, so
                // the page's file input can be used again.
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "TakePhotoOrAlbumDialog");
    }

    private void showSelectVideoDialog(final String json) {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "应用未打开相机权限与存储权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // Recording a video runs record, then CompressUtils.compressVideo, then uploadMediaFile as
        // video. The album choice goes to choseVideo instead.
        videoDialog = TakeVideoOrAlbumDialog.onNewInstance(new TakeVideoOrAlbumDialog.OnItemClickListener() {
            @Override
            public void takeVideo() {
                DebugLog.i("takeVideo");
                try {
                    // If applyId or token is missing, a JSONException is thrown here and the
                    // recorder is never started.
                    JSONObject bean = new JSONObject(json);
                    String applyId = bean.getString("applyId");
                    String token = bean.getString("token");
                    fileUploadRequestBean = new FileUploadRequestBean();
                    fileUploadRequestBean.setFilesType("mp4");
                    fileUploadRequestBean.setId(applyId);
                    fileUploadRequestBean.setToken(token);

                    audioUtils.startRecordVideo(new RMRecordVideoResultCallback() {
                        @Override
                        public void onResponseRecordVideoResult(RecordVideoResultInfo recordVideoResultInfo) {
                            Log.e("MainActivity", "onActivityResult: " + recordVideoResultInfo.getDuration() + " " + recordVideoResultInfo.getFilePath());
                            String filePath = recordVideoResultInfo.getFilePath();
                            DebugLog.i("录制成功，文件保存路径：" + filePath);

                            File file = new File(filePath);

                            // Loading is shown before compression and dismissed in the compress
                            // callback. uploadMediaFile then shows loading again for the upload
                            // step.
                            showLoading("视频压缩中..");

                            CompressUtils.compressVideo(MainActivity.this.getApplicationContext(), file.getAbsolutePath(), new CompressUtils.CallBack() {
                                @Override
                                public void onResult(String path) {
                                    dismissLoading();

                                    File filePath = new File(path);
                                    uploadMediaFile(filePath, true);
                                }
                            });

                        }

                        // A recording failure is ignored; no message or loading change happens.
                        @Override
                        public void onFailure(RecorderManagerException e) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void album() {
                DebugLog.i("album");
                choseVideo(json);
            }

            @Override
            public void cancel() {
                if (mUploadCallbackAboveL != null) {
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                }
            }
        });
        videoDialog.show(getSupportFragmentManager(), "showSelectVideoDialog");
    }

    // 拍照获取图片
    private String takePhotoUploadParamsJson;

    private void openCamera(String json) {
        // Kept in a field because the camera result arrives later in onActivityResult, which
        // parses it to build the upload parameters.
        takePhotoUploadParamsJson = json;
        // The result returns to onActivityResult under REQUEST_CAMERA. The FileProvider authority
        // has to match the one the app declares for its file provider.
        EasyPhotos.createCamera(MainActivity.this, true)
                .setFileProviderAuthority("com.telnono.standards.fileProvider")
                .start(REQUEST_CAMERA);
    }

    /**
     * Video selection limit, also used to read the result at index count - 1, which is index 0 for
     * the value 1.
     */
    private int count = 1;

    private void chosePicture(final String json) {
        // Up to 3 images. Each one is compressed and uploaded on its own, and each successful
        // upload sends its own response to the page through callWebPhoto.
        EasyPhotos.createAlbum(MainActivity.this, false, true, GlideEngineManager.getInstance())
                .setCount(3)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        try {
                            JSONObject bean = new JSONObject(json);
                            String applyId = bean.getString("applyId");
                            String token = bean.getString("token");
                            fileUploadRequestBean = new FileUploadRequestBean();
                            fileUploadRequestBean.setFilesType("jpg");
                            fileUploadRequestBean.setId(applyId);
                            fileUploadRequestBean.setToken(token);

                            // uploadPhoto gets count 0 and totalNum 0 for every image. Each call
                            // therefore shows loading (count == 0) and dismisses it on its own
                            // success (count == totalNum).
                            for (int i = 0; i < photos.size(); i++) {
                                Photo photo = photos.get(i);
                                CompressUtils.compressPhoto(MainActivity.this.getApplicationContext(), photo.path, new CompressUtils.CompressPhotoCallBack() {
                                    @Override
                                    public void onSuccess(File file) {
                                        // A compressed file that does not exist is skipped.
                                        // Compression failures are ignored as well, so such an
                                        // image produces no upload and no message.
                                        if (file.exists()) {
                                            uploadPhoto(file, 0, 0);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String error) {
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void choseVideo(final String json) {
        // Video-only album picker, limited to count items and clips of up to 60 seconds.
        EasyPhotos.createAlbum(MainActivity.this, false, true, GlideEngineManager.getInstance())
                .onlyVideo()
                .setVideo(true)
                .setVideoMaxSecond(60)
                .setCount(count)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        try {
                            JSONObject bean = new JSONObject(json);
                            String applyId = bean.getString("applyId");
                            String token = bean.getString("token");
                            fileUploadRequestBean = new FileUploadRequestBean();
                            fileUploadRequestBean.setFilesType("mp4");
                            fileUploadRequestBean.setId(applyId);
                            fileUploadRequestBean.setToken(token);
                            // With count = 1 this is the single selected video.
                            Photo photo = photos.get(count - 1);
                            DebugLog.i("----选择视频--地址：" + photo.path);
                            File file = new File(photo.path);

                            // When the selected path is missing, nothing is compressed or
                            // uploaded, and the user is asked to retry.
                            if (file.exists()) {
                                showLoading("视频压缩中..");
                                CompressUtils.compressVideo(getApplicationContext(), photo.path, new CompressUtils.CallBack() {
                                    @Override
                                    public void onResult(String path) {
                                        dismissLoading();

                                        DebugLog.i("--压缩后的视频--地址：" + path);
                                        File compressedFile = new File(path);
                                        uploadMediaFile(compressedFile, true);
                                    }
                                });
                            } else {
                                ToastUtil.show("视频不存在，请重试！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void initView() {
        // Created here, so recording and video capture from the page only work after initAll has
        // run.
        audioUtils = new AudioUtils(this);

        // Hides rl_bottom. The button handlers set below are still registered.
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        findViewById(R.id.btn_print_ticket).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Prints with a null ticket bean, so PrinterUtils.printTicket receives null here.
                printTicket(null);
            }
        });
        findViewById(R.id.btn_print_picture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                printQRCode();
            }
        });

        // 录音
        findViewById(R.id.record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioUtils.startRecorder();
            }
        });
        findViewById(R.id.recorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Test recording: records, compresses with FileUtils.compressVideo into
                // "aCompressVideo" under FileUtils.getPath(), and only reports the result with a
                // toast. Nothing is uploaded.
                audioUtils.startRecordVideo(new RMRecordVideoResultCallback() {
                    @Override
                    public void onResponseRecordVideoResult(RecordVideoResultInfo recordVideoResultInfo) {
                        Log.e("MainActivity", "onActivityResult: " + recordVideoResultInfo.getDuration() + " " + recordVideoResultInfo.getFilePath());
                        Toast.makeText(activity, recordVideoResultInfo.getDuration() + " " + recordVideoResultInfo.getFilePath(), Toast.LENGTH_SHORT).show();
                        String filePath = recordVideoResultInfo.getFilePath();
                        DebugLog.i("录制成功，文件保存路径：" + filePath);
                        FileUploadRequestBean bean = new FileUploadRequestBean();
                        bean.setFilesType("mp4");
                        showLoading("视频处理中..");
                        FileUtils.compressVideo(activity, filePath, FileUtils.getPath() + "/aCompressVideo/", new PLVideoSaveListener() {
                            @Override
                            public void onSaveVideoSuccess(String filePath) {
                                DebugLog.i("视频压缩成功：" + filePath);
                                // Each listener callback hops to the UI thread before it touches
                                // the loading dialog or a toast, whichever thread it is called on.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                        ToastUtil.show("处理完成");
                                    }
                                });
                            }

                            @Override
                            public void onSaveVideoFailed(int errorCode) {
                                Log.e("snow", "save failed: " + errorCode);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                            }

                            @Override
                            public void onSaveVideoCanceled() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoading();
                                    }
                                });
                            }

                            @Override
                            public void onProgressUpdate(float percentage) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(RecorderManagerException e) {
                        Log.e("MainActivity", "onActivityResult: " + e.getErrorCode() + " " + e.getMessage());
                    }
                });
            }
        });

        // 扫一扫
        findViewById(R.id.scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result is not used in this handler.
                ScanUtils.getScanUtils().initScanUtils(MainActivity.this).scanCode(new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                    }
                });
            }
        });

        // 播放语音
        findViewById(R.id.play_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void printSummery(Map<String, Object> data) {
        // All four print methods follow the same rule: they need the address saved by Bluetooth
        // matching. An empty value shows a toast and nothing is sent to PrinterUtils.
        String deviceAddress = sharedPreferences.getString(DEVICE_ADDRESS_KEY, "");
        Log.i("打印机地址", deviceAddress);

        if (TextUtils.isEmpty(deviceAddress)) {
            Toast.makeText(getApplicationContext(), "请匹配蓝牙后再打印", Toast.LENGTH_SHORT).show();
        } else {
            PrinterUtils.printSummery(getApplicationContext(), deviceAddress, data);
        }
    }

    private void printTicket(TicketContentBean bean) {
        String deviceAddress = sharedPreferences.getString(DEVICE_ADDRESS_KEY, "");
        Log.i("打印机地址", deviceAddress);

        if (TextUtils.isEmpty(deviceAddress)) {
            Toast.makeText(getApplicationContext(), "请匹配蓝牙后再打印", Toast.LENGTH_SHORT).show();
        } else {
            PrinterUtils.printTicket(getApplicationContext(), deviceAddress, bean);
        }
    }

    private void printQRCode() {
        String deviceAddress = sharedPreferences.getString(DEVICE_ADDRESS_KEY, "");
        Log.i("打印机地址", deviceAddress);

        if (TextUtils.isEmpty(deviceAddress)) {
            Toast.makeText(getApplicationContext(), "请匹配蓝牙后再打印", Toast.LENGTH_SHORT).show();
        } else {
            PrinterUtils.printQRCode(getApplicationContext(), deviceAddress);
        }
    }

    private void printPicture(Bitmap bitmap) {
        String deviceAddress = sharedPreferences.getString(DEVICE_ADDRESS_KEY, "");
        Log.i("打印机地址", deviceAddress);

        if (TextUtils.isEmpty(deviceAddress)) {
            Toast.makeText(getApplicationContext(), "请匹配蓝牙后再打印", Toast.LENGTH_SHORT).show();
        } else {
            PrinterUtils.printBitmap(getApplicationContext(), deviceAddress, bitmap);
        }
    }

    /**
     * Searches the bonded devices for the printer whose name equals the prefix plus four
     * characters of its own MAC address. Example: "00:11:22:33:44:55" (length 17) gives
     * substring(12, 14) = "44" and substring(15) = "55", so the expected name is "CC3_4455".
     */
    private boolean hasPrinterBluetoothInBondList() {
        boolean isFind = false;
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        for (BluetoothDevice item : devices) {
            String address = item.getAddress();
            // devName is a field, so after the loop it holds the name built from the last bonded
            // device, whether or not that device matched.
            Log.i("打印机蓝牙名称", devName = DEVICE_TYPE + address.substring(address.length() - 5, address.length() - 3) + address.substring(address.length() - 2));
            if (!TextUtils.isEmpty(item.getName()) && item.getName().contains(DEVICE_TYPE)) {

                if (devName.equals(item.getName())) {
                    isFind = true;
                    // If several devices match, each one overwrites the saved address, so the last
                    // match wins.
                    sharedPreferences.edit().putString(DEVICE_ADDRESS_KEY, address).apply();
                }
            }
        }
        // True when at least one bonded device matched and its address was saved.
        return isFind;
    }

    //搜索周边蓝牙
    private void initBluetooth() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager.getAdapter();

        // Asks the system to enable Bluetooth when it is off. That request does not wait for the
        // user, so the receiver's STATE_ON branch starts the search again once the radio is on.
        checkBleDevice();//打开蓝牙
        // The receiver and discovery are set up only when no bonded printer matched. Otherwise the
        // saved address is already current.
        if (!hasPrinterBluetoothInBondList()) {//如果还没有配对过打印机
            registerBroadcast();//注册广播接收者
            boolean isStartSearch = startSearchBltDevice();//开启搜索
            Log.i("是否打开搜索", "" + isStartSearch);
        }
    }

    // 注册广播通信
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 绑定状态更新
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);// 扫描状态更新
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // 注册广播接收器，接收并处理搜索结果
        registerReceiver(receiver, filter);

    }

    /**
     * Handles Bluetooth broadcasts. Each unbonded, named device found is checked against the name
     * derived from its address, a match is saved as the printer address, and a STATE_ON change
     * restarts discovery.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped here, because hasPrinterBluetoothInBondList already
                // checked them.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (!TextUtils.isEmpty(device.getName())) {
                        Log.i("蓝牙列表 BOND_BONDED", "名称：" + device.getName() + ";   地址：" + device.getAddress());
                        //CC3应该匹配后四位
                        String address = device.getAddress();
                        devName = DEVICE_TYPE + address.substring(address.length() - 5, address.length() - 3) + address.substring(address.length() - 2);
                        Log.i("打印机蓝牙名称", devName);

                        // Loading is shown for each named device found. A device carrying the
                        // prefix dismisses it at once, and any other device schedules a dismissal
                        // 10 s later.
                        showLoading();
                        if (device.getName().contains(DEVICE_TYPE)) {
                            dismissLoading();
                            if (devName.equals(device.getName())) {
                                // 保存打印机物理地址, 方便下一次识别
                                sharedPreferences.edit().putString(DEVICE_ADDRESS_KEY, address).apply(); //保存到SharedPreferences
                                Toast.makeText(getApplicationContext(), "匹配成功", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // loading is never null here, because showLoading above
                                    // creates it before this runnable is posted.
                                    loading.dismiss();
                                }
                            }, 10000);
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
                // Starts the search again when the adapter reports STATE_ON, for example after
                // checkBleDevice asked the user to enable Bluetooth.
                startSearchBltDevice();// 蓝牙打开后再开始搜索
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                Log.e("TAG", "onReceive: 搜索完成");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when initBluetooth found no bonded printer.
        // Unregistering one that was never registered throws IllegalArgumentException, which this
        // try block catches.
        try {
            unregisterReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //清除缓存
    private void clearCache() {
        // Deletes the app cache directory recursively, including the directory itself.
        File dir = getCacheDir().getAbsoluteFile();
        deleteFile(dir);
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory. A path that does not exist is ignored.
     */
    public void deleteFile(File path) {
        if (path.exists()) {                    // 判断文件是否存在
            if (path.isFile()) {                // 判断是否是文件
                path.delete();                    // 删除文件
            } else if (path.isDirectory()) {        // 否则如果它是一个目录
                File[] files = path.listFiles();        // 声明目录下所有的文件 files[];

                for (int i = 0; i < files.length; i++) {    // 遍历目录下所有的文件
                    deleteFile(files[i]);            // 把每个文件 用这个方法进行迭代
                }

            }
            // Also runs for plain files. A second delete on a file already removed just returns
            // false.
            path.delete();
        }
    }

    // 解除注册，结束广播
    public void unregisterReceiver() {
        // Acts only once initBluetooth has obtained an adapter. Discovery is cancelled as well.
        if (mBluetoothAdapter != null) {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    // 蓝牙搜索
    private boolean startSearchBltDevice() {
        // Android 获取蓝牙是否可用
        checkBleDevice();

        // 搜索之前判断是否正在搜索
        if (mBluetoothAdapter.isDiscovering()) {
            stopSearchBltDevice();
        }

        // startDiscovery returns immediately, and its result tells the caller whether the scan
        // began. Found devices then arrive in receiver as ACTION_FOUND.
        Log.i("bluetooth", "本机蓝牙地址：" + mBluetoothAdapter.getAddress());
        // 利用蓝牙适配器去搜索周边的设备
        return mBluetoothAdapter.startDiscovery();
    }

    // 停止搜索
    public void stopSearchBltDevice() {
        // The null check matters because the page can call isOpenBluetooth(false) before
        // initBluetooth has set the adapter.
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();                   //强制关闭蓝牙
            mBluetoothAdapter.cancelDiscovery();        //取消搜索
        }
    }

    /**
     * 打开蓝牙
     */
    public void checkBleDevice() {
        if (mBluetoothAdapter != null) {
            // 判断蓝牙是否可用
            if (!mBluetoothAdapter.isEnabled()) {
                // Shows the system prompt to enable Bluetooth. The user's answer is not awaited
                // here.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            Log.i("blueTooth", "该手机不支持蓝牙");
        }
    }

    //-----------------------------录音和权限-----------------------------------------------
    private AudioUtils audioUtils;

    /**
     * Request code for the EasyPhotos camera. initPermission also uses it when it opens location
     * settings.
     */
    private static final int REQUEST_CAMERA = 100;

    /**
     * This overload keeps whatever text the dialog was created with.
     */
    private void showLoading() {
        if (loading == null) {
            loading = new Loading_view(this, R.style.CustomDialog);
        }
        loading.show();
    }

    /**
     * The text is passed only to the constructor, so it takes effect only when this call is the
     * one that creates the dialog.
     */
    private void showLoading(String content) {
        if (loading == null) {
            loading = new Loading_view(this, content, R.style.CustomDialog);
        }

        // The showing check avoids calling show twice when several steps share the dialog.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    private void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    // 重写Activity的onKeyDown方法，自定义返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first walks the WebView history. Only when the page cannot go back does the
        // activity handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 点击返回按钮
            if (webView.canGoBack()) {//判断WebView是否可以回退
                webView.goBack();// 返回上个页面
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    //region 权限
    private String[] permissionList = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };

    /**
     * Requests the whole permission list when coarse location is missing. Then, regardless of that
     * answer, it sends the user to location settings if the GPS provider is off.
     */
    private void initPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissionList, 10);
            }
        }
        //检测是否打开GPS 并提醒跳转
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpenGPS = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Intent i = null;
        boolean needToOpenGPS = false;

        if (!isOpenGPS) {//判断是否开启GPS
            needToOpenGPS = true;
            i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
        if (needToOpenGPS) {
            startActivityForResult(i, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry is checked, for every request code (10 from initPermission, 1 from
        // callPhone), and the same message about the dialling permission is shown each time.
        if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请允许拨号权限后重试", Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    @SuppressLint("JavascriptInterface")
    private void initWeb() {
        // The page runs with JavaScript on, a wide viewport, zoom with hidden controls, no HTTP
        // cache (LOAD_NO_CACHE), and no HTTP content inside HTTPS pages.
        webView = findViewById(R.id.wv_content);

        WebSettings webSettings = webView.getSettings();

        //设置自适应屏幕，两者合用
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true); //设置WebView是否支持JavaScript

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setUseWideViewPort(true); //使用宽视口
        webSettings.setSupportMultipleWindows(true); // 多窗口

        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件

        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列布局
        webSettings.setDisplayZoomControls(false); // 隐藏缩放控件

        //缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE); // 设置H5缓存的最大值

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);// https页面不加载http内容

        // Exposed to the page as window.android. @JavascriptInterface methods run on a WebView
        // background thread rather than the UI thread, which is why clearCaches and changeEnv post
        // their UI work through runOnUiThread.
        webView.addJavascriptInterface(new Object() {

            // region 手动同步控制蓝牙
            @JavascriptInterface
            public void isAgreeProtocal(boolean isAgree) {
                DebugLog.i("==========同意隐私政策=============== isAgreeProtocal:" + isAgree);
            }

            @JavascriptInterface
            public boolean isOpenBluetooth(boolean isOpen) {
                DebugLog.i("==========控制打开蓝牙=============== isOpen:" + isOpen);
                if (isOpen) {
                    initBluetooth();
                } else {
                    stopSearchBltDevice();
                }
                return isOpen;
            }
            // endregion

            JSONObject object;

            // region 推送Id
            @JavascriptInterface
            public String getDevPushId() {
                try {
                    object = new JSONObject();

                    // 个推Id
                    geTuiCid = pushManager.getClientid(getApplicationContext());

                    object.put("pushToken", geTuiCid);
                    object.put("manufacturer", Build.MANUFACTURER.toLowerCase()); //厂商
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DebugLog.i("===厂商推送===== 数据:" + object.toString());
                return Objects.requireNonNull(object).toString();
            }
            // endregion

            @JavascriptInterface
            public void thermalReceiptsPrinte(String jsonStr) {
                DebugLog.i("打印小票内容：" + jsonStr);
                // A null parse result is reported with a toast and nothing is printed. Otherwise
                // the bean goes to printTicket, which still needs a saved printer address.
                TicketContentBean contentBean = JsonUtil.parseJsonObject(jsonStr, TicketContentBean.class);

                if (contentBean == null) {
                    Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                printTicket(contentBean);
            }

            @JavascriptInterface
            public void summaryPrinte(String jsonStr) {
                Map<String, Object> data = JsonUtil.jsonToMap(jsonStr);
                DebugLog.i("总结打印内容：" + jsonStr);
                // An empty map counts as missing content and is not printed.
                if (data.size() > 0) {
                    printSummery(data);
                } else {
                    Toast.makeText(getApplicationContext(), "获取内容失败", Toast.LENGTH_SHORT).show();
                }
            }

            @JavascriptInterface
            public void qrcode(String jsonStr) {
                // jsonStr is only logged; printQRCode takes no content from the page.
                DebugLog.i("二维码打印：" + jsonStr);

                printQRCode();
            }

            // 根据bitmap的宽设置缩放的倍数来缩放图片
            @JavascriptInterface
            public void printBitmap(String url, final int bitmapWidth) {
                // The first and last characters of url are removed before loading, so a value
                // wrapped in double quotes loses them. Glide loads asynchronously, and printing
                // happens only in onResourceReady after scaling.
                DebugLog.i("通用打印默认宽度：" + bitmapWidth);
                DebugLog.i("通用打印：" + url.substring(1, url.length() - 1));

                Glide.with(MainActivity.this).asBitmap().load(url.substring(1, url.length() - 1))
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                bitmap = createScaledBitmap(bitmap, bitmapWidth);
                                printPicture(bitmap);
                            }
                        });
            }

            // region 通用打印
            /**
             * 图片缩放比例
             * @param bitmap 原图
             * @param width 缩放后的宽度
             * @return 缩放后的图片
             */
            private Bitmap createScaledBitmap(Bitmap bitmap, int width) {
                // One scale factor from the target width keeps the aspect ratio. Width 384 on a
                // 768×1000 image gives scale 0.5 and a 384×500 bitmap.
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float scale = ((float) width) / bitmapWidth;
                Matrix matrix = new Matrix();

                matrix.postScale(scale, scale);
                // 得到新的图片
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                return bitmap;
            }
            // endregion

            // region 电话
            @JavascriptInterface
            public void callPhone(String phoneNO) {
                // Without CALL_PHONE it asks for it under request code 1 and returns without
                // dialling, so the page must call again after the grant. With the permission,
                // ACTION_CALL dials directly.
                DebugLog.i("打电话：" + phoneNO);
                //动态获取打电话的权限
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.CALL_PHONE}, 1);

                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phoneNO);
                    intent.setData(data);
                    startActivity(intent);
                }
            }
            // endregion

            // region 获取经纬度
            private String locationJson = "";

            @SuppressLint("MissingPermission")
            @JavascriptInterface
            public String getLocationInfo() {
                // Reset on each call so that a failed lookup returns an empty string rather than
                // an earlier result.
                locationJson = "";

                try {
                    // If this returns null, getLatitude throws and the catch below leaves
                    // locationJson empty.
                    AMapLocation mapLocation = GDLocationUtils.getGdLocationUtils().getMapLocation();

                    String latitude = String.valueOf(mapLocation.getLatitude());//获取纬度
                    String longitude = String.valueOf(mapLocation.getLongitude());//获取经度
                    String address = mapLocation.getAddress();//获取地址

                    if (mapLocation != null) {
                        JSONObject jsonObject = new JSONObject();

                        // All three values are stored as strings, for example "latitude": "30.5".
                        jsonObject.put("longitude", longitude);
                        jsonObject.put("latitude", latitude);
                        jsonObject.put("address", address);

                        locationJson = jsonObject.toString();
                    }

                    DebugLog.i("获取经度：" + latitude);
                    DebugLog.i("获取纬度：" + longitude);
                    DebugLog.i("获取地址：" + address);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                DebugLog.i("获取经纬度交互成功：" + locationJson);
                return locationJson;
            }
            // endregion

            // region 清除缓存
            @JavascriptInterface
            public void clearCaches() {
                // Clears web storage, then the app cache directory, then reloads the page on the
                // UI thread, where WebView calls have to run.
                WebStorage.getInstance().deleteAllData();
                activity.clearCache();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.reload();
                    }
                });
            }
            // endregion

            // region 切换环境地址
            @JavascriptInterface
            public void changeEnv() {
                DebugLog.i("===切换环境地址===");
                // showEnvDialog creates dialogs, so it is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEnvDialog();
                    }
                });
            }
            // endregion

            // region 获取环境地址
            @JavascriptInterface
            public String getEnvAddress() {
                DebugLog.i("===环境地址===");
                // Returns the raw saved JSON, not only the address. When no environment has been
                // saved the page gets whatever readEnvUrl returns for that case.
                String url = FileUtils.readEnvUrl();
                DebugLog.i(url);
                return url;
            }
            // endregion

            // region 录音
            @JavascriptInterface
            public void recording(String jsonData) {
                DebugLog.i("===触发录音===");
                try {
                    // Missing keys throw here and no recording starts. Otherwise the mp3
                    // parameters are stored before recording, because uploadMediaFile's audio
                    // branch uses fileUploadRequestBean without a null check.
                    JSONObject bean = new JSONObject(jsonData);
                    String applyId = bean.getString("applyId");
                    String token = bean.getString("token");

                    fileUploadRequestBean = new FileUploadRequestBean();
                    fileUploadRequestBean.setFilesType("mp3");
                    fileUploadRequestBean.setId(applyId);
                    fileUploadRequestBean.setToken(token);

                    audioUtils.startRecorder();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // endregion

            // region 图片上传
            @JavascriptInterface
            public void photo(String jsonParams) {
                DebugLog.i("===图片上传===");
                showSelectPhotoDialog(jsonParams);
            }
            // endregion

            // region 视频上传
            @JavascriptInterface
            public void video(String jsonParams) {
                DebugLog.i("===视频上传===");
                showSelectVideoDialog(jsonParams);
            }
            // endregion

            // region 扫一扫
            @JavascriptInterface
            public void scan() {
                DebugLog.i("===扫一扫===");

                // The scanned content is passed to the page through callWebUploadScan; the page's
                // reply is only logged.
                ScanUtils.getScanUtils().initScanUtils(MainActivity.this).scanCode(new QrManager.OnScanResultCallback() {
                    @Override
                    public void onScanSuccess(ScanResult scanResult) {
                        DebugLog.i("扫一扫结果：" + scanResult);
                        webUtils.initWebView(webView).callWebUploadScan(scanResult.content, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String response) {
                                // 扫一扫结果成功回调
                                DebugLog.i("扫一扫发送成功回调：" + response);
                            }
                        });
                    }
                });
            }
            // endregion
        }, "android");

        // An intent extra "pathUrl" wins. Otherwise the message of the saved environment JSON is
        // used. With neither, nothing loads here until showEnvDialog verifies an address.
        String pathUrl = getIntent().getStringExtra("pathUrl");
        if (!TextUtils.isEmpty(pathUrl)) {
            url = pathUrl;
        } else {
            // 本地保存的环境地址
            String jsonStr = FileUtils.readEnvUrl();
            BaseBean<String> bean = JsonUtil.parseJsonObject(jsonStr, BaseBean.class);
            if (bean != null) {
                url = bean.message;
            }
        }

        DebugLog.i("加载地址为：" + url);
        if (!TextUtils.isEmpty(url)) {
            DebugLog.i("加载地址为：" + url);
            webView.loadUrl(url);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 站外链接交给系统打开，不在带有 android 接口的 WebView 中加载
                String page = view.getUrl();
                // A link on the same host as the current page, or any link while no page is
                // loaded, returns false and loads in this WebView. Any other host is handed to
                // ACTION_VIEW.
                if (page == null || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(page).getHost())) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
        });

        /**
         * 文件选择与加载进度处理
         */
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback, acceptType);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // Only the first pending legacy callback is kept. A new request is dropped while
                // one is still waiting.
                if (mUploadMessage != null) {
                    return;
                }
                mUploadMessage = valueCallback;

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "");
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 % progress network images are unblocked again. initWeb already sets this
                // to false.
                if (i == 100) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }

            // 监听文件上传控件被点击
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // The callback is completed later: with null by dialog cancel or a cancelled
                // activity result, and with a URI for CameraCode. Returning true tells the WebView
                // the app will answer. Accept types are only logged, and no picker is opened here.
                mUploadCallbackAboveL = filePathCallback;

                String[] acceptTypes = fileChooserParams.getAcceptTypes();

                for (String type : acceptTypes) {
                    if (type.contains("image/*")) {
                        DebugLog.i("======从相册取图片========");
                    } else if (type.contains("video/*")) {
                        DebugLog.i("======从相册取视频========");
                    }
                }

                return true;
            }
        });

        findViewById(R.id.play_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Legacy single-URI callback, kept only by the openFileChooser overloads.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending chooser callback from onShowFileChooser. It is cleared after a cancel so the next
     * request starts fresh.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK handles the camera and CameraCode results. RESULT_CANCELED, for any request
        // code, completes the pending chooser with null.
        if (resultCode == RESULT_OK) {
            // 拍照的结果
            if (requestCode == REQUEST_CAMERA) {
                try {
                    // Uses the JSON stored by openCamera. Only the first photo in the
                    // "keyOfEasyPhotosResult" extra is compressed and uploaded.
                    JSONObject bean = new JSONObject(takePhotoUploadParamsJson);
                    String applyId = bean.getString("applyId");
                    String token = bean.getString("token");
                    fileUploadRequestBean = new FileUploadRequestBean();
                    fileUploadRequestBean.setFilesType("jpg");
                    fileUploadRequestBean.setId(applyId);
                    fileUploadRequestBean.setToken(token);

                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    DebugLog.i("--拍照后回调："+photos.size());
                    Photo photo = photos.get(0);

                    showLoading("图片处理中..");
                    CompressUtils.compressPhoto(this, photo.path, new CompressUtils.CompressPhotoCallBack() {
                        @Override
                        public void onSuccess(File file) {
                            dismissLoading();
                            if (file.exists()) {
                                uploadPhoto(file, 0, 0);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            dismissLoading();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 录像的情况
            if (requestCode == CameraCode) {
                Uri uri = data.getData();
                DebugLog.i("视频uri:" + uri);
                DebugLog.i("视频path:" + UriUtils.getFileAbsolutePath(this, uri));
                // The single URI is wrapped in an array, the form onShowFileChooser's callback
                // expects.
                results = new Uri[]{uri};
                mUploadCallbackAboveL.onReceiveValue(results);
            }
        } else if (resultCode == RESULT_CANCELED) {
            DebugLog.i("取消上传");
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
            }
            mUploadCallbackAboveL = null;
        }

        // super is called last so that FragmentActivity can still route results meant for its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据图片文件返回Uri
     *
     * @param imageFile 图片文件
     * @return 图片的Uri
     */
    private Uri getImageContentUri(File imageFile) {
        // Looks the image up in MediaStore by file path; a row with id 42 gives
        // ".../images/media/42". Without a row, an existing file is inserted and its new URI
        // returned. A missing file gives null, and any exception also ends in null.
        Uri uri = null;
        try {
            String filePath = imageFile.getAbsolutePath();
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                    new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return uri;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return uri;
        }
    }

    public void callWebRecord(String jsonData, boolean isVideo) {
        // Sends the upload response to the page. Video goes through callWebUploadVideo. Audio
        // first calls BallUtils.closeDesk and then callWebUploadRecord.
        ActiveCallWebUtils activeCallWebUtils = webUtils.initWebView(webView);
        if (isVideo) {
            activeCallWebUtils.callWebUploadVideo(jsonData, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String response) {
                    // 视频发送成功回调
                    DebugLog.i("视频发送成功回调：" + response);
                }
            });
        } else {

            BallUtils.getBallUtils(this).closeDesk();

            activeCallWebUtils.callWebUploadRecord(jsonData, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String response) {
                    // 音频发送成功回调
                    DebugLog.i("音频发送成功回调：" + response);
                }
            });
        }
    }

    public void callWebPhoto(String jsonData) {
        // Called once per uploaded image, so a multi-image selection produces one page call per
        // file.
        ActiveCallWebUtils activeCallWebUtils = webUtils.initWebView(webView);

        activeCallWebUtils.callWebUploadPhotos(jsonData, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String response) {
                // 图片发送成功回调
                DebugLog.i("图片发送成功回调：" + response);
            }
        });
    }

    public void uploadMediaFile(final File file, final boolean isVideo) {
        try {
            // Video requires an existing bean, otherwise a toast is shown and the method returns;
            // its type is forced to mp4. Audio sets mp3 on a bean that must already have been set,
            // as recording does.
            if (isVideo) {
                if (fileUploadRequestBean == null) {
                    ToastUtil.show("参数错误");
                    return;
                } else {
                    fileUploadRequestBean.setFilesType("mp4");
                }
            } else {
                fileUploadRequestBean.setFilesType("mp3");
            }

            // Loading is posted to the UI thread so this method can be called from any thread,
            // such as a compress callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading("文件上传中..");
                }
            });
            // On success, loading is dismissed and the server JSON goes to callWebRecord. On
            // failure loading is only dismissed. An IOException from preparing the upload is
            // caught below.
            RetrofitUtils.getRetrofitUtils().uploadFile(file, fileUploadRequestBean, new RetrofitUtils.UploadFileCallback() {
                @Override
                public void success(final String jsonData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                    DebugLog.i("上传成功");
                    callWebRecord(jsonData, isVideo);
                }

                @Override
                public void fail(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * count and totalNum control the loading dialog: it is shown only when count is 0 and, on
     * success, dismissed only when count equals totalNum. Every caller here passes 0 and 0, so
     * each upload shows and closes it itself, and any failure always dismisses it.
     */
    public void uploadPhoto(File filePath, final int count, final int totalNum) {
        try {
            if (fileUploadRequestBean == null) {
                ToastUtil.show("参数错误");
                return;
            }

            if (count == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("文件上传中..");
                    }
                });
            }

            RetrofitUtils.getRetrofitUtils().uploadFile(filePath, fileUploadRequestBean, new RetrofitUtils.UploadFileCallback() {
                @Override
                public void success(String jsonData) {
                    if (count == totalNum) {
                        DebugLog.i("全部图片上传成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                    // Each success is reported to the page, whether or not it was the last upload.
                    callWebPhoto(jsonData);
                }

                @Override
                public void fail(String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
