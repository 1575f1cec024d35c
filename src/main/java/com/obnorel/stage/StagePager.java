package com.obnorel.stage;

import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnorel.AppState;
import com.obnorel.YYMusicApi;
import com.obnorel.protocols.HttpDownloadWorker;
import com.obnorel.sprite2.GlRenderer;
import com.obnorel.ui.GravityLayout;
import com.obnorel.ui.ItemSelector;
import com.obnorel.ui.LayoutGroup;
import com.obnorel.ui.LayoutInflater2;
import com.obnorel.ui.MarginLayoutParams;
import com.obnorel.ui.Widget;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a ring of full-width pages and slides between them in draw, wrapping between the last page
 * and the first. A horizontal swipe in dispatchTouchEvent calls switchPage, which inflates the new
 * page from its XML layout, saves the index and sets switching. draw then steps scrollOffset by
 * scrollStep each frame until it lands on a page boundary. After that the outgoing page is
 * recycled, so normally only the current page stays inflated. Much of the state is static so the
 * message handler, the polling tasks and page widgets can reach it, and recycle tears it down. The
 * static block restores the saved page index and creates the shared handler.
 */
public class StagePager extends GravityLayout {
    private String[] pageNames;
    /**
     * Default until initPages sets it from the page name list.
     */
    public static int pageCount = 3;
    /**
     * 480 pixels per page until initPages or the first draw recompute it from the real width. The
     * extra 1 there keeps an offset of exactly pageCount widths from being reduced to 0 by the
     * modulo in draw.
     */
    public static int scrollRange = pageCount * 480;
    public static int currentPage;
    /**
     * -1 until the first switch, which draw's recycle check relies on.
     */
    public static int previousPage;
    /**
     * True from switchPage until draw lands the slide on a page boundary.
     */
    public static boolean switching;
    /**
     * Pixel position of page 0: page i is drawn at scrollOffset + i * width, so page k fills the
     * view at -k * width.
     */
    private int scrollOffset;
    /**
     * Pixels moved per drawn frame while sliding.
     */
    private int scrollStep;
    public static String lyricUrl;
    public static long musicId;
    public static String songArtist;
    public static String songTitle;
    /**
     * Pending toast text, shown and cleared by the handler's code 8.
     */
    static String toastMessage;
    public static String coverUrl;
    static CoverLyricLoader musicTask;
    /**
     * The running cover or lyric download, polled by the load tasks; nulling it makes them stop.
     */
    static HttpDownloadWorker downloadTask;
    static Thread downloadThread;
    /**
     * Indexed by page number; a null slot is skipped when drawing and laying out.
     */
    static Widget[] pages;
    public boolean initialized;
    /**
     * True while switchPage builds a page; it blocks touches and draw's recycling of the outgoing
     * page.
     */
    private boolean loading;
    public static boolean reloadPending;
    public static boolean autoScrollOn;
    public static long lastInteractionTime;
    public static boolean autoScrollEnabled;
    /**
     * Code of the last lookup message, -1 before any; codes 4 and 5 read it to decide whether to
     * download again.
     */
    static int lastMessageType;
    /**
     * Once true, no swipe is detected for the rest of the gesture.
     */
    private boolean touchOnPage;
    /**
     * 1 slides to the next page (offset decreasing), 2 to the previous one (offset increasing), 0
     * when idle.
     */
    private int swipeDirection;
    public static Handler messageHandler;
    public static Rect pageBounds;
    /**
     * Names of the control views whose visibility toggleAutoScroll flips.
     */
    private static String[] controlKeys;

    public StagePager() {
        scrollOffset = 0;
        scrollStep = 20;
        initialized = false;
        loading = false;
        touchOnPage = false;
        swipeDirection = 0;
        initialized = false;
        gl = GlRenderer.getGl();
        switching = false;
        controlKeys = new String[]{"YYMUSIC_VOLUME_CONTROL", "YYMUSIC_PLAYMODEL_CONTROL", "YYMUSIC_ADDLOVE_CONTROL"};
        lastInteractionTime = System.currentTimeMillis();
        autoScrollOn = true;
    }

    public final void setScrollStep(int step) {
        scrollStep = step;
    }

    /**
     * Rebuilds the current page in place. The offset is put on its boundary first, so the next
     * draw clears switching without animating. Because previousPage then equals currentPage,
     * nothing is recycled.
     */
    public final void refreshPage() {
        pageBounds = getBounds();
        scrollOffset = -currentPage * pageBounds.width();
        reloadPending = true;
        switchPage(currentPage);
    }

    @Override
    public final void draw(GL10 gl) {
        this.gl = gl;
        if(isVisible()) {
            // The first visible frame is where the real bounds are known, so offset and range are
            // taken from them here.
            if(!initialized) {
                initialized = true;
                pageBounds = getBounds();
                scrollOffset = -currentPage * pageBounds.width();
                scrollRange = getBounds().width() * pageCount + 1;
            }

            // After 5 seconds without input while autoScrollOn is true, toggleAutoScroll flips it
            // off and toggles the controls; a handled volume key flips it back.
            if(autoScrollOn && System.currentTimeMillis() - lastInteractionTime > 5000) {
                StagePager.toggleAutoScroll();
            }

            // Keeps the offset within one full range either side of 0.
            scrollOffset %= scrollRange;
            // The slide only runs while switching and off a boundary; landing on one drops to the
            // else branch below.
            if(switching && scrollOffset % pageBounds.width() != 0) {
                if(swipeDirection == 1) {
                    // Integer division truncates toward zero. With width 480 and step 20, an
                    // offset of -950 becomes -970, whose quotient -2 differs from -1, so it snaps
                    // to -960 and the slide ends.
                    int startPage = scrollOffset / pageBounds.width();
                    scrollOffset -= scrollStep;
                    if(scrollOffset / pageBounds.width() != startPage) {
                        // Between the first and last page the offset jumps straight to the new
                        // page instead of rounding.
                        if(Math.abs(currentPage - previousPage) == pageCount - 1) {
                            scrollOffset = -currentPage * pageBounds.width();
                        }
                        else {
                            scrollOffset = scrollOffset / pageBounds.width() * pageBounds.width();
                        }

                        switching = false;
                        swipeDirection = 0;
                    }

                    // Stops at the last page except when wrapping from it to page 0.
                    if(scrollOffset < -pageBounds.width() * (pageCount - 1) && Math.abs(currentPage - previousPage) != pageCount - 1) {
                        scrollOffset = -pageBounds.width() * (pageCount - 1);
                    }
                }
                else {
                    if(swipeDirection == 2) {
                        // Here the slide stops at startPage: -470 + 20 = -450 has quotient 0, not
                        // -1, so the offset is set back to -480.
                        int startPage = scrollOffset / pageBounds.width();
                        scrollOffset += scrollStep;
                        if(scrollOffset / pageBounds.width() != startPage) {
                            if(Math.abs(currentPage - previousPage) == pageCount - 1) {
                                scrollOffset = -currentPage * pageBounds.width();
                            }
                            else {
                                scrollOffset = startPage * pageBounds.width();
                            }

                            switching = false;
                            swipeDirection = 0;
                        }

                        // Stops at page 0 except when wrapping from it to the last page.
                        if(scrollOffset > 0 && Math.abs(currentPage - previousPage) != pageCount - 1) {
                            scrollOffset = 0;
                        }
                    }
                }
            }
            else {
                switching = false;
                // Once a slide has ended and no page is loading, the outgoing page is released.
                if(!switching && previousPage >= 0 && previousPage < pageCount && currentPage != previousPage && !loading && pages[previousPage] != null) {
                    pages[previousPage].recycle();
                    pages[previousPage] = null;
                }
            }

            for(int i = 0; i < pageCount; i++) {
                if(pages[i] != null) {
                    int offset = scrollOffset + pageBounds.width() * i;
                    // Only visible pages are drawn; wrapping between the first and the last page shifts offsets by a full range
                    if(pageBounds.width() + offset <= 0 ? Math.abs(currentPage - previousPage) == pageCount - 1 : offset <= pageBounds.width() || Math.abs(currentPage - previousPage) == pageCount - 1) {
                        // When moving between the first and last page, offsets are shifted by a
                        // full range so the two appear side by side. With 3 pages of 480, sliding
                        // from page 0 to 2 at offset 100, page 2's 1060 becomes -380 and it enters
                        // from the left.
                        if(Math.abs(currentPage - previousPage) == pageCount - 1) {
                            if(!switching) {
                                if(offset <= -pageBounds.width()) {
                                    offset += pageCount * pageBounds.width();
                                }
                                else {
                                    if(offset >= pageBounds.width()) {
                                        offset -= pageCount * pageBounds.width();
                                    }
                                    else {
                                        if(offset >= pageBounds.width() * i) {
                                            offset -= pageBounds.width() * i;
                                        }
                                    }
                                }
                            }
                            else {
                                if(swipeDirection == 1) {
                                    if(offset <= -pageBounds.width()) {
                                        offset += pageCount * pageBounds.width();
                                    }
                                }
                                else {
                                    if(swipeDirection == 2) {
                                        if(offset >= pageBounds.width()) {
                                            offset -= pageCount * pageBounds.width();
                                        }
                                    }
                                }
                            }
                        }

                        // The offset is set on each frame before drawing, so every page follows
                        // the current slide position.
                        pages[i].setOffset(offset);
                        pages[i].draw(gl);
                    }
                }
            }
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Log.i(this.getClass().getName(), "l:" + left + ",t:" + top + ",r:" + right + ",b:" + bottom);
        super.onLayout(changed, left, top, right, bottom);
        if(StagePager.pages != null) {
            int count = StagePager.pages.length;
            for(int i = 0; i < count; ++i) {
                if(StagePager.pages[i] != null) {
                    // 1073741824 is MeasureSpec.EXACTLY, so each page is forced to exactly this
                    // view's size.
                    StagePager.pages[i].measure(View.MeasureSpec.makeMeasureSpec(right - left, 1073741824), View.MeasureSpec.makeMeasureSpec(bottom - top, 1073741824));
                    StagePager.pages[i].layout(left, top, right, bottom);
                }
            }
        }

    }

    @Override
    public final boolean dispatchKeyEvent(int keyCode, KeyEvent dispatcher) {
        // Volume keys step by one and stay within 0 and the API's maximum; other keys are reported
        // unhandled.
        boolean handled = true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                long currentVolume = YYMusicApi.getVolume();
                if(currentVolume < YYMusicApi.getMaxVolume()) {
                    YYMusicApi.setVolume(currentVolume + 1);
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentVolume = YYMusicApi.getVolume();
                if(currentVolume > 0) {
                    YYMusicApi.setVolume(currentVolume - 1);
                }

                break;
            default:
                handled = false;
        }

        // A handled key while auto mode is off turns it back on, which also restarts the idle
        // timer.
        if(handled && !autoScrollOn) {
            StagePager.toggleAutoScroll();
        }

        return handled;
    }

    /**
     * Flips the mode, toggles the named controls and restarts the 5-second idle timer that draw
     * checks.
     */
    public static void toggleAutoScroll() {
        autoScrollOn = !autoScrollOn;
        YYMusicStage.playerView.toggleVisibility(controlKeys);
        lastInteractionTime = System.currentTimeMillis();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Touches are ignored while a page is being built or the pager is hidden.
        if(!loading && this.isVisible()) {
            super.dispatchTouchEvent(event);
            int action = event.getAction();
            int mx = (int)event.getX();
            // The y coordinate is shifted by the status bar height into the pager's coordinates.
            int my = (int)event.getY() - StageImageUtils.statusBarHeight;
            if(!switching) {
                // On page 0 the cover overlay takes touches that hit it before any swipe check.
                if(StagePager.currentPage == 0 && CoverTouchView.getOverlay().hitTest(mx, my)) {
                    return StagePager.pages[0].dispatchTouchEvent(event);
                }
                // Touches outside the page are dropped, but up and cancel always pass, so pages
                // see every gesture end.
                if(pageBounds.contains(mx, my) || (action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                    // touchOnPage stays true only when page 0's CoverTouchView.isOnSeekRing
                    // accepts the down point; such a gesture is never treated as a swipe.
                    if(action == MotionEvent.ACTION_DOWN) {
                        touchOnPage = true;
                        if(StagePager.currentPage != 0 || !CoverTouchView.isOnSeekRing(mx, my)) {
                            touchOnPage = false;
                        }
                    }
                    else {
                        if(!touchOnPage && action == MotionEvent.ACTION_MOVE) {
                            int deltaX = getMoveX() - getDownX();
                            int deltaY = getMoveY() - getDownY();
                            // A move counts as horizontal when |dx| is at least twice |dy|.
                            if(Math.abs(deltaX) >= Math.abs(deltaY * 2)) {
                                long deltaTime = event.getEventTime() - event.getDownTime();
                                if(deltaTime > 0) {
                                    // Speed is in pixels per second: dx -120 over 200 ms gives
                                    // -600, a swipe to the next page.
                                    long speed = (long)(1000 * deltaX) / deltaTime;
                                    // The move must exceed 50 px and be either faster than 300
                                    // px/s or within 10 px of level; speeds from -100 to 100
                                    // switch nothing.
                                    if(Math.abs(deltaX) > 50 && (Math.abs(speed) > 300 || Math.abs(deltaY) <= 10)) {
                                        if(speed > 100) {
                                            // A rightward swipe goes to the previous page,
                                            // wrapping from 0 to the last.
                                            int newPage = currentPage - 1;
                                            if(newPage < 0) {
                                                newPage = pageCount - 1;
                                            }
                                            switchPage(newPage);
                                            swipeDirection = 2;
                                            // Capped at one width so the starting offset stays
                                            // within one page of its boundary.
                                            if(deltaX > pageBounds.width()) {
                                                deltaX = pageBounds.width();
                                            }
                                            // Adding the finger's travel makes the slide start
                                            // where the finger left the page; draw completes the
                                            // rest.
                                            scrollOffset = scrollOffset + deltaX;
                                            handled = true;
                                        }
                                        else {
                                            if(speed < -100) {
                                                int newPage = currentPage;
                                                newPage = newPage + 1;
                                                if(newPage >= pageCount) {
                                                    newPage = 0;
                                                }
                                                switchPage(newPage);
                                                swipeDirection = 1;
                                                if(deltaX < -pageBounds.width()) {
                                                    deltaX = -pageBounds.width();
                                                }
                                                scrollOffset = scrollOffset + deltaX;
                                                handled = true;
                                            }
                                        }
                                    }
                                }
                            }
                            // A swipe that fired marks the gesture, so later moves of the same
                            // touch cannot switch again.
                            if(handled) {
                                touchOnPage = true;
                                return true;
                            }
                        }
                    }
                }
                return StagePager.pages[StagePager.currentPage].dispatchTouchEvent(event);
            }
            else {
                // During a slide, the gesture's end also reaches the outgoing page unless its
                // touch state is 2.
                if((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                    if(pages[previousPage] != null && pages[previousPage].getTouchState() != 2) {
                        pages[previousPage].dispatchTouchEvent(event);
                    }
                }

                return StagePager.pages[StagePager.currentPage].dispatchTouchEvent(event);
            }
        }

        return handled;
    }

    /**
     * Must run before draw or switchPage, which index pages. If the bounds are not known yet, draw
     * recomputes scrollRange on its first visible frame.
     */
    public final void initPages(String[] pageNames) {
        this.pageNames = pageNames;
        pageCount = pageNames.length;
        scrollRange = getBounds().width() * pageCount + 1;
        pages = new Widget[pageCount];
    }

    @Override
    public final void recycle() {
        // Stops the lookup thread, the polling thread and the download before dropping queued
        // messages 2 to 8, so no queued message starts new work on cleared state.
        int count;
        if(musicTask != null) {
            musicTask.interrupt();
            musicTask = null;
        }

        if(downloadThread != null) {
            downloadThread.interrupt();
            downloadThread = null;
        }

        if(downloadTask != null) {
            downloadTask.forceStop();
            downloadTask = null;
        }

        if(StagePager.messageHandler != null) {
            if(StagePager.messageHandler.hasMessages(2)) {
                StagePager.messageHandler.removeMessages(2);
            }

            if(StagePager.messageHandler.hasMessages(3)) {
                StagePager.messageHandler.removeMessages(3);
            }

            if(StagePager.messageHandler.hasMessages(4)) {
                StagePager.messageHandler.removeMessages(4);
            }

            if(StagePager.messageHandler.hasMessages(5)) {
                StagePager.messageHandler.removeMessages(5);
            }

            if(StagePager.messageHandler.hasMessages(6)) {
                StagePager.messageHandler.removeMessages(6);
            }

            if(StagePager.messageHandler.hasMessages(7)) {
                StagePager.messageHandler.removeMessages(7);
            }

            if(StagePager.messageHandler.hasMessages(8)) {
                StagePager.messageHandler.removeMessages(8);
            }
        }

        // After this toggleAutoScroll has no control names until a new StagePager is constructed.
        if(controlKeys != null) {
            count = controlKeys.length;
            for(int i = 0; i < count; i++) {
                controlKeys[i] = null;
            }
            controlKeys = null;
        }

        if(pages != null) {
            for(int i = 0; i < pageCount; i++) {
                if(pages[i] != null) {
                    pages[i].recycle();
                    pages[i] = null;
                }
            }
            pages = null;
        }

        pageBounds = null;
        coverUrl = null;
        lyricUrl = null;
        songTitle = null;
        songArtist = null;
        toastMessage = null;
        pageNames = null;
    }

    @Override
    public final void performLayout() {
        // Only pages 0 and 2 get laid out here.
        if(StagePager.currentPage == 0) {
            StagePager.pages[StagePager.currentPage].performLayout();
        }
        else {
            // Entering the lyric page stops all cover and lyric work and loads this song's stored
            // lyric delay before laying the page out.
            if(StagePager.currentPage == 2) {
                if(downloadThread != null) {
                    downloadThread.interrupt();
                    downloadThread = null;
                }

                if(downloadTask != null) {
                    downloadTask.forceStop();
                    downloadTask = null;
                }

                if(musicTask != null) {
                    musicTask.interrupt();
                    musicTask = null;
                }

                StageImageUtils.lyricDelayMs = AppState.getLyricDelay(AppState.getCurrentSongId());
                StagePager.pages[StagePager.currentPage].performLayout();
            }
        }
    }

    /**
     * The lyric view receives the playing title and path with the file.
     */
    public static void showLyric(String lyricFile) {
        LyricView.startLyricLoad(YYMusicApi.getNowPlayingTitle(), YYMusicApi.getNowPlayingPath(), lyricFile);
    }

    /**
     * Ignored unless page 0 is current and built, so a late download finishing on another page
     * shows nothing.
     */
    public static void showCover(String coverFile) {
        if(StagePager.currentPage == 0 && StagePager.pages != null && StagePager.currentPage < StagePager.pages.length && StagePager.pages[StagePager.currentPage] != null) {
            CoverTouchView.getPanel().setTitle(coverFile);
            CoverTouchView.loadCover(false);
        }
    }

    private void switchPage(int newPage) {
        // Cleared at both exits below; until then touches are ignored and draw does not recycle
        // the outgoing page.
        this.loading = true;
        previousPage = currentPage;
        currentPage = newPage;
        // The target slot is always rebuilt, so returning to a page gives a fresh widget.
        if(StagePager.pages[currentPage] != null) {
            StagePager.pages[currentPage].recycle();
            StagePager.pages[currentPage] = null;
        }

        // End events start only after the first drawn frame. Indices map to names out of order: 1
        // to P1, 0 to P3, 2 to P2.
        if(initialized) {
            if(previousPage == 1) {
                YYMusicApi.staticEventP1End();
            }
            else {
                if(previousPage == 0) {
                    YYMusicApi.staticEventP3End();
                }
                else {
                    if(previousPage == 2) {
                        YYMusicApi.staticEventP2End();
                    }
                }
            }
        }

        Widget[] pageRef = StagePager.pages;
        int pageIndex = currentPage;
        int pageType = currentPage;
        LayoutInflater2 inflater = new LayoutInflater2();
        // The layout path is appDataDir followed by this page's entry in pageNames.
        Widget pageItem = inflater.inflate(new StringBuilder(String.valueOf(AppState.appDataDir)).append(this.pageNames[pageType]).toString(), null, false);
        if(pageType == 1) {
            YYMusicApi.staticEventP1();
            YYMusicApi.staticEventP1Begin();
        }
        else {
            if(pageType == 0) {
                YYMusicApi.staticEventP3();
                YYMusicApi.staticEventP3Begin();
            }
            else {
                if(pageType == 2) {
                    YYMusicApi.staticEventP2();
                    YYMusicApi.staticEventP2Begin();
                }
            }
        }

        if(ItemSelector.instance != null) {
            ItemSelector.instance.selectItem(currentPage);
        }

        MarginLayoutParams pageParams = (MarginLayoutParams)this.getLayoutParams();
        int pageWidth = pageParams.width;
        int pageTop = pageParams.marginTop;
        // Width falls back to the screen width when the layout params give none; height is always
        // the screen height.
        if(pageWidth <= 0) {
            pageWidth = AppState.screenWidth;
        }

        int pageHeight = AppState.screenHeight;

        if(pageWidth > 0 && pageHeight > 0) {
            pageItem.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(pageHeight, 1073741824));
            pageItem.layout(0, pageTop, pageWidth, pageTop + pageHeight);
        }

        // While the wizard is pending, the page is stored and the slide starts without touching
        // the wizard overlay.
        if(YYMusicStage.wizardPending) {
            pageRef[pageIndex] = pageItem;
            DefaultDanceData.setStageIndex(AppState.context, currentPage);
            switching = true;
            loading = false;
            return;
        }

        // Any earlier overlay is removed and released before a new one may be built.
        if(YYMusicStage.playerView != null) {
            if(YYMusicStage.wizardView != null) {
                YYMusicStage.playerView.removeView2(YYMusicStage.wizardView);
            }
        }

        String layoutPath;
        if(YYMusicStage.wizardView != null) {
            YYMusicStage.wizardView.recycle();
            YYMusicStage.wizardView = null;
        }

        // When the page's display flag is "1", a full-screen wizard overlay for that page is
        // inflated and added over playerView. Page 2 sends no extra event here.
        if((pageType == 1 && YYMusicApi.isDisplayDance().equals("1")) || (pageType == 0 && YYMusicApi.isDisplayDisc().equals("1")) || (pageType == 2 && YYMusicApi.isDisplayLyric().equals("1"))) {
            layoutPath = "";
            if(pageType == 1) {
                YYMusicApi.staticEventP1();
                layoutPath = new StringBuilder(String.valueOf(AppState.appDataDir)).append("/player/wizard_dancer.xml").toString();
            }
            else {
                if(pageType == 0) {
                    YYMusicApi.staticEventP3();
                    layoutPath = new StringBuilder(String.valueOf(AppState.appDataDir)).append("/player/wizard_disc.xml").toString();
                }
                else {
                    if(pageType == 2) {
                        layoutPath = new StringBuilder(String.valueOf(AppState.appDataDir)).append("/player/wizard_lyric.xml").toString();
                    }
                }
            }

            YYMusicStage.wizardView = (LayoutGroup)inflater.inflate(layoutPath, null, false);
            YYMusicStage.wizardView.measure(View.MeasureSpec.makeMeasureSpec(AppState.screenWidth, 1073741824), View.MeasureSpec.makeMeasureSpec(AppState.screenHeight, 1073741824));
            YYMusicStage.wizardView.layout(0, 0, AppState.screenWidth, AppState.screenHeight);
            // The child check keeps the overlay from being added twice.
            if(YYMusicStage.playerView != null && YYMusicStage.playerView.indexOfChild(YYMusicStage.wizardView) == -1) {
                YYMusicStage.playerView.addView(YYMusicStage.wizardView);
            }
        }

        // Storing the page, saving the index and setting switching come last; after this draw
        // starts the slide and touches are accepted again.
        pageRef[pageIndex] = pageItem;
        DefaultDanceData.setStageIndex(AppState.context, currentPage);
        switching = true;
        loading = false;
    }

    static {
        // The page shown last is restored from DefaultDanceData when the class loads.
        currentPage = DefaultDanceData.getStageIndex(AppState.context);
        previousPage = -1;
        switching = false;
        pages = null;
        reloadPending = false;
        lastInteractionTime = 0L;
        autoScrollEnabled = true;
        lastMessageType = -1;
        // new Handler() binds to the looper of the thread that first loads this class, so every
        // message code runs on that thread.
        messageHandler = new StageMessageHandler();
    }
}
