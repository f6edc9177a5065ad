/*
 * Compound toolbar item made of a FrameLayout that inflates an ActionView for icon and text plus
 * an image view. The image view's size, margins and padding come from the WebActionView styleable
 * attributes. The constructors read those attributes into fields first and then inflate and apply
 * them, so initAttrs must run before initView. Icon and text setters pass straight through to the
 * ActionView.
 */
package com.elnoren.mobile.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnoren.library.widget.ActionView;
import com.elnoren.mobile.zhijiaogansu.R;

/**
 * WebView内部toolbar上的点击item,由图片和文字组成
 */
public class WebActionView extends FrameLayout {
    private ActionView mActionView;
    private AppCompatImageView mNetImageView;

    /**
     * Pixel sizes read from XML. Width and height default to WRAP_CONTENT, and every margin and
     * padding defaults to 0.
     */
    private int ivWidth;
    private int ivHeight;
    private int ivMarginStart;
    private int ivMarginTop;
    private int ivMarginEnd;
    private int ivMarginBottom;
    private int ivPaddingStart;
    private int ivPaddingTop;
    private int ivPaddingEnd;
    private int ivPaddingBottom;

    public WebActionView(Context context) {
        this(context, null);
    }

    public WebActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initView();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // With null attrs, the styleable defaults above still apply.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebActionView);
        if (typedArray != null) {
            ivWidth = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_width, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivHeight = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_height, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivMarginStart = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_margin_start, 0);
            ivMarginTop = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_margin_top, 0);
            ivMarginEnd = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_margin_end, 0);
            ivMarginBottom = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_margin_bottom, 0);
            ivPaddingStart = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_padding_start, 0);
            ivPaddingTop = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_padding_top, 0);
            ivPaddingEnd = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_padding_end, 0);
            ivPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.WebActionView_net_image_padding_bottom, 0);
            // recycle returns the TypedArray to the system pool, so the fields must be read before
            // this call.
            typedArray.recycle();
        }
    }

    //初始化ActionView和ActionImage
    private void initView() {
        // The layout is inflated into this FrameLayout, so it must contain the web_toolbar_text
        // and web_toolbar_net_image ids used below.
        inflate(getContext(), R.layout.view_web_toolbar_action, this);
        mActionView = findViewById(R.id.web_toolbar_text);
        mNetImageView = findViewById(R.id.web_toolbar_net_image);
        mNetImageView.setPadding(ivPaddingStart, ivPaddingTop, ivPaddingEnd, ivPaddingBottom);

        //只设置宽高和marginStart/End/Top/Bottom的属性
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mNetImageView.getLayoutParams();
        // Falls back to wrap-content params if the inflated image view has none. The cast above
        // expects FrameLayout params because the view's parent is this FrameLayout.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.width = ivWidth;
        layoutParams.height = ivHeight;
        // Start and end values go into leftMargin and rightMargin.
        layoutParams.leftMargin = ivMarginStart;
        layoutParams.topMargin = ivMarginTop;
        layoutParams.rightMargin = ivMarginEnd;
        layoutParams.bottomMargin = ivMarginBottom;
        mNetImageView.setLayoutParams(layoutParams);
    }

    //文字显示控件
    public ActionView text() {
        return mActionView;
    }

    //图片显示控件
    public AppCompatImageView image() {
        return mNetImageView;
    }

    //设置显示的图标资源
    public void setActionIcon(int icon) {
        text().setActionIcon(icon);
    }

    //设置显示的图标资源
    public void setActionIcon(Drawable icon) {
        text().setActionIcon(icon);
    }

    //设置文字资源
    public void setActionText(int res) {
        text().setActionText(res);
    }

    //设置文字
    public void setActionText(String text) {
        text().setActionText(text);
    }

    //判断是否可见
    public boolean isVisible() {
        // Checks only this view's own visibility flag, not whether its ancestors are shown.
        return getVisibility() == VISIBLE;
    }
}
