/*
 * AsyncTask that shuts the app down in three phases. Before the background work it sends the user
 * to the home screen. In the background it stops playback and logs the device out through
 * V5ProtocolClient. Afterwards, on the UI thread, it releases notifications, UUAdController, the
 * download manager and the SpecialTopics and SquareCache tasks, then exits YYMusic.
 */
package com.obnorel;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.obnorel.protocols.V5ProtocolClient;

// 退出应用：回到桌面，停止播放，注销设备并清理后台任务
final class DeviceRegisterTask extends AsyncTask {
    final YYMusicBaseActivity activity;

    DeviceRegisterTask(YYMusicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        YYMusicApi.musicStop();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The logout id is the device id, plus "+" and the subscriber id when that is non-null.
        // For example, 123 and 456 give 123+456, and a null device id gives null+456.
        String iminumber = tm.getSubscriberId();
        String phone_num = tm.getDeviceId();
        if (iminumber != null) {
            phone_num = new StringBuilder(String.valueOf(phone_num)).append("+").append(iminumber).toString();
        }
        new V5ProtocolClient().logout(phone_num, iminumber);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This runs only after logout has returned, so cleanup and exit wait for the network call
        // to finish.
        AppState.cancelNotification();
        UUAdController.cleanup();
        AppState.releaseDownloadManager();
        SpecialTopics.cancelTasks();
        SquareCache.cancelAllTasks();
        YYMusic.instance.exit();
    }

    @Override
    protected void onPreExecute() {
        // The home screen opens first, so the app leaves the foreground while the slower logout
        // runs.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setFlags(268435456);
        intent.addCategory("android.intent.category.HOME");
        activity.startActivity(intent);
        super.onPreExecute();
    }
}
