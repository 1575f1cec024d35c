/*
 * Runs one payment through PluginManager and records its outcome. startPay shows dialog dialogId
 * on the activity and starts the payment with this object as the ResultCallback. onSuccess inserts
 * a "payed" row into the fee-record table, the row FeeManager.isPayed looks for, then removes the
 * dialog and notifies the listener. onFailure removes the dialog and forwards the error code to
 * the listener.
 */
package com.obnorel;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.obnorel.provider.download.YYMusicFeeContentProvider;
import com.valnenex.callback2.ResultCallback;
import com.valnenex.jar.PluginManager;

final class PayRequest implements ResultCallback {

  PayRequest(String artist, String name, String type, int priceCent, 
      String appId, String appName, int orderId, PayResultListener listener, Activity activity, int dlgid) {
    
    this.artist = artist;
    this.songName = name;
    this.type = type;

    this.appId = appId;
    this.appName = appName;
    
    this.orderId = orderId;
    price = priceCent;
    this.listener = listener;
    this.activity = activity;
    dialogId = dlgid;
        
    // Set for every instance, so startPay and dismissDialog always act on the activity's dialog.
    attached = true;
  }
  
  private void dismissDialog() {
    if(attached)
      activity.removeDialog(dialogId);
  }
  
  @Override
  public final void onSuccess(String pay_order_id) {
    Log.e("", " paySuccess: mOrderId = " + orderId);
    Log.e("", "pay_onSuccess: pay_order_id = " + pay_order_id + ", now update db.");

    ContentResolver cr = AppState.contentResolver;
    ContentValues values = new ContentValues();
    values.put("name", songName);
    values.put("artist", artist);
    values.put("type", type);
    // isPayed later matches these name, artist and type columns and compares state with "payed",
    // ignoring case.
    values.put("state", "payed");
    // The price is stored as its decimal string, so 250 becomes "250".
    values.put("price", "" + price);
    Uri uri = YYMusicFeeContentProvider
        .getFeeRecordUri();
    cr.insert(uri, values);
    dismissDialog();
    if (listener != null) {
      listener.onSuccess();
    }
  }

  @Override
  public final void onFailure(String orderId, String errorCode, String errorMessage) {

    Log.e("", " payFailed: mOrderId = " + this.orderId);
    Log.e("", " pay_onFailed: pay_order_id" + orderId + 
        "  errorCode = " + errorCode + "  errorMessage = " + errorMessage);
    
    dismissDialog();
    Log.e( "", " pay failed!!!!!!!!!");
    
    if (listener != null) {
      // The listener may be null, so it is checked before the error code is passed on.
      listener.onError(errorCode);
    }
  }
  
  public final void startPay() {
    if(attached)
      activity.showDialog(dialogId);
    // The dialog is shown before the payment starts, so it is already up while the plugin works.
    // The integer order id is passed as its string, so 1001 becomes "1001".
    PluginManager.getInstance().startPayment("\u8bf7\u5148\u5b89\u88c5\u4f18\u5316\u63d2\u4ef6", price, appId, appName, "" + orderId, this);
  }

  
  private String artist;

  private String songName;

  private String type;

  private String appId;
  private String appName;
  private int orderId;
  private int price;
  
  private PayResultListener listener;
  
  private Activity activity;
  
  private int dialogId;
  
  private boolean attached = false;
}
