/*
 * Handles the confirm button of the purchase dialog. It carries the item and rule chosen in
 * FeeManager.doPay, and on click takes a fresh order id and passes everything to a new PayRequest.
 */
package com.obnorel;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

final class PayConfirmListener implements DialogInterface.OnClickListener {
  final FeeManager owner;
  
  PayConfirmListener(FeeManager feemanager, String artist, String songName, String type,
      final FeeRuler ruler, final PayResultListener listener, final Activity activity) {
    owner = feemanager;
    this.artist = artist;
    this.songName = songName;
    this.type = type;
    this.feeRuler = ruler;
    this.listener = listener;
    this.activity = activity;
    // PayRequest shows this dialog id while paying and removes it when a result arrives.
    dialogId = 1000;
  }

  @Override
  public final void onClick(DialogInterface dialog, int whichButton) {
    // The shared counter is incremented before it is read, so every confirm gets a new id,
    // starting at 1001.
    owner.orderId++;
    Log.e("", "+++++++ post pay request: orderId=" + owner.orderId);

    PayRequest payRequest = new PayRequest(
        artist, songName, type, feeRuler.price,
        "YOUR_PAY_APP_ID",
        "V5\u97f3\u4e50",
        owner.orderId,
        listener,
        activity,
        dialogId );
      
    payRequest.startPay();
    
    // The confirm dialog closes right after the request starts; the outcome arrives later through
    // PayRequest's callbacks.
    dialog.dismiss();
  }
  
  private final String artist;

  private final String songName;

  private final String type;
  
  private final FeeRuler feeRuler;

  private final PayResultListener listener;

  private final Activity activity;

  private final int dialogId;
}
