/*
 * Shared stage settings and helpers: mutable static scale and layout values, folder paths fixed at
 * class load, and int preferences in the package-named SharedPreferences file. fitBitmap
 * centre-crops a source to the requested size and feeds maskBitmap. applyMask and blendPixels hand
 * pixel arrays to native YYMusicLib routines. The other helpers crop to a square, stack a rotated
 * copy, wrap text by measured width and split file names and links.
 */
package com.obnorel.stage;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obnorel.AppState;
import com.obnorel.YYMusicLib;

import java.io.File;
import java.util.ArrayList;

public final class StageImageUtils {
    public static float uiScale = 1.0f;
    public static float uiScaleX = 1.0f;
    public static float uiScaleY = 1.0f;
    public static int statusBarHeight = 38;
    public static int lineHeight = 28;
    public static int titleSize = 40;
    public static float particleScale = 2.0f;
    public static float dancerScaleX = 2.0f;
    public static float dancerScaleY = 2.0f;
    public static float dancerOffsetX = 0.0f;
    public static float dancerOffsetY = 0.0f;
    /**
     * These paths are built once at class load from AppState, so AppState.sdcardPath and
     * appDataDir must be set first. downloadRootDir ends with a slash, which callers rely on when
     * they append "downloads/...".
     */
    public static final String downloadRootDir = AppState.sdcardPath + "/YYMusic/";
    public static final String playerDir = AppState.appDataDir + "/player/";
    public static final String lyricsDir = AppState.sdcardPath + "/YYMusic/lyrics/";
    public static long lyricDelayStep = 500;
    public static long lyricDelayMax = 10000;
    public static long lyricDelayMs = 0;
    public static boolean lyricDelayEditing = false;
    public static int lyricAreaTop = 160;
    public static int lyricAreaBottom = 580;
    public static int lyricOffsetX = 115;
    public static int lyricEndAngle = 42;
    public static int lyricStartAngle = 72;

    public StageImageUtils() {
        super();
    }

    public static int getScreenWidth() {
        return AppState.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads the file named after the package in private mode (0), and a key never stored reads as
     * 1, not 0.
     */
    static int getIntPref(Context context, String key) {
        SharedPreferences prefs;
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
        return prefs.getInt(key, 1);
    }

    /**
     * Centre-crops to the shorter side: a 400x300 source gives size 300, offsetX (400-300)>>1 = 50
     * and offsetY 0. A square source comes back as the same object, not a copy.
     */
    public static Bitmap cropSquare(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == height) {
            return bitmap;
        }

        int size = width > height ? height : width;
        int offsetX = width > height ? (width - size) >> 1 : 0;
        int offsetY = width > height ? 0 : (height - size) >> 1;

        return Bitmap.createBitmap(bitmap, offsetX, offsetY, size, size);
    }

    /**
     * Uses the inverse of the larger scale ratio so the crop covers the whole target, then centres
     * the crop. For example, a 400x300 source into 200x200 has widthScale 0.5 and heightScale
     * 0.667, so scale is 1.5 and the crop is 300x300 at left 50, top 0, drawn into a new ARGB_8888
     * bitmap.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float widthScale = width * 1.0f / srcWidth;
        float heightScale = height * 1.0f / srcHeight;
        float scale = widthScale < heightScale ? 1.0f / heightScale : 1.0f / widthScale;
        float cropWidth = width * scale;
        float cropHeight = height * scale;
        float left = (srcWidth - cropWidth) / 2.0f;
        float top = (srcHeight - cropHeight) / 2.0f;
        Rect srcRect = new Rect((int) left, (int) top, (int) (left + cropWidth), (int) (top + cropHeight));
        Rect destRect = new Rect(0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, srcRect, destRect, null);
        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * A null source gives null. Otherwise the result is the fitted copy, masked through applyMask
     * on a width*height int array.
     */
    public static Bitmap maskBitmap(Bitmap bitmap, int[] maskPixels, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        Bitmap fitted = fitBitmap(bitmap, width, height);
        int[] pixels = new int[width * height];
        fitted.getPixels(pixels, 0, width, 0, 0, width, height);
        applyMask(pixels, maskPixels);
        fitted.setPixels(pixels, 0, width, 0, 0, width, height);
        return fitted;
    }

    /**
     * Bitmap.createBitmap needs pixels to hold at least width*height colours, and the same array
     * is passed to applyMask first.
     */
    public static Bitmap createMaskedBitmap(int[] pixels, int[] maskPixels, int width, int height) {
        applyMask(pixels, maskPixels);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Tries the six extensions in the listed order, lower case before upper case, and returns the
     * first file that exists. A null or empty path, or no match, gives null.
     */
    public static File findLyricFile(String path) {
        if (path != null && path.length() > 0) {
            String[] candidates = {
                path + ".lrc",
                path + ".qrc",
                path + ".yrc",
                path + ".LRC",
                path + ".QRC",
                path + ".YRC"
            };
            for (String candidate : candidates) {
                File file = new File(candidate);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    static void putIntPref(Context context, String key, int value) {
        SharedPreferences prefs;
        SharedPreferences.Editor edit;
        prefs = context.getSharedPreferences(context.getPackageName(), 0);
        edit = prefs.edit();
        edit.putInt(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        edit.commit();
    }

    public static void applyMask(int[] pixels, int[] maskPixels) {
        // Either array being null makes this a no-op, and the count given to the native call is
        // pixels.length.
        if (pixels == null || maskPixels == null) {
            return;
        }
        YYMusicLib.nativeMaskImage(pixels, maskPixels, pixels.length);
    }

    public static void blendPixels(int[] sourcePixels, int[] maskPixels, int[] destPixels) {
        // There is no null check here, so a null sourcePixels throws at .length, and the count
        // passed is sourcePixels.length.
        YYMusicLib.nativeBlendPixels(sourcePixels, maskPixels, sourcePixels.length, destPixels);
    }

    /**
     * Cuts wherever breakText says the text fits, not at spaces: if three characters fit,
     * "abcdefgh" gives "abc", "def" and "gh". Text that fits whole returns a one-element array.
     */
    public static String[] wrapText(String text, int maxWidth, Paint paint) {
        int length = text.length();
        int breakPoint = paint.breakText(text, true, maxWidth, null);
        ArrayList lines = new ArrayList();
        if (breakPoint >= length) {
            return new String[]{text};
        }
        while (breakPoint < length) {
            lines.add(text.substring(0, breakPoint));
            text = text.substring(breakPoint);
            length = text.length();
            breakPoint = paint.breakText(text, true, maxWidth, null);
        }
        if (text != null && text.length() > 0) {
            lines.add(text);
        }
        return (String[]) lines.toArray(new String[lines.size()]);
    }

    public static int getScreenHeight() {
        return AppState.context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Bitmap mirrorVertical(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        Matrix matrix = new Matrix();
        // Rotating 180 degrees about the origin and then translating by (width, 2*height) sends
        // each source point (x, y) to (width-x, 2*height-y). The lower half therefore holds the
        // source turned upside down and left-right, under an unchanged copy in the upper half.
        matrix.postRotate(180.0f);
        matrix.postTranslate(width, height * 2);
        canvas.drawBitmap(bitmap, matrix, null);
        return result;
    }

    /**
     * Works like fitBitmap, but the crop starts one fifth down the source instead of centred: a
     * source 500 high starts at y=100, or higher if the crop would pass the bottom. The output is
     * RGB_565, so it has no alpha.
     */
    public static Bitmap fitBitmapTop(Bitmap bitmap, int width, int height) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float widthScale = width * 1.0f / srcWidth;
        float heightScale = height * 1.0f / srcHeight;
        float scale = widthScale < heightScale ? 1.0f / heightScale : 1.0f / widthScale;
        float cropWidth = width * scale;
        float cropHeight = height * scale;
        float left = (srcWidth - cropWidth) / 2.0f;
        float top = Math.min((srcHeight * 1.0f) / 5.0f, srcHeight - cropHeight);
        Rect srcRect = new Rect((int) left, (int) top, (int) (left + cropWidth), (int) (top + cropHeight));
        Rect destRect = new Rect(0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, srcRect, destRect, null);
        return result;
    }

    /**
     * The file name of path without its extension: "/sdcard/x/Song.mp3" gives "Song". A name with
     * no dot is kept whole.
     */
    public static String baseName(String path) {
        // A path with no slash gives lastIndexOf -1, so the whole path is taken as the name.
        String name = path.substring(path.lastIndexOf("/") + 1);
        return name.lastIndexOf(".") < 0 ? name : name.substring(0, name.lastIndexOf("."));
    }

    /**
     * The extension, dot included, of a link's file name, query and fragment ignored:
     * ".../b.lrc?k=1" gives ".lrc". It is empty when that name has no dot.
     */
    public static String linkExtension(String url) {
        // Only the last path segment is checked, so a dot in a folder or host name never becomes
        // the extension.
        String name = url.split("[?#]", 2)[0];
        name = name.substring(name.lastIndexOf("/") + 1);
        return name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
    }
}
