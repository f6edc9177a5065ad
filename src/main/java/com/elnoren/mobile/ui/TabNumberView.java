package com.elnoren.mobile.ui;

import android.content.ClipDescription;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.zhijiaogansu.R;

/**
 * Tab item made of a TabButton, a TabButton without text and an unread badge. The layout must
 * contain all three ids.
 */
public class TabNumberView extends RelativeLayout {
    private TabButton tabButton;
    private TabButton tabButtonNoText;
    private TextView tv_unread_count;
    private OnDragViewListener onDragViewListener;

    public TabNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TabNumberView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields are null until inflation finishes, so the getters return null before that.
        tabButton = (TabButton) findViewById(R.id.tabButton);
        tv_unread_count = (TextView) findViewById(R.id.tv_unread_count);
        tabButtonNoText = (TabButton) findViewById(R.id.tabButtonNoText);
    }

    public TabButton getTabButton() {
        return tabButton;
    }

    public TabButton getTabButtonNoText() {
        return tabButtonNoText;
    }

    public void setNumText(String numText) {
        // The badge is hidden for null, empty or "0". Any other string is shown as given, such as
        // "00" or "-1".
        if (!TextUtils.isEmpty(numText) && !"0".equals(numText)) {
            tv_unread_count.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(numText);
            tv_unread_count.setText(spannableStringBuilder);
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }
    }

    /**
     * 设置拖拽的监听
     *
     * @param onDragViewListener
     */
    public void setOnDragViewListener(OnDragViewListener onDragViewListener) {
        this.onDragViewListener = onDragViewListener;
        // Setting a drag listener also clears the badge's touch listener.
        tv_unread_count.setOnTouchListener(null);
    }

    /**
     * Accepts only plain-text drags. It hides the view when a drag starts and shows it again on
     * drop.
     */
    private void setOnDragListener(final View view) {
        view.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, final DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        //判断如果不是文本数据则返回false
                        if (!event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                            return false;
                        else {
                            view.setVisibility(View.GONE);
                        }
                        return true;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        //拖拽的数据进入目标控件
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                        //拖拽的数据离开目标控件
                        return true;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        return true;
                    case DragEvent.ACTION_DROP:
                        //被拖拽的View在目标view上松开
                        view.setVisibility(View.VISIBLE);
                        //关闭侦听
                        view.setOnDragListener(null);
                        return true;
                    // ENDED arrives after every drag, whether or not it was dropped on this view.
                    // The listener is then removed, so it serves a single drag.
                    case DragEvent.ACTION_DRAG_ENDED: {
                        //拖拽结束
                        if (onDragViewListener != null) {
                            onDragViewListener.onDrag();
                        }
                        //关闭侦听
                        view.setOnDragListener(null);
                        return true;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public interface OnDragViewListener {
        /**
         * 在拖拽完成以后的回调方法
         */
        void onDrag();

    }

}
