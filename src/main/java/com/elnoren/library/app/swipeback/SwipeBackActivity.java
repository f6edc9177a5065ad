package com.elnoren.library.app.swipeback;

/**
 * An activity whose page can be closed by swiping from its left edge. Implementations call
 * {@link SwipeBackHelper#onCreate}, {@link SwipeBackHelper#onPostCreate} and {@link
 * SwipeBackHelper#onDestroy} from the matching lifecycle methods.
 */
public interface SwipeBackActivity {

    /**
     * Registers the page with {@link SwipeBackHelper} (from onCreate) and sets up its swipe options.
     */
    void injectSwipeBackLayout();
}
