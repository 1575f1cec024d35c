/*
 * Cancel handler for the dance selection dialog: dismisses it and removes it from the activity's
 * managed dialogs, so the next showDialog builds it afresh.
 */
package com.obnorel.stage;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final YYMusicStage stage;

    CancelClickListener(YYMusicStage yymusicstage) {
        stage = yymusicstage;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        stage.removeDialog(YYMusicStage.SELECT_DANCE_DIALOG);
    }
}
