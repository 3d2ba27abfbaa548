/*
 * Settings screen that shows the app version and cache size and lets the user open the complaint
 * and disclaimer pages, check for updates, clear the cache, log out and upload a diagnostic log
 * bundle. LogUploader runs the upload on a TaskExecutor thread: it looks up the public IP from a
 * local endpoint, zips the log, database and P2P log folders, fetches OSS credentials through
 * LoginApi and puts the zip into the bucket. Upload progress is kept in a static sending flag plus
 * a status code and log ID saved with SpUtils, so a reopened screen shows the last result. Status
 * text always reaches the view through showSendInfo on the UI thread.
 */
package com.lanrero.phone.mine.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lanrero.framework.dialog.CloudDialog;
import com.lanrero.framework.net.NetworkUtil;
import com.lanrero.framework.util.AppVersion;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.framework.util.ZipUtil;
import com.lanrero.phone.App;
import com.lanrero.phone.AppFlavors;
import com.lanrero.phone.R;
import com.lanrero.phone.activity.BaseActivity;
import com.lanrero.phone.config.UrlConstants;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.HttpGetClient;
import com.lanrero.phone.http.TaskExecutor;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.login.session.LoginManager;
import com.lanrero.phone.model.OssConfig;
import com.lanrero.phone.util.DelayedAction;
import com.lanrero.phone.util.SpUtils;
import com.lanrero.sdk.openapi.YSSdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {

    private TextView versionView;
    private TextView cacheView;
    private TextView sendInfoView;

    /**
     * Created in onCreate and tied to this instance by a weak reference; the upload state it
     * reports is shared across instances.
     */
    private LogUploader logUploader;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentContentView(R.layout.activity_mine_setting);
        setupTopBar("设置");
        initViews();
        bindClicks();

        // Logout is offered only to a logged-in user; the click listener is still bound, but the
        // hidden view cannot be tapped.
        if (!LoginManager.getInstance().isLoggedIn()) {
            findViewById(R.id.tv_setting_logout).setVisibility(View.GONE);
        }

        // Restores the last upload state. The in-process sending flag wins, then a saved status of
        // 3 (failed) or 2 (sent, with the saved ID). Anything else, including 0 or a status 1 left
        // behind after the process died, shows an empty line.
        logUploader = new LogUploader(this);
        if (LogUploader.sending) {
            showSendInfo("正在发送");
        } else if (logUploader.getSendStatus() == 3) {
            showSendInfo("发送失败");
        } else if (logUploader.getSendStatus() == 2) {
            showSendInfo("已发送，日志ID：" + logUploader.getLogId());
        } else {
            showSendInfo("");
        }

    }

    private void initViews() {
        versionView = (TextView) findViewById(R.id.tv_version);
        cacheView = (TextView) findViewById(R.id.tv_cache);
        sendInfoView = (TextView) findViewById(R.id.tv_send_info);
        sendInfoView.setText("");
        // Cache size text comes from FileUtil and is read again after the cache is cleared.
        String cacheSize = FileUtil.getCacheSize();
        cacheView.setText(cacheSize);
        versionView.setText(AppVersion.getVersionName());
    }

    private void bindClicks() {
        findViewById(R.id.view_setting_complaint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActivityOpenUrl.start ignores the tap if the configured URL is empty.
                ActivityOpenUrl.start(SettingActivity.this, "投诉", UrlConstants.complaintUrl);
            }
        });

        findViewById(R.id.view_setting_statement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityOpenUrl.start(SettingActivity.this, "免责声明", UrlConstants.declareUrl);
            }
        });

        findViewById(R.id.view_setting_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUpdateActivity.start(SettingActivity.this);
            }
        });
        findViewById(R.id.view_setting_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("是否清除缓存");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears first, then re-reads the size, so the label shows what is left.
                        FileUtil.clearCache();
                        String cacheSize = FileUtil.getCacheSize();
                        cacheView.setText(cacheSize);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();

            }
        });

        findViewById(R.id.view_setting_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSendLog();
            }
        });

        findViewById(R.id.tv_setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setMessage("是否退出登录");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog stays for 800 ms, and only after that delay does the
                        // session end and the screen close.
                        LoadingDialog.showLoading(SettingActivity.this);
                        LoadingDialog.closeAfterDelay(800, new DelayedAction.Callback() {
                            @Override
                            public void onDelayElapsed() {
                                LoginApi.logout();
                                finish();
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();

            }
        });
    }

    /**
     * Posts to the UI thread because LogUploader reports status from its background task.
     */
    private void showSendInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendInfoView.setText(msg);
            }
        });
    }

    private void confirmSendLog() {
        CloudDialog.showConfirm(this, "", "是否发送错误日志", "发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logUploader.uploadLogs();
            }
        });
    }

    /**
     * Static, so it holds no implicit reference to the activity. The WeakReference lets the
     * activity be collected while an upload runs; status text is then dropped, but the status is
     * still saved.
     */
    private static class LogUploader {

        private final WeakReference<SettingActivity> activityRef;

        private LogUploader(SettingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Process-wide in-progress flag, set by updateStatus(1) and cleared by any other status.
         * It blocks a second upload while one is running, and unlike the saved status it is lost
         * when the process dies.
         */
        private static boolean sending = false;

        private void showStatus(String msg) {
            SettingActivity activity = activityRef.get();
            if (activity != null) {
                activity.showSendInfo(msg);
            }
        }

        /**
         * Status codes are 1 sending, 2 sent and 3 failed. The code is saved first, sending is
         * reset and raised again only for 1, then the matching text is shown; any other code is
         * stored without changing the text.
         */
        private void updateStatus(int status) {
            SpUtils.putInt("prefer_common_name", "log_send_status", status);
            sending = false;
            if (status == 1) {
                sending = true;
                showStatus("正在发送");
            } else if (status == 3) {
                showStatus("发送失败");
            } else if (status == 2) {
                showStatus("已发送，日志ID：" + getLogId());
            }
        }

        /**
         * Called only after the zip is created, so a failed compress keeps the previous ID, and
         * the sent message shows whichever ID was saved last.
         */
        private void saveLogId(String logId) {
            SpUtils.putString("prefer_common_name", "key_log_id", logId);
        }

        private int getSendStatus() {
            return SpUtils.getInt("prefer_common_name", "log_send_status", 0);
        }

        private String getLogId() {
            return SpUtils.getString("prefer_common_name", "key_log_id", "");
        }

        /**
         * Rejects the request when offline or when sending is already set. Otherwise it sets
         * status 1 on the calling thread before queuing the work, so a second tap already sees
         * sending set.
         */
        private void uploadLogs() {
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.show("网络不可用，请稍后再试");
                return;
            }

            if (sending) {
                ToastUtil.show("日志正在发送中，请不要频繁点击");
                return;
            }

            updateStatus(1);
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    //step 1. 获取公网ip
                    String p2pPort = String.valueOf(YSSdk.getP2PPort());
                    // Local endpoint on the P2P port reported by YSSdk; its publicIP field goes
                    // into the zip name. Any failure, including a non-JSON reply, falls back to
                    // noIP so the upload continues, while a reply without publicIP gives an empty
                    // string and a name such as 5072_.zip.
                    String url = String.format("http://127.0.0.1:%s/ajax/login", p2pPort);
                    String publicIp;
                    try {
                        String response = HttpGetClient.get(url, "");
                        JSONObject json = new JSONObject(response);
                        publicIp = json.optString("publicIP");
                    } catch (Exception e) {
                        publicIp = "noIP";
                        Log.d("SettingActivity","获取公网ip失败，e = " + e);
                    }
                    Log.d("SettingActivity","1.获取公网ip完成：" + publicIp);

                    //step 2. 压缩文件
                    String logsDir = FileUtil.getRootDir() + "/sdk/" + AppFlavors.getAppKey() + "/logs";
                    String databaseDir = FileUtil.getRootDir() + "/sdk/" + AppFlavors.getAppKey() + "/database";
                    String p2pDir = FileUtil.getRootDir() + "/yunshang/p2plogs";

                    List<String> sourceFiles = new ArrayList<>();
                    sourceFiles.add(logsDir);
                    sourceFiles.add(databaseDir);
                    //增加p2p日志
                    sourceFiles.add(p2pDir);


                    String logId = newUploadId();
                    String zipName = logId + "_" + publicIp + ".zip";
                    String zipFile = FileUtil.getExportDir() + "/" + zipName;
                    //打包
                    try {
                        // A compress failure ends the task with status 3 before any credentials
                        // are requested.
                        ZipUtil.compress(sourceFiles, zipFile);
                        saveLogId(logId);
                    } catch (Exception e) {
                        Log.d("SettingActivity", "压缩文件失败，e = " + e);
                        ToastUtil.show("压缩日志文件失败");
                        updateStatus(3);
                        return;
                    }
                    Log.d("SettingActivity","2.压缩文件完成：" + zipFile);

                    //step 3. 上传
                    //获取oss配置
                    OssConfig ossConfig = new OssConfig();
                    // The response data is parsed before success is checked, but the parsed config
                    // is used only on success.
                    ApiResponse response = LoginApi.fetchOssAuth();
                    ossConfig.parse(response.getData());
                    Log.d("SettingActivity", "3.获取oss授权结束：isSuccess=" + response.isSuccess() + " code=" + response.getCode() + " msg=" + response.getMsg());

                    //获取oss 授权失败
                    if (!response.isSuccess()) {
                        updateStatus(3);
                        ToastUtil.show("获取oss授权失败");
                    } else {
                        //阿里云oss授权认证
                        OSSStsTokenCredentialProvider stsTokenCredentialProvider = new OSSStsTokenCredentialProvider(ossConfig.getAccessKeyId(), ossConfig.getAccessKeySecret(), "");
                        // A client is built for each upload from the fetched endpoint and key
                        // pair; the object key is the configured prefix followed by the zip name.
                        OSS oss = new OSSClient(App.getAppContext(), ossConfig.getEndpoint(), stsTokenCredentialProvider);
                        String zipObjectKey = ossConfig.getObjectPrefix() + zipName;
                        PutObjectRequest putRequest = new PutObjectRequest(ossConfig.getBucket(), zipObjectKey, zipFile);
                        try {
                            // putObject is the blocking call, which is why the task runs off the
                            // UI thread; success records status 2 and shows the saved ID.
                            oss.putObject(putRequest);
                            updateStatus(2);
                            Log.d("SettingActivity", "上传成功");
                        } catch (Exception e) {
                            updateStatus(3);
                            ToastUtil.show("上传日志失败");
                            // ServiceException carries the server's request ID, error code and
                            // host ID, which are logged; other exceptions, such as client or
                            // network errors, are logged as they are.
                            if (e instanceof ServiceException) {
                                // 服务异常
                                ServiceException serviceException = (ServiceException) e;
                                Log.e("SettingActivity", "上传日志失败, RequestId=" + serviceException.getRequestId() + "\n ErrorCode=" + serviceException.getErrorCode()
                                        + "\n HostId=" + serviceException.getHostId() + "\n RawMessage=" + serviceException.getRawMessage());
                            } else {
                                Log.e("SettingActivity", "上传日志失败，exception = " + e);
                            }


                        }
                        Log.d("SettingActivity","4.上传文件结束");
                        sending = false;
                    }

                }
            });
        }

        /**
         * Builds a four-digit ID. nextInt(9) gives 0 to 8, and the modulo steps leave those values
         * unchanged, so the first digit is 1 to 9 and each of the other three is 0 to 8. For draws
         * 4, 0, 7, 2 the ID is 5072. IDs are random, not unique.
         */
        private String newUploadId() {
            StringBuilder sb = new StringBuilder();
            sb.append(1 + new Random().nextInt(9) % 9);
            for (int i = 0; i < 3; i++) {
                sb.append((0 + new Random().nextInt(9)) % 10);
            }
            return sb.toString();
        }
    }
 }
