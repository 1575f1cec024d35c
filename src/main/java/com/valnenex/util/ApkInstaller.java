package com.valnenex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ApkInstaller {

    private static String apkName = "ypay.apk";
 
    public static boolean installFromAssets(Context context, String key) {

        try {
            String[] files = context.getAssets().list("");

            if (files != null && files.length > 0) {
                boolean isCheckedApk = false;
                for (int i = 0; i < files.length; i++) {
                    if (files[i].contains(key)) {
                        isCheckedApk = true;
                        apkName = files[i];
                        break;
                    }
                }

                if (!isCheckedApk) {
                    return false;
                }

            } else {
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        File installFile = null;
        // 获取内置sd卡状态
        String sdStateString = Environment.getExternalStorageState();

        // 判断sd卡是否存在
        boolean isSDCardExist = sdStateString
                .equals(Environment.MEDIA_MOUNTED);

        // 获取安装文件
        if (!isSDCardExist) {
            // 无sdcard
            // 拷贝到内部存储空间
            if (!copyApkToInternal(context)) {
                return false;
            }
            File internalFilesDir = context.getFilesDir();
            installFile = new File(internalFilesDir.getAbsolutePath() + "/"
                    + apkName);
        } else {
            // 拷贝到sd卡
            String filePathString = Environment.getExternalStorageDirectory()
                    + "/valnenexPay_jar/" + apkName;
            installFile = new File(filePathString);
            if (installFile.exists()) {
                boolean delete = installFile.delete();
                if (delete) {
                    copyApkToSdcard(context);
                }
            } else {
                copyApkToSdcard(context);
            }
        }

        // 安装
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(installFile),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 将apk拷贝到内部存储空间
     */
    private static boolean copyApkToInternal(Context context) {
        // 拷贝(IO)
        InputStream open = null;
        FileOutputStream output = null;
        try {
            open = context.getAssets().open(apkName);

            output = context.openFileOutput(apkName,
                    Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int len = 0;

            while ((len = open.read(buffer)) > 0) {
                output.write(buffer, 0, len);
            }

            open.close();
            output.close();
            context.getFileStreamPath(apkName).setReadable(true, false);
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // 读取失败
            e.printStackTrace();
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 将apk拷贝到sdcard
     */
    private static boolean copyApkToSdcard(Context context) {


        String filePathString = Environment.getExternalStorageDirectory()
                + "/valnenexPay_jar";
        File filePathFile = new File(filePathString);
        if (!filePathFile.exists()) {
            // 文件夹不存在，创建一个文件夹
            filePathFile.mkdirs();// 创建文件夹
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            File file = new File(filePathFile, apkName);

            if (file.exists()) {
                file.delete();
            }

            is = context.getAssets().open(apkName);
            os = new FileOutputStream(file);

            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = is.read(buffer)) > 0) { // 每次最多写1024字节
                os.write(buffer, 0, length);
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
