/*
 * Dialog button handler that closes the dance selection dialog, calls YYMusicApi.staticEventGD and
 * opens the activity registered for a recommended dance list action.
 */
package com.obnorel.stage;

import android.content.DialogInterface;
import android.content.Intent;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;

final class DanceListClickListener implements DialogInterface.OnClickListener {
    final YYMusicStage stage;

    DanceListClickListener(YYMusicStage yymusicstage) {
        stage = yymusicstage;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        stage.removeDialog(YYMusicStage.SELECT_DANCE_DIALOG);
        YYMusicApi.staticEventGD();
        Intent intent = new Intent("com.yiyun.yymusic.RECOMMEND_DANCE_LIST_VIEWER");
        // The new-task flag lets startActivity succeed even if AppState.context is not an
        // Activity.
        intent.setFlags(0x10000000);
        AppState.context.startActivity(intent);
    }
}
