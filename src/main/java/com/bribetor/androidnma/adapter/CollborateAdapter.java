/*
 * Shows collaboration modules as tiles with a name and an optional count badge, then opens the
 * module's main screen when a tile is tapped. Badge counts come from Cache.COL_MAP, keyed by
 * module id. The map reference is taken once in the constructor: later changes inside that map
 * show on the next bind, but a later reassignment of Cache.COL_MAP does not.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateMainActivity;
import com.bribetor.androidnma.domain.CollborateModule;
import com.bribetor.util.Cache;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class CollborateAdapter extends BaseAdapter {

    private Context mContext;
    private Map collborate;
    private List<CollborateModule> itemList;
    private LayoutInflater mInflater;
    private int newHeight;
    private int newWidth;
    protected Handler handler = new Handler();

    public CollborateAdapter(Context context, List<CollborateModule> collborateList, int newHeight, int newWidth) {
        this.collborate = Cache.COL_MAP;
        mInflater = LayoutInflater.from(context);
        itemList = collborateList;
        mContext = context;
        this.newHeight = newHeight;
        this.newWidth = newWidth;
    }

    public int getCount() {
        return itemList.size();
    }

    /**
     * Returns the position itself, not the module; callers that need the module must read it from
     * the view tag.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.app_col_layout_model_item, null);
        CollborateModule item = itemList.get(position);

        // Looks up a drawable by the module's icon name through reflection. Any failure, such as
        // an unknown name, falls back to the default app icon.
        int icon = getResourceId(item.icon);
        String nameID = item.icon;
        String id = item.id;

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ItemText = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.ItemTip = (TextView) view.findViewById(R.id.tv_tip);
        viewHolder.ItemText.setText(item.name);
        dealTip(id, viewHolder.ItemTip);
        // The module is stored as the view tag so the shared click listener knows which tile was
        // tapped.
        view.setTag(item);
        view.setOnClickListener(onClickListener);
        return view;
    }

    private int getResourceId(String name) {
        int icon;
        try {
            icon = R.drawable.class.getField(name).getInt(null);
        } catch (Exception e) {
            icon = R.drawable.app_col_main_app_icon;
        }
        return icon;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(final View v) {
            // The launch is posted to the handler, which belongs to the thread that created the
            // adapter, and runs on a later pass of its message loop. The module id and name go to
            // CollborateMainActivity as DOCUMENT_TEM_TYPE and TEM_TYPE_NAME.
            handler.post(new Runnable() {
                public void run() {
                    CollborateModule temp = (CollborateModule) v.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("DOCUMENT_TEM_TYPE", temp.id);
                    intent.putExtra("TEM_TYPE_NAME", temp.name);
                    intent.setClass(mContext, CollborateMainActivity.class);
                    mContext.startActivity(intent);
                }
            });

        }
    };

    class ViewHolder {
        TextView ItemText;
        TextView ItemTip;
    }

    /**
     * Decodes a raw resource and scales it to newWidth x newHeight, which may stretch it. A 100x50
     * bitmap scaled to 200x100 uses factors 2 and 2.
     */
    private void dealImage(ImageView imageView, int resId, int newWidth, int newHeight) {
        InputStream is = mContext.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        imageView.setImageBitmap(resizeBitmap);
    }

    /**
     * The stored count must parse as an integer. Zero, a negative number or an absent entry hides
     * the badge; a positive count is shown as its number.
     */
    private void dealTip(String id, TextView tip) {
        int num = 0;
        if (collborate != null && collborate.get(id) != null) {
            num = Integer.parseInt(collborate.get(id).toString());
        }
        if (num > 0) {
            tip.setText(String.valueOf(num));
            tip.setVisibility(View.VISIBLE);
        } else {
            tip.setVisibility(View.GONE);
        }
    }

}
