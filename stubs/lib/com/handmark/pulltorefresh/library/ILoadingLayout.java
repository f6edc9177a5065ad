/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh, not served by any registry): a
   list with pull-to-refresh that calls its listener; only the members the app calls. */
package com.handmark.pulltorefresh.library;

/**
 * Texts of the header (pull down) or footer (pull up) shown while the list is pulled.
 */
public interface ILoadingLayout {

	/** Text shown while pulling, before the pull is far enough to refresh on release. */
	void setPullLabel(CharSequence pullLabel);

	/** Second line, e.g. the time of the last refresh. */
	void setLastUpdatedLabel(CharSequence label);
}
