package com.elnoren.library.app.swipeback;

/**
 * Asked when an edge swipe starts.
 */
public interface SwipeBackInterceptor {

    /**
     * @return true to keep the page from being swiped away (e.g. a web page that can go back)
     */
    boolean onInterceptSwipe();
}
