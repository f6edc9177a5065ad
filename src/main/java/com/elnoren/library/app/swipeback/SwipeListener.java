package com.elnoren.library.app.swipeback;

/**
 * Events of the swipe-back gesture of one page.
 */
public interface SwipeListener {

    /**
     * The page started to follow the finger.
     */
    void onSwipeBegin();

    /**
     * The page moved.
     *
     * @param percent how far the page is out, 0 (in place) to 1 (gone)
     * @param px      the page's left edge in pixels
     */
    void onSwipe(float percent, int px);

    /**
     * A finger went down on the page's left edge.
     */
    void onEdgeTouch();

    /**
     * The page is out of the screen and about to be finished.
     */
    void onSwipeToCloseBefore();
}
