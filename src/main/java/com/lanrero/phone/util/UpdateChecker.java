/*
 * Fetches the latest version info from the server and compares its version with the installed
 * version code. Depending on the result, it shows a forced-update dialog, an optional update
 * dialog or a toast. The install button starts an ImageDownloader.DownloadTask behind a progress
 * dialog, and a successful download leads to an install prompt that hands the APK path to
 * AppVersion.installApk. The static checked flag holds the "don't remind" tick of the current
 * update dialog. The static downloadCancelled flag separates a user cancel from a real failure.
 * For required updates, cancelling at any dialog finishes the activity.
 */
package com.lanrero.phone.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrero.framework.AppContext;
import com.lanrero.framework.dialog.CloudDialog;
import com.lanrero.framework.download.ImageDownloader;
import com.lanrero.framework.util.AppVersion;
import com.lanrero.framework.util.FileUtil;
import com.lanrero.framework.util.ToastUtil;
import com.lanrero.phone.R;
import com.lanrero.phone.dialog.LoadingDialog;
import com.lanrero.phone.http.ApiResponse;
import com.lanrero.phone.http.ResponseCallback;
import com.lanrero.phone.login.session.LoginApi;
import com.lanrero.phone.model.UpdateInfo;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.File;
import java.util.List;

public class UpdateChecker {

    /**
     * The one-argument form always checks silently, with no loading dialog and no toast when
     * already up to date.
     */
    public static void checkUpdate(Activity activity) {
        checkUpdate(activity, true);
    }

    /**
     * 是否勾选了不再提示
     */
    private static boolean checked = false;

    /**
     * 检查版本更新
     */
    public static void checkUpdate(final Activity activity, final boolean silent) {

        // The loading dialog is shown only for a check the user asked for, and it is closed under
        // the same condition when the response arrives.
        if (!silent) {
            LoadingDialog.showLoading(activity);
        }
        LoginApi.fetchLatestVersion(new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse response) {

                if (!silent) {
                    LoadingDialog.closeLoading();
                }
                // A failed response ends the check with no message, even when it is not silent.
                if (response.isSuccess()) {
                    UpdateInfo info = new UpdateInfo();
                    info.parseJson(response.getData());

                    // A required update returns here whether or not it is newer. It skips the
                    // key_check_version preference and the up-to-date toast, so the "don't remind"
                    // choice never suppresses a forced update.
                    if (info.isRequired()) {   //强制更新的需要做更多一些逻辑
                        if (info.getVersion() > AppVersion.getVersionCode()) {
                            showForceUpdateDialog(activity, info);
                        }
                        return;
                    }
                    // For a check the user asked for, a newer version opens the dialog, and
                    // anything else shows the up-to-date toast.
                    if (!silent) {  //非强制、非静默检查更新
                        if (info.getVersion() > AppVersion.getVersionCode()) {
                            showUpdateDialog(activity, info, silent);
                        } else {
                            ToastUtil.show("当前已是最新版本");
                        }
                    } else {
                        // 如果可以显示检查版本，则检查
                        if (SpUtils.getBoolean("prefer_common_name", "key_check_version", true)) {
                            // 判断服务器版本高于当前版本
                            if (info.getVersion() > AppVersion.getVersionCode()) {
                                // A silent check reaches this point only while key_check_version
                                // is true or absent. It becomes false only when the update dialog
                                // is cancelled with the box ticked.
                                showUpdateDialog(activity, info, silent);
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 强制版本提示框
     *
     */
    private static void showForceUpdateDialog(final Activity activity, final UpdateInfo info) {

        // Each summary line gets a trailing newline, so title "2.1" with lines ["a","b"] produces
        // "新版本2.1，软件大小" + size + "\n\na\nb\n".
        String size = FileUtil.formatSize(info.getSize());
        List<String> summaryLines = info.getSummaryLines();
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < summaryLines.size(); i++) {
            summary.append(summaryLines.get(i)).append("\n");
        }
        String title = "新版本" + info.getTitle() + "，软件大小" + size + "\n\n" + summary.toString();
        final CloudDialog dialog = new CloudDialog(activity);
        // With back disabled, the only ways out are installing or cancelling, and cancelling
        // finishes the activity.
        dialog.disableBack();
        dialog.setTitle("强制更新版本");
        dialog.setContentGravity(Gravity.START);
        dialog.setContentMaxLines(10);
        dialog.setContent(title);
        dialog.setRightButton("立即安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(activity, info);
                // This dialog closes once the download starts, and downloadApk opens its own
                // progress dialog.
                dialog.dismiss();
            }
        });
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a forced update finishes the activity and leaves this dialog
                // undismissed.
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Reset at the start of each download and set by the progress dialog's cancel button before
     * task.cancel(), so onFailure can choose between the cancel toast and the failure toast.
     */
    private static boolean downloadCancelled = false;

    /**
     * 普通版本提示框
     */
    private static void showUpdateDialog(final Activity activity, final UpdateInfo info, final boolean silent) {
        String size = FileUtil.formatSize(info.getSize());
        List<String> summaryLines = info.getSummaryLines();
        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < summaryLines.size(); i++) {
            summary.append(summaryLines.get(i)).append("\n");
        }
        String title = "新版本" + info.getTitle() + "，软件大小" + size + "\n\n" + summary.toString();
        final CloudDialog dialog = new CloudDialog(activity);
        dialog.disableBack();
        dialog.setTitle("更新");
        final View customView = View.inflate(activity, R.layout.dialog_normal_new_version, null);
        ((TextView)customView.findViewById(R.id.tv_version_msg)).setText(title);
        View chooser = customView.findViewById(R.id.view_chooser);
        final ImageView chooserIcon = (ImageView) customView.findViewById(R.id.iv_chooser);
        dialog.setCustomView(customView );
        // Reset each time the dialog is built, so a tick from an earlier dialog does not carry
        // over.
        checked = false;
        chooserIcon.setImageResource(R.mipmap.ic_delete_unchecked);
        chooserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked) {
                    checked = false;
                    chooserIcon.setImageResource(R.mipmap.ic_delete_unchecked);
                } else {
                    checked = true;
                    chooserIcon.setImageResource(R.mipmap.ic_deleted_checked);
                }
            }
        });
        // For a check the user asked for, the tick box is hidden and checked stays false, so
        // cancelling never writes the preference.
        if (!silent) {
            chooser.setVisibility(View.GONE);
        }
        dialog.setRightButton("立即安装", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                downloadApk(activity, info);
                dialog.dismiss();
            }
        });
        dialog.setLeftButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling with the box ticked stores false, which stops later silent checks
                // from showing this dialog. No code in this class sets the preference back to
                // true.
                dialog.dismiss();
                if (checked) {
                    SpUtils.putBoolean("prefer_common_name",
                            "key_check_version", false);
                }

            }
        });
        dialog.show();

    }

    /**
     * 下载版本文件
     *
     */
    private static void downloadApk(final Activity activity, final UpdateInfo info) {

        // Cleared so that a cancel from an earlier download does not turn a real failure into a
        // "cancelled" toast.
        downloadCancelled = false;    //reset the cancel flag
        final String url = info.getUrl();
        final String dir = FileUtil.getStoragePath() + "/apk/";
        // Only the last path segment of the title is kept, so "a/b" becomes "b.apk", and
        // String.valueOf turns a null title into "null.apk".
        final String fileName = new File(String.valueOf(info.getTitle())).getName() + ".apk";

        //start download the update version instaler
        final ImageDownloader.DownloadTask task = new ImageDownloader.DownloadTask(url, dir, fileName, null);
        task.start();    //go get url, to the dir, filename, callback

        //progressbar dialog
        final CloudDialog dialog = new CloudDialog(activity);
        dialog.setTitle("更新升级包");
        View progressContent = View.inflate(activity, R.layout.view_dialog_progress_content, null);
        final ProgressBarDeterminate progressBar = (ProgressBarDeterminate) progressContent.findViewById(R.id.update_progress_bar);
        dialog.setCustomView(progressContent);
        //there is a cancle for this file download
        dialog.useSingleButton();  //show single button
        // Back is disabled, so the single left button is the only way to cancel the download.
        dialog.disableBack();    //when progressbar running you cannot touch back botton
        dialog.setLeftClickListener(new View.OnClickListener() {  //we can now use the left button as cancel
            @Override
            public void onClick(View v) {
                // The flag is set before task.cancel(), so a failure reported because of that
                // cancel shows the cancel toast.
                downloadCancelled = true;
                task.cancel();
                dialog.dismiss();
                // Cancelling the download of a required update also finishes the activity.
                if (info.isRequired()) {
                    activity.finish();
                }
            }
        });

        dialog.show();

        // Values passed to onProgress are drawn against a maximum of 100.
        progressBar.setMax(100);

        //what is going to happen depend on success, failure or progress
        task.setCallback(new ImageDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String localFile) {

                // UI work in each download callback is posted through runOnMainThread before it
                // touches the dialog or the progress bar.
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        //download success, prompt to install
                        showInstallPrompt(activity, dir + fileName, info);
                    }
                });
            }

            @Override
            public void onFailure(Exception ex) {
                if (downloadCancelled) {
                    ToastUtil.show("下载已取消");
                } else {
                    ToastUtil.show("下载失败");
                }
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                AppContext.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
    }

    private static void showInstallPrompt(final Activity activity, final String installerApkPath, final UpdateInfo info) {
        // Builds text such as the app name plus the current version name, followed by "升级为" and
        // the new title.
        String content = "将" + activity.getResources().getString(R.string.app_name) + AppVersion.getVersionName() + "升级为" + info.getTitle();
        final CloudDialog dialog = new CloudDialog(activity);
        dialog.disableBack();
        dialog.setContent(content);
        // The install button starts installation and leaves the prompt open.
        dialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppVersion.installApk(activity, installerApkPath);
            }
        });
        dialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a required update, declining finishes the activity. Otherwise it only
                // dismisses the prompt.
                if (info.isRequired()) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
}
