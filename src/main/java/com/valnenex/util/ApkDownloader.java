package com.valnenex.util;

import android.content.Context;
import android.os.Environment;

import com.valnenex.callback2.DownloadListener;
import com.valnenex.config.AppConfig;
import com.valnenex.download.DownloadThread;

public final class ApkDownloader {


    private Context context;
    private String updateDirName = "UpDate";

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public final void downloadApk(String downloadUrl, DownloadListener downloadListener) {
        String path = null;
        if (downloadUrl != null && !downloadUrl.equals("")) {
            String fileName = "/valnenexPay.apk";
            int separator = downloadUrl.lastIndexOf("/");
            if (separator > 0 && separator < downloadUrl.length()) {
                fileName = "/"
                        + downloadUrl.substring(separator + 1);
            }

            String saveDir = "";
            // 检测是否存在sd卡
            boolean hasExternalStorage = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            if (!hasExternalStorage) { // 不存在sd卡
                // 使用私有存储空间
                saveDir = context.getFilesDir().getAbsolutePath();

            } else {
                saveDir = AppConfig.SAVE_DIR;
            }
            path = saveDir + fileName;
        }

        String logString = " downloadApk -- path = " + path;

        // 异步请求
        final DownloadThread downloadThread = new DownloadThread("", downloadUrl, path, downloadListener);
        downloadThread.start();

    }

}
