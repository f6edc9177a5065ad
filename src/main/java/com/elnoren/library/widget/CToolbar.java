/*
 * A toolbar view that reads its title, four action icons and texts, and a background image from
 * XML attributes, then inflates a fixed layout and pushes those values into the child views. All
 * four action views share one click listener, which forwards the toolbar and the clicked view to a
 * single OnActionClickListener. On every layout pass it evens out the minimum widths of the left
 * and right action flippers so the title stays centred, and it picks a minimum or maximum title
 * font size depending on whether the title fits on one line at the maximum size. The popupMenu
 * overloads build a ToolbarMenu dropdown anchored to a given view.
 */
package com.elnoren.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import androidx.annotation.ArrayRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import com.elnoren.android.util.Dimens;
import com.elnoren.library.R;
import com.elnoren.library.menu.ToolbarMenu;
import com.elnoren.library.util.ResBlock;
import com.elnoren.library.util.SafeBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CToolbar extends FrameLayout {

    /**
     * Scratch rect and paint, reused by onLayout to measure the title so that no objects are
     * allocated on each layout pass.
     */
    private Rect mMeasureTitleBounds = new Rect();
    private Paint mMeasureTitlePaint = new Paint();

    private ViewFlipper mTitleLayoutParent;
    private LinearLayout mTitleLayout;
    private AppCompatTextView mTvTitle;
    private ViewFlipper mLeftActionLayoutParent;
    private LinearLayout mLeftActionLayout;
    private ActionView mLeftAction;
    private ActionView mLeftAction2;
    private ViewFlipper mRightActionLayoutParent;
    private LinearLayout mRightActionLayout;
    private ActionView mRightAction;
    private ActionView mRightAction2;
    private View mBottomLine;
    private AppCompatImageView mBackgroundView;

    private String mTitle;
    private Drawable mLeftActionDrawable;
    private Drawable mLeftAction2Drawable;
    private Drawable mRightActionDrawable;
    private Drawable mRightAction2Drawable;
    private String mLeftActionText;
    private String mLeftAction2Text;
    private String mRightActionText;
    private String mRightAction2Text;
    private Drawable mBackgroundImage;

    public CToolbar(Context context) {
        this(context, null);
    }

    public CToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute values are only copied into fields here, and init() applies them afterwards,
        // so the fields must be filled before init() runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.cl_CToolbar);
        mTitle = a.getString(R.styleable.cl_CToolbar_cl_title);
        Drawable leftActionIcon = a.getDrawable(R.styleable.cl_CToolbar_cl_left_action_icon);
        // Only the first left action gets a fallback, the left-arrow icon; the other three icons
        // stay null when their attribute is absent.
        mLeftActionDrawable = leftActionIcon == null ? getResources().getDrawable(R.drawable.cl_ic_toolbar_arrow_left_24dp) : leftActionIcon;
        mLeftAction2Drawable = a.getDrawable(R.styleable.cl_CToolbar_cl_left_action2_icon);
        mRightActionDrawable = a.getDrawable(R.styleable.cl_CToolbar_cl_right_action_icon);
        mRightAction2Drawable = a.getDrawable(R.styleable.cl_CToolbar_cl_right_action2_icon);
        mLeftActionText = a.getString(R.styleable.cl_CToolbar_cl_left_action_text);
        mLeftAction2Text = a.getString(R.styleable.cl_CToolbar_cl_left_action2_text);
        mRightActionText = a.getString(R.styleable.cl_CToolbar_cl_right_action_text);
        mRightAction2Text = a.getString(R.styleable.cl_CToolbar_cl_right_action2_text);
        mBackgroundImage = a.getDrawable(R.styleable.cl_CToolbar_cl_background_image);
        // init() is called from the constructor, so an override in a subclass runs before that
        // subclass's own field initialisers.
        a.recycle();
        init();
    }

    /**
     * Inflates the layout into this FrameLayout itself and caches each child view; the getters
     * below return these cached references.
     */
    protected void init() {
        View layout = inflate(getContext(), R.layout.cl_toolbar, this);
        mTitleLayoutParent = layout.findViewById(R.id.toolbar_title_layout_parent);
        mTitleLayout = layout.findViewById(R.id.toolbar_title_layout);
        mTvTitle = layout.findViewById(R.id.toolbar_tv_title);
        // The title may be null when the attribute is missing, which leaves the text empty.
        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(VISIBLE);
        mLeftActionLayoutParent = layout.findViewById(R.id.toolbar_left_action_layout_parent);
        mLeftActionLayout = layout.findViewById(R.id.toolbar_left_action_layout);
        mLeftAction = layout.findViewById(R.id.toolbar_left_action);
        // All four actions share mActionOnClickListener, so a receiver tells them apart only by
        // the view instance it is given.
        mLeftAction.setOnClickListener(mActionOnClickListener);
        mLeftAction.setActionIcon(mLeftActionDrawable);
        mLeftAction.setActionText(mLeftActionText);
        mLeftAction2 = layout.findViewById(R.id.toolbar_left_action2);
        mLeftAction2.setOnClickListener(mActionOnClickListener);
        mLeftAction2.setActionIcon(mLeftAction2Drawable);
        mLeftAction2.setActionText(mLeftAction2Text);
        mRightActionLayoutParent = layout.findViewById(R.id.toolbar_right_action_parent_layout);
        mRightActionLayout = layout.findViewById(R.id.toolbar_right_action_layout);
        mRightAction = layout.findViewById(R.id.toolbar_right_action);
        mRightAction.setOnClickListener(mActionOnClickListener);
        mRightAction.setActionIcon(mRightActionDrawable);
        mRightAction.setActionText(mRightActionText);
        mRightAction2 = layout.findViewById(R.id.toolbar_right_action2);
        mRightAction2.setOnClickListener(mActionOnClickListener);
        mRightAction2.setActionIcon(mRightAction2Drawable);
        mRightAction2.setActionText(mRightAction2Text);
        mBottomLine = layout.findViewById(R.id.bottom_line);
        mBackgroundView = layout.findViewById(R.id.toolbar_background_view);
        mBackgroundView.setImageDrawable(mBackgroundImage);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Super runs first so that the child widths read below come from this layout pass.
        super.onLayout(changed, left, top, right, bottom);
        /**
         * 同步 mLeftActionLayout 和 mRightActionLayout 的宽度。使标题居中。
         */
        int leftPaddTotal = mLeftActionLayoutParent.getWidth() - mLeftActionLayoutParent.getPaddingLeft() - mLeftActionLayoutParent.getPaddingRight();
        // Content width of each parent flipper, meaning its width minus its left and right
        // padding; it is compared against the target width so that setMinimumWidth is not called
        // when the value already matches.
        int rightPaddTotal = mRightActionLayoutParent.getWidth() - mRightActionLayoutParent.getPaddingLeft() - mRightActionLayoutParent.getPaddingRight();
        // getCurrentView is the child a ViewFlipper is currently showing; it is null when the
        // flipper has no children.
        View leftCurrentView = mLeftActionLayoutParent.getCurrentView();
        View rightCurrentView = mRightActionLayoutParent.getCurrentView();
        if (leftCurrentView != null && rightCurrentView != null) {
            // When both sides have a child, both parents get the wider child's width, e.g. left
            // 48px and right 96px set both minimum widths to 96, which centres the title between
            // them.
            int maxWidth = Math.max(leftCurrentView.getWidth(), rightCurrentView.getWidth());
            if (leftPaddTotal != maxWidth) {
                mLeftActionLayoutParent.setMinimumWidth(maxWidth);
            }
            if (rightPaddTotal != maxWidth) {
                mRightActionLayoutParent.setMinimumWidth(maxWidth);
            }
        } else if (leftCurrentView == null && rightCurrentView != null) {
            // When only the right side has a child, the empty left parent is widened to that
            // child's content width (its width minus its own padding), so the space stays
            // balanced; the next branch mirrors this.
            int maxWidth = rightCurrentView.getWidth() - rightCurrentView.getPaddingLeft() - rightCurrentView.getPaddingRight();
            if (leftPaddTotal != maxWidth) {
                mLeftActionLayoutParent.setMinimumWidth(maxWidth);
            }
        } else if (rightCurrentView == null && leftCurrentView != null) {
            int maxWidth = leftCurrentView.getWidth() - leftCurrentView.getPaddingLeft() - leftCurrentView.getPaddingRight();
            if (rightPaddTotal != maxWidth) {
                mRightActionLayoutParent.setMinimumWidth(maxWidth);
            }
        }
        /**
         * 根据标题最多显示1行的规则，
         * 调整字号大小。
         */
        if (TextViewCompat.getAutoSizeTextType(mTvTitle) == TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE) {
            float titleDrawableLeftSpace = 0;
            float titleDrawableRightSpace = 0;
            // Compound drawables come in the order left, top, right, bottom, so indexes 0 and 2
            // are the drawables beside the text, each adding its intrinsic width plus a fixed
            // padding.
            Drawable[] drawables = mTvTitle.getCompoundDrawables();
            if (drawables != null) {
                Drawable titleDrawableLeft = drawables[0];
                if (titleDrawableLeft != null) {
                    titleDrawableLeftSpace = titleDrawableLeft.getIntrinsicWidth() + getResources().getDimension(R.dimen.cl_toolbar_title_drawable_padding);
                }
                Drawable titleDrawableRight = drawables[2];
                if (titleDrawableRight != null) {
                    titleDrawableRightSpace = titleDrawableRight.getIntrinsicWidth() + getResources().getDimension(R.dimen.cl_toolbar_title_drawable_padding);
                }
            }
            int maxSizeSp = getResources().getInteger(R.integer.cl_toolbar_title_font_size_max);
            // Measures at the largest allowed size, converted from sp to px, e.g. 18sp with a
            // scaled density of 2 gives 36px.
            float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, maxSizeSp, getResources().getDisplayMetrics());
            mMeasureTitlePaint.setTextSize(textSizePx);
            String str = mTvTitle.getText().toString();
            mMeasureTitlePaint.getTextBounds(str, 0, str.length(), mMeasureTitleBounds);
            // The division is in float because the drawable spaces are floats, so ceil rounds up:
            // 300px of text over 200px of space gives ceil(1.5) = 2 lines and selects the minimum
            // size. A 6dp margin is also taken off the space; if the space is exactly zero, the
            // result is infinity, which casts to Integer.MAX_VALUE and also selects the minimum
            // size.
            int lineTotal = (int) Math.ceil(mMeasureTitleBounds.width() / (
                    mTitleLayout.getWidth()
                            - mTitleLayout.getPaddingLeft()
                            - mTitleLayout.getPaddingRight()
                            - mTvTitle.getPaddingLeft()
                            - mTvTitle.getPaddingRight()
                            - titleDrawableLeftSpace
                            - titleDrawableRightSpace
                            - Dimens.dp2px(getContext(), 6)));
            // getTextSize returns px both before and after setTextSize, so the comparison is
            // valid, and requestLayout is called only when the size actually changed, which avoids
            // an extra layout pass when it did not.
            float oldTextSize = mTvTitle.getTextSize();
            if (lineTotal > 1) {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.cl_toolbar_title_font_size_min));
            } else {
                mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.cl_toolbar_title_font_size_max));
            }
            if (oldTextSize != mTvTitle.getTextSize()) {
                mTvTitle.requestLayout();
            }
        }
    }

    /**
     * Null means clicks on the actions are ignored.
     */
    private OnActionClickListener mOnActionClickListener;

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.mOnActionClickListener = listener;
    }

    /**
     * Passes the clicked view through unchanged so a receiver can compare it by identity with
     * getLeftAction() and the other action getters.
     */
    private View.OnClickListener mActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(CToolbar.this, v);
            }
        }
    };

    public ViewFlipper getTitleLayoutParent() {
        return mTitleLayoutParent;
    }

    public LinearLayout getTitleLayout() {
        return mTitleLayout;
    }

    public AppCompatTextView getTitleView() {
        return mTvTitle;
    }

    /**
     * A resId of 0 gives a null title without a resource lookup, which clears the text.
     */
    public void setTitle(final @StringRes int resId) {
        String title = SafeBlock.carry(null, new ResBlock<String>() {
            @Override
            public String run() throws Throwable {
                return resId != 0 ? getResources().getString(resId) : null;
            }
        });
        mTvTitle.setText(title);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public ViewFlipper getLeftActionLayoutParent() {
        return mLeftActionLayoutParent;
    }

    public LinearLayout getLeftActionLayout() {
        return mLeftActionLayout;
    }

    public ActionView getLeftAction() {
        return mLeftAction;
    }

    public ActionView getLeftAction2() {
        return mLeftAction2;
    }

    public ViewFlipper getRightActionLayoutParent() {
        return mRightActionLayoutParent;
    }

    public LinearLayout getRightActionLayout() {
        return mRightActionLayout;
    }

    public ActionView getRightAction() {
        return mRightAction;
    }

    public ActionView getRightAction2() {
        return mRightAction2;
    }

    public View getBottomLine() {
        return mBottomLine;
    }

    public AppCompatImageView getBackgroundView() {
        return mBackgroundView;
    }

    /**
     * These getters return resource ids, not drawables; the share icon comes from mipmap, and the
     * others come from drawable.
     */
    @DrawableRes
    public int getIconArrowLeft() {
        return R.drawable.cl_ic_toolbar_arrow_left_24dp;
    }

    @DrawableRes
    public int getIconMore() {
        return R.drawable.cl_ic_toolbar_more_24dp;
    }

    @DrawableRes
    public int getIconPlus() {
        return R.drawable.cl_ic_toolbar_plus_24dp;
    }

    @DrawableRes
    public int getIconDarkArrowLeft() {
        return R.drawable.cl_ic_toolbar_arrow_left_white_24dp;
    }

    @DrawableRes
    public int getIconDarkMore() {
        return R.drawable.cl_ic_toolbar_more_white_24dp;
    }

    @DrawableRes
    public int getIconDarkPlus() {
        return R.drawable.cl_ic_toolbar_plus_white_24dp;
    }

    @DrawableRes
    public int getIconShare() {
        return R.mipmap.cl_ic_toolbar_share_24dp;
    }

    /**
     * Copies the string array into a mutable list and delegates with no dismiss listener.
     */
    public void popupMenu(View locationView, @ArrayRes int menuStringArrayRes, ToolbarMenu.OnMenuItemClickListener itemClickListener) {
        List<String> menus = new ArrayList<>();
        menus.addAll(Arrays.asList(getResources().getStringArray(menuStringArrayRes)));
        popupMenu(
                locationView,
                menus,
                itemClickListener,
                null
        );
    }

    public void popupMenu(View locationView, List<String> arrMenu, ToolbarMenu.OnMenuItemClickListener onMenuItemClickListener) {
        popupMenu(
                locationView,
                arrMenu,
                onMenuItemClickListener,
                null
        );
    }

    /**
     * Each call builds and shows a new ToolbarMenu below locationView with an 8dp horizontal
     * offset and END|BOTTOM gravity.
     */
    public void popupMenu(View locationView, List<String> arrMenu, ToolbarMenu.OnMenuItemClickListener onMenuItemClickListener, PopupWindow.OnDismissListener onDismissListener) {
        new ToolbarMenu()
                .setBackground(getResources().getDrawable(R.mipmap.cl_toolbar_menu_background_r20dp))
                .setMenus(arrMenu)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .setOnDismissListener(onDismissListener)
                .showAsDropDown(locationView, (int) Dimens.dp2px(getContext(), 8), 0, Gravity.END | Gravity.BOTTOM);
    }

    /**
     * Receives every click on the four action views, together with the toolbar they belong to.
     */
    public interface OnActionClickListener {

        void onActionClick(CToolbar toolbar, View actionView);

    }
}
