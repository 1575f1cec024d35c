/*
 * Dialog button handler that copies the two text fields into StagePager's song title and artist,
 * then closes the cover search dialog. If FeeManager reports isCoverPayed as true and no payment
 * is recorded for cover, it starts a payment with a SearchAlbumCallback. Otherwise it sends
 * message 6 to StagePager's handler after 50 ms.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obnorel.FeeManager;
import com.obnorel.YYMusicApi;

final class SaveCoverClickListener implements DialogInterface.OnClickListener {
    final YYMusicStage stage;
    private final EditText titleInput;
    private final EditText descInput;

    SaveCoverClickListener(YYMusicStage yymusicstage, EditText edittext, EditText edittext1) {
        stage = yymusicstage;
        titleInput = edittext;
        descInput = edittext1;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        YYMusicApi.staticEventFM();
        FeeManager feemanager = FeeManager.getInstance();
        // Both branches store the same fields and remove the same dialog; only the next step
        // differs.
        if (feemanager.isCoverPayed() && !feemanager.isPayed("", "", "cover")) {
            StagePager.songTitle = titleInput.getText().toString();
            StagePager.songArtist = descInput.getText().toString();
            feemanager.doPay(stage, "", "", "cover", new SearchAlbumCallback(this));
            dialoginterface.dismiss();
            stage.removeDialog(YYMusicStage.SEARCH_COVER_DIALOG);
            return;
        } else {
            StagePager.songTitle = titleInput.getText().toString();
            StagePager.songArtist = descInput.getText().toString();
            StagePager.messageHandler.sendEmptyMessageDelayed(6, 50L);
            dialoginterface.dismiss();
            stage.removeDialog(YYMusicStage.SEARCH_COVER_DIALOG);
            return;
        }
    }
}
