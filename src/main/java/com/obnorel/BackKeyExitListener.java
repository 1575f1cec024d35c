/*
 * Key listener for a dialog: on the back key it dismisses the dialog and calls playCurrent on the
 * activity.
 */
package com.obnorel;

import android.content.DialogInterface;
import android.view.KeyEvent;

// 返回键退出对话框监听器类
final class BackKeyExitListener implements DialogInterface.OnKeyListener {
    final YYMusicBaseActivity activity;

    BackKeyExitListener(YYMusicBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            activity.playCurrent();
            // Returning true consumes the back key, so the dialog's default back handling does not
            // also run; any other key returns false and is handled normally.
            return true;
        }
        return false;
    }
}
