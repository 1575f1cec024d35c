/*
 * Handler that acts on payment results posted by the pay callbacks. It runs on the looper of the
 * thread that created it. The what code picks the download kind: 100, 200 and 300 come from
 * FeePayCallback, DanceFeePayCallback and SongFeePayCallback, and 400 to 700 cover the other
 * kinds. In arg1, 1 means success and 0 means failure, and arg2 holds the request code used as the
 * dialog id on failure. Unknown codes do nothing before the superclass call.
 */
package com.obnorel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class FeeHandler extends Handler {
  final YYMusicBaseActivity activity;

  FeeHandler(YYMusicBaseActivity theActivity) {
    activity = theActivity;
  }

  @Override
  public final void handleMessage(Message msg) {
    // Example: what 300 with arg1 1 and arg2 5 starts the level-3 square song download; with arg1
    // 0 instead, it shows dialog 5, logs, and shows the failure toast.
    switch (msg.what) {
      case 100:
        // FEE for square level 2
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          // This is the download FeePayListener starts directly when the song is already paid.
          YYMusicApi.startDownloadSquareMenuLevel2File("song");
        }
        break;
      case 200:
        // FEE for square dance level 2
        if (msg.arg1 == 0) {
          // Failed
          Log.e("", "???????? fee.doPay: failed !");
          activity.showDialog(msg.arg2);
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          // This is the download DanceFeePayListener starts directly when the file is already
          // paid.
          YYMusicApi.startDownloadSquareMenuLevel2File("dance");
        }
        break;
      case 300:
        // FEE for square level 3
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          // This is the download SongFeePayListener starts directly when the song is already paid.
          YYMusicApi.startDownloadSquareMenuLevel3File("song");
        }
        break;
      case 400:
        // FEE for special topic level 2
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          YYMusicApi.startDownloadSpecialTopicsMenuLevel2File("song");
        }
        break;
      case 500:
        // FEE for Taoge
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          YYMusicApi.startDownloadTaogeMenuFile("song");
        }
        break;
      case 600:
        // FEE for square level 2 Recommand Songs
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          YYMusicApi.startDownloadSquareADRecommendSongsFile();
        }
        break;
      case 700:
        // FEE for searched songs
        if (msg.arg1 == 0) {
          // Failed
          activity.showDialog(msg.arg2);
          Log.e("", "???????? fee.doPay: failed !");
          Toast.makeText(activity, R.string.fee_failed, Toast.LENGTH_SHORT).show();
        } else {
          Log.i("", "fee.doPay: onSuccess");
          YYMusicApi.startDownloadSearchSongFile("song");
        }
        break;
      default:
        break;
    }
    // This call runs after every case, including unknown codes; Handler's own handleMessage does
    // nothing.
    super.handleMessage(msg);
  }
}
