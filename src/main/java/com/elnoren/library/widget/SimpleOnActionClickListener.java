/*
 * An adapter for CToolbar clicks that routes each click to one of four empty methods by comparing
 * the clicked view's identity with the toolbar's four action getters. Subclasses override only the
 * actions they handle.
 */
package com.elnoren.library.widget;

import android.view.View;

public class SimpleOnActionClickListener implements CToolbar.OnActionClickListener {

    @Override
    public void onActionClick(CToolbar toolbar, View actionView) {
        // Reference comparison against the toolbar's cached action views; a view that matches none
        // of the four is dropped without any callback.
        if (actionView == toolbar.getLeftAction()) {
            onLeftActionClicked(toolbar, actionView);
        } else if (actionView == toolbar.getLeftAction2()) {
            onLeftAction2Clicked(toolbar, actionView);
        } else if (actionView == toolbar.getRightAction()) {
            onRightActionClicked(toolbar, actionView);
        } else if (actionView == toolbar.getRightAction2()) {
            onRightAction2Clicked(toolbar, actionView);
        }
    }

    /**
     * @param toolbar    被点击的Toolbar
     * @param actionView 被点击的左导航动作
     */
    public void onLeftActionClicked(CToolbar toolbar, View actionView) {

    }

    /**
     * @param toolbar    被点击的Toolbar
     * @param actionView 被点击的另一个左导航动作
     */
    public void onLeftAction2Clicked(CToolbar toolbar, View actionView) {

    }

    /**
     * @param toolbar    被点击的Toolbar
     * @param actionView 被点击的右导航动作
     */
    public void onRightActionClicked(CToolbar toolbar, View actionView) {

    }

    /**
     * @param toolbar    被点击的Toolbar
     * @param actionView 被点击的另一个右导航动作
     */
    public void onRightAction2Clicked(CToolbar toolbar, View actionView) {

    }
}
