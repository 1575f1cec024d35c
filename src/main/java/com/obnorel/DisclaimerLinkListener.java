/*
 * Click handler that passes the activity it was built with to YYMusicDisclaimerActivity.start,
 * whichever view is clicked.
 */
package com.obnorel;

import android.view.View;

final class DisclaimerLinkListener implements View.OnClickListener {

    final YYMusicBaseActivity activity;

    DisclaimerLinkListener(YYMusicBaseActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is ignored; only the stored activity is used.
        YYMusicDisclaimerActivity.start(activity);
    }
}
