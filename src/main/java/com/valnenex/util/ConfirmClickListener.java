package com.valnenex.util;

import android.content.DialogInterface;

import com.valnenex.callback2.InstallReadyListener;

final class ConfirmClickListener implements DialogInterface.OnClickListener{

    private final InstallReadyListener listener;

    ConfirmClickListener( InstallReadyListener installReadyListener) {
        listener = installReadyListener;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onReady();
        }

    }
}
