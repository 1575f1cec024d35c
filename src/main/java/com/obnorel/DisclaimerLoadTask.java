/*
 * AsyncTask that fetches featured resources through V5ProtocolClient off the UI thread. It joins
 * every item's name into one text, then on the UI thread stores that text in
 * YYMusicDisclaimerActivity.disclaimerText and calls displayDisclaimer.
 */
package com.obnorel;

import android.os.AsyncTask;

import com.obnorel.protocols.V5ProtocolClient;

import java.util.HashMap;
import java.util.Vector;

// 免责声明加载任务类
final class DisclaimerLoadTask extends AsyncTask {
    final YYMusicDisclaimerActivity activity;

    DisclaimerLoadTask(YYMusicDisclaimerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HashMap results = new V5ProtocolClient().getFeaturedResources();
        // Text is built only when the code is exactly "true". In every other case null is
        // returned, and that null becomes the stored disclaimer text.
        if ("true".equals(results.get("code"))) {
            Vector<HashMap> items = (Vector<HashMap>) results.get("response_items");
            Object disclaimerText = "";
            for (HashMap item : items) {
                // Each name is followed by two CRLF pairs, so A and B give A, blank line, B, blank
                // line. A null name appends the word null, and an empty list yields an empty
                // string.
                disclaimerText = new StringBuilder(String.valueOf(disclaimerText))
                        .append((String) item.get("name")).append("\r\n\r\n").toString();
            }
            return disclaimerText;
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        YYMusicDisclaimerActivity.disclaimerText = (String) result;
        YYMusicDisclaimerActivity.displayDisclaimer(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
