/*
 * Builds and shows a popup list of text items under an anchor view, configured by chained setters
 * before a showAsDropDown call. Each show inflates a fresh PopupWindow holding a ListView fed by
 * MenuAdapter; when no width was set, it measures every item text and sizes the popup to the
 * widest one. An item click passes the item text to the listener and, when autoDismiss is on,
 * closes the popup through dismiss, which acts on the last popup shown.
 */
package com.elnoren.library.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;

import com.elnoren.android.util.Dimens;
import com.elnoren.library.R;
import com.elnoren.library.util.Checkman;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToolbarMenu {

    /**
     * Holds the popup from the latest showAsDropDown; it is null until the first show.
     */
    private PopupWindow mPopupMenu;

    /**
     * Zero or WRAP_CONTENT means the items are measured at show time; the measured value is then
     * stored here and reused by later shows.
     */
    private int width;
    private Drawable background;
    private OnMenuItemClickListener onMenuItemClickListener;

    private List<String> menus = new ArrayList<>();

    /**
     * When true, any item click closes the popup, even if the listener throws.
     */
    private boolean autoDismiss = true;

    private PopupWindow.OnDismissListener onDismissListener;

    public ToolbarMenu setMenus(@NonNull Context context, @ArrayRes int resId) {
        menus.clear();
        // Replaces, rather than appends to, the current items with the entries of the string array
        // resource.
        menus.addAll(Arrays.asList(context.getResources().getStringArray(resId)));
        return ToolbarMenu.this;
    }

    public ToolbarMenu setMenus(List<String> menus) {
        this.menus.clear();
        // A null list leaves the menu empty, and showAsDropDown then shows nothing.
        if (menus != null) {
            this.menus.addAll(menus);
        }
        return ToolbarMenu.this;
    }

    public ToolbarMenu setWidth(int width) {
        this.width = width;
        return ToolbarMenu.this;
    }

    public ToolbarMenu setBackground(Drawable background) {
        this.background = background;
        return ToolbarMenu.this;
    }

    public ToolbarMenu setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
        return ToolbarMenu.this;
    }

    public ToolbarMenu setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return ToolbarMenu.this;
    }

    public ToolbarMenu setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return ToolbarMenu.this;
    }

    public ToolbarMenu showAsDropDown(View anchor) {
        return showAsDropDown(anchor, 0, 0);
    }

    public ToolbarMenu showAsDropDown(View anchor, int xoff, int yoff) {
        return showAsDropDown(anchor, xoff, yoff, Gravity.START | Gravity.TOP);
    }

    public ToolbarMenu showAsDropDown(final View anchor, int xoff, int yoff, int gravity) {
        // With no anchor or no items, nothing is shown and no popup is created.
        if (anchor == null || Checkman.isEmpty(menus)) {
            return this;
        }

        Context context = anchor.getContext();
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.cl_toolbar_menu_item, null);
            TextView tvMenu = view.findViewById(R.id.tv_menu);
            int maxWidth = 0;
            for (String menu : menus) {
                tvMenu.setText(menu);
                // Measuring with UNSPECIFIED specs gives each text its natural width, unbounded by
                // any parent.
                tvMenu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int itemWidth = tvMenu.getMeasuredWidth();
                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }
            // Adds 8dp of slack to the widest measured item, so the popup is that width plus 8dp
            // converted to pixels.
            width = (int) (maxWidth + Dimens.dp2px(context, 8));
        }

        View layout = LayoutInflater.from(context).inflate(R.layout.cl_toolbar_menu, null);
        // The popup is focusable, uses the width computed above, and has a height that wraps the
        // list.
        mPopupMenu = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // When no background drawable was set, the popup gets a plain white one.
        if (background == null) {
            mPopupMenu.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } else {
            mPopupMenu.setBackgroundDrawable(background);
        }
        // Touches outside the popup dismiss it; the dismiss listener is passed on as it is set at
        // this moment.
        mPopupMenu.setOutsideTouchable(true);
        mPopupMenu.setOnDismissListener(onDismissListener);

        ListView lv = layout.findViewById(R.id.lv_menu);
        lv.setAdapter(new MenuAdapter(anchor.getContext(), menus));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Errors from the listener or the cast are printed and swallowed, so the finally
                // block still closes the popup.
                try {
                    if (onMenuItemClickListener != null) {
                        String title = (String) parent.getItemAtPosition(position);
                        onMenuItemClickListener.onMenuItemClick(title);
                    }
                } catch (Exception t) {
                    t.printStackTrace();
                } finally {
                    if (autoDismiss) {
                        ToolbarMenu.this.dismiss();
                    }
                }
            }

        });

        mPopupMenu.showAsDropDown(anchor, xoff, yoff, gravity);

        return ToolbarMenu.this;
    }

    public void dismiss() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    private final class MenuAdapter extends ArrayAdapter<String> {

        private LayoutInflater mInflater;

        public MenuAdapter(Context context, List<String> menus) {
            super(context, R.layout.cl_toolbar_menu_item, menus);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView, so rows are never
            // recycled.
            convertView = mInflater.inflate(R.layout.cl_toolbar_menu_item, null);
            TextView tvMenu = convertView.findViewById(R.id.tv_menu);
            String title = getItem(position);
            tvMenu.setText(title);
            return convertView;
        }

    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String title);
    }

}
