/*
 * Extends CToolbar with web-page controls: the constructor inflates a left group (two action views
 * and a close image) and a right group (three action views) into the base toolbar's left and right
 * parents, and appends an empty centred row to the title parent for a custom title. Callers reach
 * these views through the getters to fill and show them. After each layout pass, when linear mode
 * is on, the right parent is hidden once none of its children is visible and shown again when one
 * is, and a listener is told of each change.
 */
package com.elnoren.mobile.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.zhijiaogansu.R;

/**
 * web自定义工具栏
 */
public class WebToolbar extends CToolbar {
    private LinearLayout mLeftActionLayout;
    private LinearLayout mRightActionLayout;
    private View mCustomTitleView;
    private LinearLayout mCustomTitleLayout;
    private WebActionView mLeftWebAction;
    private ImageView mLeftWebClose;
    private WebActionView mLeftWebAction2;
    private WebActionView mRightWebAction;
    private WebActionView mRightWebAction2;
    private WebActionView mRightWebAction3;
    /**
     * Turns on the auto-hide in setRightLayout; false by default, so nothing is hidden until
     * setLayoutLinear(true).
     */
    private boolean mLayoutLinear;
    private OnChildLayoutStateListener mOnChildLayoutStateListener;

    public WebToolbar(Context context) {
        this(context, null);
    }

    public WebToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCustomLeft();
        initCustomRight();
        initCustomTitle();
        // Child 0 stays displayed here; the custom title row appended by initCustomTitle is shown
        // only through setCustomTitleView.
        getTitleLayoutParent().setDisplayedChild(0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Re-checked after every layout so visibility changes of right actions show up; toggling
        // the parent's visibility requests another layout, but the state checks make that second
        // pass change nothing.
        setRightLayout();
    }

    public void setRightLayout() {
        try {
            if (!mLayoutLinear) {
                return;
            }
            if (getRightActionLayout() != null) {
                int totalCount = getRightActionLayout().getChildCount();
                boolean visible = false;
                // 任一子View可见则显示右侧布局
                for (int i = 0; i < totalCount; i++) {
                    // INVISIBLE children count as hidden; only VISIBLE keeps the group shown.
                    // Example: actions GONE, GONE, VISIBLE give visible = true.
                    if (!visible && getRightActionLayout().getChildAt(i).getVisibility() == View.VISIBLE) {
                        visible = true;
                    }
                }
                // Acts only on real transitions, VISIBLE to GONE or GONE to VISIBLE, so the
                // listener fires once per change; a parent left INVISIBLE elsewhere is not
                // touched.
                if (!visible && getRightActionLayoutParent().getVisibility() == View.VISIBLE) {
                    getRightActionLayoutParent().setVisibility(View.GONE);
                    if (mOnChildLayoutStateListener != null) {
                        mOnChildLayoutStateListener.onRightLayoutVisibleChanged(false);
                    }
                } else if (visible && getRightActionLayoutParent().getVisibility() == View.GONE) {
                    getRightActionLayoutParent().setVisibility(View.VISIBLE);
                    if (mOnChildLayoutStateListener != null) {
                        mOnChildLayoutStateListener.onRightLayoutVisibleChanged(true);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    private void initCustomTitle() {
        // Fills the title parent and centres its children, so a custom title view sits in the
        // middle of the title area.
        mCustomTitleLayout = new LinearLayout(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomTitleLayout.setLayoutParams(lp);
        mCustomTitleLayout.setGravity(Gravity.CENTER);
        mCustomTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        getTitleLayoutParent().addView(mCustomTitleLayout);
    }

    private void initCustomLeft() {
        // Inflated with attachToRoot false so the parent's layout params are used, then inserted
        // at index 0 and displayed, making the custom left group the visible child.
        View customLeftView = LayoutInflater.from(getContext()).inflate(R.layout.view_web_toolbar_left,
                getLeftActionLayoutParent(), false);
        mLeftActionLayout = (LinearLayout) customLeftView.findViewById(R.id.ll_web_toolbar_left);
        mLeftWebAction = (WebActionView) customLeftView.findViewById(R.id.web_toolbar_left_action);
        mLeftWebAction.text().setFocusable(true);
        mLeftWebClose = (ImageView) customLeftView.findViewById(R.id.web_toolbar_close);
        mLeftWebAction2 = (WebActionView) customLeftView.findViewById(R.id.web_toolbar_left_action2);
        mLeftWebAction2.text().setFocusable(true);
        getLeftActionLayoutParent().addView(customLeftView, 0);
        getLeftActionLayoutParent().setDisplayedChild(0);
    }

    private void initCustomRight() {
        // Same pattern as the left side: the inflated group goes to index 0 of the right parent
        // and is shown; setRightLayout later toggles that parent's visibility.
        View customRightView = LayoutInflater.from(getContext()).inflate(R.layout.view_web_toolbar_right,
                getRightActionLayoutParent(), false);
        mRightActionLayout = (LinearLayout) customRightView.findViewById(R.id.ll_web_toolbar_right);
        mRightWebAction = (WebActionView) customRightView.findViewById(R.id.web_toolbar_right_action);
        mRightWebAction2 = (WebActionView) customRightView.findViewById(R.id.web_toolbar_right_action2);
        mRightWebAction3 = (WebActionView) customRightView.findViewById(R.id.web_toolbar_right_action3);
        getRightActionLayoutParent().addView(customRightView, 0);
        getRightActionLayoutParent().setDisplayedChild(0);
    }

    public void setLayoutLinear(boolean layoutLinear) {
        this.mLayoutLinear = layoutLinear;
    }

    @Override
    public void setTitle(String title) {
        getTitleView().setText(title);
    }

    public void setTitleSize(int unit, float size) {
        getTitleView().setTextSize(unit, size);
    }

    public void setTitleColor(int color) {
        getTitleView().setTextColor(color);
    }

    /**
     * 设置自定义标题View
     *
     * @param view            自定义View
     * @param layoutParams    自定义View布局
     */
    public void setCustomTitleView(View view, LinearLayout.LayoutParams layoutParams) {
        // The view is added only if not already in the row, so repeated calls for the same view
        // just reapply params and visibility; other views added earlier stay in the row.
        view.setLayoutParams(layoutParams);
        if (mCustomTitleLayout.indexOfChild(view) == -1) mCustomTitleLayout.addView(view);
        view.setVisibility(View.VISIBLE);
        // Index 1 is the custom row when the title parent held one child before initCustomTitle
        // appended it; nothing in this method switches back to child 0.
        getTitleLayoutParent().setDisplayedChild(1);
        mCustomTitleView = view;
    }

    public View getCustomTitleView() {
        return mCustomTitleView;
    }

    public LinearLayout getCustomTitleLayout() {
        return mCustomTitleLayout;
    }

    @Override
    public LinearLayout getLeftActionLayout() {
        return mLeftActionLayout;
    }

    public WebActionView getLeftWebAction() {
        return mLeftWebAction;
    }

    public ImageView getLeftWebClose() {
        return mLeftWebClose;
    }

    public WebActionView getLeftWebAction2() {
        return mLeftWebAction2;
    }

    @Override
    public LinearLayout getRightActionLayout() {
        return mRightActionLayout;
    }

    public WebActionView getRightWebAction() {
        return mRightWebAction;
    }

    public WebActionView getRightWebAction2() {
        return mRightWebAction2;
    }

    public WebActionView getRightWebAction3() {
        return mRightWebAction3;
    }

    public void setOnChildLayoutStateListener(OnChildLayoutStateListener listener) {
        mOnChildLayoutStateListener = listener;
    }

    /**
     * Receives true when setRightLayout shows the right group and false when it hides it.
     */
    public interface OnChildLayoutStateListener {
        void onRightLayoutVisibleChanged(boolean show);
    }
}
