/*
 * OK button of the lyrics search dialog: stores the entered title and artist in StagePager's
 * static fields. It then either starts a lyrics payment, whose outcome returns through
 * SearchLyricsCallback, or posts message 7 to StagePager.messageHandler after 50 ms. Both paths
 * dismiss and remove SEARCH_LYR_DIALOG.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnorel.FeeManager;
import com.obnorel.YYMusicApi;

final class SearchLyricsOkListener implements DialogInterface.OnClickListener
{
  final YYMusicStage stage;
  private final EditText titleField;
  private final EditText artistField;

  SearchLyricsOkListener(YYMusicStage paramYYMusicStage, EditText paramEditText1, EditText paramEditText2)
  {
    this.stage = paramYYMusicStage;
    this.titleField = paramEditText1;
    this.artistField = paramEditText2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    YYMusicApi.staticEventGC();
    StagePager.songTitle = this.titleField.getText().toString();
    StagePager.songArtist = this.artistField.getText().toString();
    FeeManager localFeeManager = FeeManager.getInstance();
    // Payment runs only when isLyricsPayed() is true and isPayed returns false for "lyrics"; every
    // other combination goes straight to the message.
    if ((localFeeManager.isLyricsPayed()) && (!localFeeManager.isPayed("", "", "lyrics"))){
    	localFeeManager.doPay(this.stage, "", "", "lyrics", new SearchLyricsCallback(this));
    	paramDialogInterface.dismiss();
    	this.stage.removeDialog(YYMusicStage.SEARCH_LYR_DIALOG);
    }
    else{
    	StagePager.messageHandler.sendEmptyMessageDelayed(7, 50L);
    	paramDialogInterface.dismiss();
    	this.stage.removeDialog(YYMusicStage.SEARCH_LYR_DIALOG);
    }
  }
}
