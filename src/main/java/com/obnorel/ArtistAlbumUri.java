/*
 * Builds the provider URI for one artist's albums from the artist's numeric id.
 */
package com.obnorel;

import android.net.Uri;

public final class ArtistAlbumUri {
  public static final Uri artistAlbumUri(long artistId) {
    return Uri.parse("content://yymedia/yymusic/artist/"+artistId+"/album");
  }
}
