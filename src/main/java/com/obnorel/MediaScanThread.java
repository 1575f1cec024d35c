/*
 * Walks audio files on its own thread and reports progress to a Handler. scan(path) or
 * scanChecked(listView, paths) must run before start(): they set the shared scanState to 1, which
 * run() needs, and choose between a prepared File array and the list's checked rows. Each loop
 * pass handles at most one item through AppState.scanFiles or scanMediaFile. It then posts a
 * Bundle with total, count, musicnum and a formatted message. Most state is static and shared with
 * ExtensionFileFilter, which fills foundFiles during a directory walk.
 */
package com.obnorel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.obnorel.protocols.V5ProtocolClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MediaScanThread extends Thread {
    /**
     * True when scan() was given one explicit path instead of walking external storage;
     * scanChecked() sets it false.
     */
    public static boolean singleFileMode = false; // 单文件模式
    public static List foundFiles = new ArrayList(); // 存放找到的音频文件
    public static MediaScanThread instance; // 媒体扫描线程实例
    /**
     * Read into each progress message; this class never changes it.
     */
    public static int musicNum; // 扫描的音频文件数量
    public static int checkedCount;
    public static int pendingCount;
    public static String currentPath;
    /**
     * Set to 1 while a scan runs; run() loops only while it is 1.
     */
    private static int scanState = 0; // 扫描状态
    private int totalFiles; // 总文件数量
    private int processed; // 已处理的文件数量
    private int totalCount; // 总数量
    private File[] files; // 文件数组
    /**
     * Chooses the source in run(): checked list rows when true, the files array when false.
     */
    private boolean useCheckedItems = false; // 是否使用选中的项目
    ListView listView = null; // 列表视图
    String[] itemPaths = null; // 文件路径数组
    SparseBooleanArray checkedPositions; // 选中项目的位置
    private Handler progressHandler; // Handler实例，用于更新进度

    /**
     * The handler receives every progress message, and empty message 0 when the walk found
     * nothing.
     */
    public MediaScanThread(Handler handler) {
        progressHandler = handler;
    }

    /**
     * Stops run() after its current pass, since both of its loops test scanState.
     */
    public static void reset() {
        scanState = 0;
    }

    // 扫描文件夹中的音频文件
    public static void scanDirectory(File directory, String[] extensions) {
        // The array listFiles returns is dropped; the filter's accept() does the work, adding
        // matches to foundFiles and recursing into each subdirectory.
        directory.listFiles(new ExtensionFileFilter(extensions)); // 根据扩展名过滤文件
    }

    // 扫描线程已创建且当前未在扫描时返回true
    public static boolean isActive() {
        return instance != null && scanState != 1;
    }

    // 设置扫描选中的文件
    public final void scanChecked(ListView listView, String[] itemPaths) {
        this.listView = listView;
        this.itemPaths = itemPaths;
        useCheckedItems = true;
        singleFileMode = false;
        processed = 0;
        checkedPositions = this.listView.getCheckedItemPositions();
        // A SparseBooleanArray can hold positions whose value is false, so totalFiles counts
        // entries rather than checked rows; run() skips the false ones.
        totalFiles = checkedPositions.size();
        // count walks every position in checkedPositions, so the total counts them too.
        totalCount = totalFiles;
        scanState = 1; // 设置扫描状态为1
    }

    // 扫描指定路径
    public final void scan(String path) {
        try {
            useCheckedItems = false;
            processed = 0;
            scanState = 1;

            // 判断路径是否有效
            if (path == null || path.length() == 0) {
                singleFileMode = false;
                // The devices of its time mounted external storage under /mnt; the walk starts at
                // the external storage this device reports.
                scanDirectory(new File(AppState.sdcardPath), AppState.audioExtensions);
                // Snapshot of foundFiles at the end of the walk; run() indexes this array with
                // processed.
                files = (File[]) foundFiles.toArray(new File[foundFiles.size()]);
            } else {
                files = new File[1];
                files[0] = new File(path);
                singleFileMode = true;
            }

            totalFiles = files.length;
            totalCount = totalFiles;
        } catch (Exception e) {
            YYMusicApi.musicStop(); // 停止音乐播放

            // 获取电话管理器，用于获取用户唯一ID
            TelephonyManager telephonyManager = (TelephonyManager) AppState.context.getSystemService("phone");
            String imsi = telephonyManager.getSubscriberId();
            String deviceId = telephonyManager.getDeviceId();
            // With a subscriber ID the sent ID is deviceId joined to it by "+"; without one the
            // device ID is sent alone and imsi is passed as null.
            if (imsi != null) {
                deviceId += "+" + imsi;
            }

            new V5ProtocolClient().logout(deviceId, imsi); // 进行登出操作

            UUAdController.cleanup();

            AppState.releaseDownloadManager(); // 释放下载管理器

            // 调用函数进行其他清理操作
            SpecialTopics.cancelTasks();
            SquareCache.cancelAllTasks();
            YYMusic.instance.exit();
        }
    }

    // 线程的运行方法
    @Override
    public final void run() {
        // Each outer pass handles at most one item and posts one progress message. Once every item
        // is done, passes keep posting the final percentage until other code moves scanState off
        // 1.
        while (scanState == 1) {
            // This local hides the static currentPath field, so that field is not updated here;
            // the string stays empty when no item was handled in the pass.
            String currentPath = "";

            if (useCheckedItems) { // 使用选中的文件
                // Advances over entries until one checked row is handled; unchecked entries only
                // bump processed, so count still reaches totalFiles.
                while (processed < totalFiles && scanState == 1) {
                    // keyAt maps the entry index to a list position, which also indexes itemPaths.
                    int position = checkedPositions.keyAt(processed);

                    // 判断当前位置是否被选中
                    if (listView.isItemChecked(position)) {
                        File file = new File(itemPaths[position]);

                        // 判断当前路径是否为文件夹
                        if (file.isDirectory()) {
                            currentPath = file.getAbsolutePath();
                            AppState.scanFiles(file); // 扫描文件夹中的文件
                        } else {
                            currentPath = file.getAbsolutePath();
                            AppState.scanMediaFile(file); // 扫描音频文件
                        }
                        processed++;
                        break;
                    }
                    processed++;
                }
            } else {
                // 使用文件数组进行扫描
                if (processed < totalFiles && scanState == 1) {
                    File file = files[processed];

                    // 判断当前路径是否为文件夹
                    if (file.isDirectory()) {
                        currentPath = file.getAbsolutePath();
                        AppState.scanFiles(file);
                    } else {
                        currentPath = file.getAbsolutePath();
                        AppState.scanMediaFile(file);
                    }
                    processed++;
                }

                // Only the file-array mode ends itself here, when the walk found nothing; no
                // progress is posted in that case.
                if (totalCount == 0) {
                    // an empty message: no file to count, so the dialog ends the scan
                    progressHandler.sendEmptyMessage(0);
                    return;
                }
            }

            //在这段代码中，progressHandler是一个Handler对象，用于更新进度信息。obtainMessage()方法创建了一个新的Message对象，用于发送消息。setData()方法用于设置消息的数据。然后，通过sendMessage()方法将消息发送给handler，以便handleMessage()方法可以处理消息

            Message message = progressHandler.obtainMessage();//获取一个用于发送的消息对象

            // 更新进度信息
            Bundle data = new Bundle();
            data.putInt("total", totalCount);
            data.putInt("count", processed);
            data.putInt("musicnum", musicNum);

            // Paths over 20 characters are cut to 20 plus "...", then the text through "/mnt" is
            // dropped. For example, "/mnt/sdcard/music/abc/song.mp3" becomes
            // "/sdcard/music/ab...". Shorter paths are shown whole.
            String displayText = currentPath;
            if (displayText.length() > 20) {
                displayText = displayText.substring(0, 20) + "...";

                int mntIndex = displayText.indexOf("/mnt");
                if (mntIndex != -1) {
                    displayText = displayText.substring(mntIndex + "/mnt".length(), displayText.length());
                }
            }

            // The percentage uses integer division: 3 processed of totalCount 12 gives 3*100/12 =
            // 25, so "25%". musicNum and displayText fill the other scan_str slots.
            data.putString("message", AppState.context.getString(R.string.scan_str, (processed * 100 / totalCount) + "%", Integer.valueOf(musicNum),displayText));
            message.setData(data);
            progressHandler.sendMessage(message);//用于发送一个消息给handler
            //handleMessage()用于处理消息，该方法会在handler接收到消息后被调用
            try {
                // A 2 ms pause between passes; an interrupt is only printed and the loop goes on.
                Thread.sleep(2);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
    }
}
