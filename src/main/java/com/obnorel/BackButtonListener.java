/*
 * Handles clicks on the manual screen's back button: it sets the back_down drawable on that
 * button, then finishes the manual activity.
 */
package com.obnorel;

import android.view.View;

final class BackButtonListener implements android.view.View.OnClickListener
{
    final YYMusicManual manual;

    @Override
    public final void onClick(View view)
    {
        manual.backButton.setBackgroundDrawable(manual.getResources().getDrawable(R.drawable.back_down));
        manual.finish();
    }

    BackButtonListener(YYMusicManual yymusicmanual)
    {
        super();
        manual = yymusicmanual;
    }
}
