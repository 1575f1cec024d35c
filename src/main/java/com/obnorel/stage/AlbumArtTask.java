/*
 * Finds the playing track's cover on a background thread and feeds it into the shared
 * CoverTouchView state. The panel title is tried first as an image path. When that file is missing
 * or undecodable, AppState.findCoverFile is asked with downloads/albums/<base name of the
 * now-playing file>, and a hit is written back to the title. A decoded cover is fitted to the view
 * size, masked with the disc pixels, blended with the view pixels and given to the panel. The
 * overlay card at the now-playing index then gets the new path and texture, and onPostExecute
 * turns StagePager auto scrolling back on.
 */
package com.obnorel.stage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.ui.GlSprite;
import com.obnorel.ui.RotatingDisc;
import com.obnorel.sprite2.SpriteTexture;

import java.io.File;

// Loads the cover of the playing track, masks it for the disc and refreshes the cover sprite.
final class AlbumArtTask extends AsyncTask {

    public AlbumArtTask() {
        super();
    }

    @Override
    protected final Object doInBackground(Object[] objs) {
        // A null title skips all work, yet the task still returns true, so onPostExecute still
        // re-enables auto scrolling.
        String coverPath = CoverTouchView.panel.getTitle();
        if (coverPath != null) {
            Bitmap alternate = null;
            File coverFile = new File(coverPath);
            Bitmap cover = null;
            if (coverFile.exists()) {
                cover = BitmapFactory.decodeFile(coverPath);
            }

            // Reached both when the title file is absent and when it exists but BitmapFactory
            // could not decode it.
            if (cover == null) {
                String fullPath = YYMusicApi.getNowPlayingFullFileName();
                if (fullPath != null) {
                    String nameNoExt = StageImageUtils.baseName(fullPath);
                    String base = StageImageUtils.downloadRootDir + "downloads/albums/" + nameNoExt;
                    if (base != null) {
                        File found = AppState.findCoverFile(base);
                        if (found != null && found.exists()) {
                            Bitmap candidate = BitmapFactory.decodeFile(found.getAbsolutePath());
                            if (candidate != null) {
                                cover = candidate;
                                coverPath = found.getAbsolutePath();
                                // Storing the found path in the title lets the next run decode it
                                // directly without the fallback search, and coverPath also feeds
                                // the overlay list below.
                                CoverTouchView.panel.setTitle(coverPath);
                            }
                        }
                    }
                }
            }

            if (cover != null) {
                // The masked base bitmap is built only on the first run and then kept in the
                // shared field.
                if (CoverTouchView.coverBitmap == null) {
                    CoverTouchView.coverBitmap = StageImageUtils.createMaskedBitmap(
                            CoverTouchView.pixels, RotatingDisc.getPixels(),
                            CoverTouchView.viewWidth, CoverTouchView.viewHeight);
                }

                // Scales and centre-crops the cover to exactly viewWidth by viewHeight, so the
                // pixel copies below line up with the view-sized buffers.
                Bitmap fitted = StageImageUtils.fitBitmap(cover, CoverTouchView.viewWidth,
                        CoverTouchView.viewHeight);
                if (CoverTouchView.panel != null) {
                    CoverTouchView.panel.setPaused(false);
                }

                // The clone only supplies a buffer of the right size, because getPixels overwrites
                // it next. getPixels writes viewWidth*viewHeight entries, so pixels must hold at
                // least that many.
                if (CoverTouchView.coverPixels == null) {
                    CoverTouchView.coverPixels = CoverTouchView.pixels.clone();
                }

                fitted.getPixels(CoverTouchView.coverPixels, 0, CoverTouchView.viewWidth, 0, 0,
                        CoverTouchView.viewWidth, CoverTouchView.viewHeight);
                // Order matters: the cover pixels are masked first, then blended with the view
                // pixels into the copy buffer, and only that blended buffer is written back into
                // fitted.
                StageImageUtils.applyMask(CoverTouchView.coverPixels, RotatingDisc.getPixels());
                if (CoverTouchView.coverPixelsCopy == null) {
                    CoverTouchView.coverPixelsCopy = CoverTouchView.pixels.clone();
                }

                StageImageUtils.blendPixels(CoverTouchView.pixels, CoverTouchView.coverPixels,
                        CoverTouchView.coverPixelsCopy);
                fitted.setPixels(CoverTouchView.coverPixelsCopy, 0, CoverTouchView.viewWidth, 0, 0,
                        CoverTouchView.viewWidth, CoverTouchView.viewHeight);
                if (CoverTouchView.panel != null) {
                    CoverTouchView.panel.setBitmap(fitted);
                }

                // A negative index, or one past the end of the overlay's cover list, leaves the
                // overlay untouched.
                int idx = YYMusicApi.getNowPlayingIndex();
                String[] coverPaths = CoverTouchView.getOverlay().getCoverFiles();
                if (coverPaths != null && idx >= 0 && idx < coverPaths.length) {
                    coverPaths[idx] = coverPath;
                    CoverTouchView.overlay.setCoverFiles(coverPaths);
                    GlSprite sprite = CoverTouchView.overlay.getCard(idx);
                    int angle = sprite.getAngle();
                    if (CoverTouchView.overlay.cardTextures != null) {
                        // alternate stays null when the overlay has no texture array, and the same
                        // check then skips the texture update below.
                        alternate = CoverTouchView.overlay.loadCoverBitmap(idx);
                    }

                    if (CoverTouchView.overlay.cardTextures != null) {
                        // An angle inside the texture array gets a new texture at that slot.
                        // Otherwise the sprite is rebuilt through recycleCard.
                        if (angle >= 0 && angle < CoverTouchView.overlay.cardTextures.length) {
                            CoverTouchView.overlay.cardTextures[angle] = new SpriteTexture(alternate);
                            sprite.setTexture(CoverTouchView.overlay.cardTextures[angle]);
                            sprite.setAngle(angle);
                        } else {
                            CoverTouchView.overlay.recycleCard(idx, sprite);
                        }
                    }
                }
            } else {
                // With no cover at all, the panel is unpaused and the current cover shown. When
                // getautoDownloadAlbumPageStatus returns 1, message 2 is also posted after 50 ms.
                if (CoverTouchView.panel != null) {
                    CoverTouchView.panel.setPaused(false);
                    CoverTouchView.showCover();
                }
                if (YYMusicApi.getautoDownloadAlbumPageStatus() == 1) {
                    StagePager.messageHandler.sendEmptyMessageDelayed(2, 50);
                }
            }
        }

        return true;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // doInBackground has a single return of Boolean true, so this cast cannot fail.
        super.onPostExecute((Boolean) obj);
        // Runs on the main thread after every execution, including the early exit with a null
        // title.
        StagePager.autoScrollEnabled = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
