/*
 * Reads the WebView's back/forward history to tell app-internal entries, whose URL contains
 * "#INNER", from real pages. It decides whether back navigation should stay in the page and how
 * far to jump. Each query takes a fresh copyBackForwardList from the WebView held by webClient.
 */
package com.elnoren.mobile.webview;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

public class WebAppHierarchy {
    public static final String INNER = "#INNER";

    public static final String NEXTFUNC = "#NEXTFUNC";
    private WebClient webClient;

    public WebAppHierarchy(WebClient webClient) {
        this.webClient = webClient;
    }

    public boolean canGoBack() {
        // getStepCount returns zero or a negative number, so the first test always holds and the
        // result equals !isFirstPage().
        return getStepCount() - 1 < 0 && (!isFirstPage());
    }

    public boolean back() {
        if (isFirstPage()) {
            return false;
        }
        int stepCount = getStepCount();
        // Goes back past the run of "#INNER" entries and one step more. For example, with history
        // [A, B, C#INNER] and current index 2, the step is -1, so this goes back 2 to A. For [A,
        // B], the step is 0, so it goes back 1 to A.
        webClient.goBackOrForward(stepCount - 1);
        // stepCount is at most 0, so this returns true whenever navigation happens.
        return stepCount - 1 < 0;
    }

    //从当前记录向前统计连续包含#INNER的记录数，以负数返回
    private int getStepCount() {
        WebBackForwardList mWebBackForwardList = webClient.getWebView().copyBackForwardList();

        String tempUrl = (mWebBackForwardList != null && mWebBackForwardList.getCurrentItem() != null)
                ? mWebBackForwardList.getCurrentItem().getUrl()
                : null;

        int step = 0;
        // Counts only when the current entry itself is internal. Otherwise the step stays 0.
        if (tempUrl != null && tempUrl.contains("#INNER")) {
            int currentIndex = mWebBackForwardList.getCurrentIndex();
            while (currentIndex >= 0) {
                WebHistoryItem item = mWebBackForwardList.getItemAtIndex(currentIndex);
                String url = item.getUrl();
                if (!url.contains("#INNER")) {
                    break;
                }
                step--;
                currentIndex--;
            }
        }
        return step;
    }

    //除第一条外，当前位置之前的记录都包含#INNER时视为第一页
    public boolean isFirstPage() {
        WebBackForwardList webBackForwardList = webClient.getWebView().copyBackForwardList();
        // Index 0 is never checked, so at index 0, or when every later entry up to the current one
        // is internal, this returns true. Entries with a null URL are skipped.
        for (int i = 1; i <= webBackForwardList.getCurrentIndex(); i++) {
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
            String url = webHistoryItem.getUrl();
            if (url != null && !url.contains(INNER)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same test as isFirstPage.
     */
    public boolean isHomePage() {
        WebBackForwardList webBackForwardList = webClient.getWebView().copyBackForwardList();
        for (int i = 1; i <= webBackForwardList.getCurrentIndex(); i++) {
            WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
            String url = webHistoryItem.getUrl();
            if (url != null && !url.contains(INNER)) {
                return false;
            }
        }
        return true;
    }
}
