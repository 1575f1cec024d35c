package com.valnenex.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valnenex.callback2.InstallReadyListener;

final class DismissKeyListener implements DialogInterface.OnKeyListener  {

    private final InstallReadyListener listener;

    DismissKeyListener( InstallReadyListener installReadyListener) {
        listener = installReadyListener;
    }


    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                         KeyEvent event) {
        String logString = "keyCode = " + keyCode;

        if (keyCode == KeyEvent.KEYCODE_SEARCH
                || keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_HOME) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onReady();
            }

            return true;
        }
        return false;
    }
}
