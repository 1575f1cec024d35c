/*
 * Builds the provider URI for the members of one playlist from the playlist's numeric id.
 */
package com.obnorel;

import android.net.Uri;

public final class PlaylistMembersUri {
  public static final Uri playlistMembersUri(long playlistId) {
    return Uri.parse("content://yymedia/yymusic/plst/"+playlistId+"/members");
  }
}
