/*
 * Dialog click listener that passes the clicked item index straight to AppState.setSortOrder, so
 * the item's position picks the sort order.
 */
package com.obnorel;

import android.content.DialogInterface;

final class SortListener implements DialogInterface.OnClickListener {

    final YYMusicBaseActivity activity;

    SortListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppState.setSortOrder(which);
    }
}
