/*
 * Wraps click listeners on plain views, list views, and SwipeRecyclerView items and menus so that
 * a click arriving too soon after the last accepted one is dropped instead of forwarded. Every
 * wrapper consults the same throttle key, so all views wired through these methods share one
 * window.
 */
package com.elnoren.library.util;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 防快速点击
 *
 * @see AntiFastUtil
 */
public class AntiFastClick {

    // 判断是否快速点击
    private static boolean isFastClick() {
        // This tag differs from the one Checkman.isFastClick uses, so these wrappers keep their
        // own last-click time; with FAST_TIME at 300, a click 200 ms after an accepted one is
        // dropped, even on a different view.
        return AntiFastUtil.isFast(Checkman.PUBLIC_TAG_CLICK + "AntiFastClick", Checkman.FAST_TIME);
    }

    /**
     * A null view is ignored; a null listener clears any listener already set instead of
     * installing a wrapper.
     */
    public static void setOnClickListener(View v, final View.OnClickListener l) {
        if (v == null) return;
        if (l == null) {
            v.setOnClickListener(null);
            return;
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rejected click is swallowed and does not restart the window, because
                // AntiFastUtil records the time only for accepted clicks.
                if (!isFastClick()) {
                    l.onClick(v);
                }
            }
        });
    }
    public static void setOnItemClickListener(ListView lv, final AdapterView.OnItemClickListener l) {
        if (lv == null) return;
        if (l == null) {
            lv.setOnItemClickListener(null);
            return;
        }
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isFastClick()) {
                    l.onItemClick(parent, view, position, id);
                }
            }
        });
    }
    /**
     * Uses the same null handling and throttling as setOnClickListener, applied to
     * SwipeRecyclerView item clicks, with the adapter position passed through unchanged.
     */
    public static void setOnItemClickListener(SwipeRecyclerView view, final OnItemClickListener l) {
        if (view == null) return;
        if (l == null) {
            view.setOnItemClickListener(null);
            return;
        }
        view.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (!isFastClick()) {
                    l.onItemClick(view, adapterPosition);
                }
            }
        });
    }
    public static void setOnItemMenuClickListener(SwipeRecyclerView view, final OnItemMenuClickListener l) {
        if (view == null) return;
        if (l == null) {
            view.setOnItemMenuClickListener(null);
            return;
        }
        view.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                if (!isFastClick()) {
                    l.onItemClick(menuBridge, adapterPosition);
                }
            }
        });
    }

}
