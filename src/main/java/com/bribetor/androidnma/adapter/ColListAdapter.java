/*
 * Binds a list of collaboration documents, each a string map, to rows that show title, number,
 * creation time, creator, a level badge and the creator's photo or a name label. Tapping a row
 * opens the form screen for documents whose DOC_EXT is "frm", and shows a toast for any other
 * document. The screen that owns the adapter passes scroll state in through setScrollState and
 * controls the first-load flag. Together these decide which photo views are recorded in mLazyImgs
 * while rows are built.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateDealActivity;
import com.bribetor.androidnma.activityzhjy.collaborate.CollborateViewActivity;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;
import com.bribetor.util.UserPhotoDisplayHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColListAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> mColList;
    private LayoutInflater layoutInflater;
    private Intent intent;
    private String docType;
    private String docKind;
    private String collborateTitle;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Starts true and can be set back to true by resetFirstLoad. While it is true, every row that
     * has a photo address records its ImageView in mLazyImgs.
     */
    private boolean isFirstLoad = true;
    private int mCurrentScrollState;
    /**
     * Maps a row position to the photo views recorded for it. Each append stores a new one-element
     * list, so a position only ever holds the view from its latest build.
     */
    private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<ArrayList<ImageView>>();

    public ColListAdapter(Context context, List<Map<String, String>> colList,
                          String docKind, String docType, String collborateTitle) {
        this.context = context;
        this.mColList = colList;
        this.docKind = docKind;
        this.docType = docType;
        this.collborateTitle = collborateTitle;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return mColList.size();
    }

    public Map<String, String> getItem(int position) {
        return mColList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    public void setFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void resetFirstLoad() {
        this.isFirstLoad = true;
    }

    public void setScrollState(int scrollState) {
        mCurrentScrollState = scrollState;
    }

    /**
     * This is true only while the user is dragging the list with a finger, not while it is
     * flinging or idle.
     */
    public boolean isTouchScroll() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    /**
     * Every call inflates a fresh row and a new Holder; convertView is ignored. So nothing from an
     * earlier row leaks into this one, and all fields are set again from the map.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View view = layoutInflater.inflate(R.layout.app_col_adapter_list_item_simple_icon, null);

        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.descView = (TextView) view.findViewById(R.id.tv_desc);
        holder.levelView = (TextView) view.findViewById(R.id.tv_level);
        holder.noView = (TextView) view.findViewById(R.id.tv_no);
        holder.userIconIV = (ImageView) view.findViewById(R.id.mail_view_listitem_pic);
        holder.personNameShortTextView = (TextView) view.findViewById(R.id.mail_view_person_name_short);

        holder.titleView.setText(mColList.get(position).get("DOC_TITLE"));
        holder.contentView.setText("编号:" + mColList.get(position).get("COLLABORATE_DOC_NO"));
        holder.descView.setText(mColList.get(position).get("CREATE_TIME"));
        holder.noView.setText("创建人:" + mColList.get(position).get("DOC_USER"));

        // Picks one of three badge drawables for the levels 普通, 紧急 and 特急. Any other level keeps
        // the background from the layout.
        if (mColList.get(position).get("COLLABORATE_LEVEL").equals("普通")) {
            holder.levelView.setBackgroundResource(R.mipmap.app_col_level_p);
        } else if (mColList.get(position).get("COLLABORATE_LEVEL").equals("紧急")) {
            holder.levelView.setBackgroundResource(R.mipmap.app_col_level_j);
        } else if (mColList.get(position).get("COLLABORATE_LEVEL").equals("特急")) {
            holder.levelView.setBackgroundResource(R.mipmap.app_col_level_t);
        }


        // The photo is used only when the address is non-blank and contains "&". The part before
        // the first "&" becomes the view tag, so "a/b.jpg&x" gives "a/b.jpg".
        String mUserPhotoAdrress = mColList.get(position).get("USER_PHOTO_ADRESS");
        if(StringHelper.isNotBlank(mUserPhotoAdrress) && mUserPhotoAdrress.indexOf("&") != -1){
            String image = mUserPhotoAdrress.substring(0, mUserPhotoAdrress.indexOf("&"));
            holder.userIconIV.setTag(image);

            // The photo view is recorded for lazy handling only on first load or during a touch
            // scroll. At other times it is just tagged.
            if (isFirstLoad() || isTouchScroll()) {
                ArrayList<ImageView> lists = new ArrayList<ImageView>();
                lists.add(holder.userIconIV);
                mLazyImgs.append(position, lists);
            }
        }else{
            // With no usable photo address, the short-name label is made visible and filled from
            // StringHelper.getName of DOC_USER.
            holder.personNameShortTextView.setVisibility(View.VISIBLE);
            holder.personNameShortTextView.setText(StringHelper.getName(mColList.get(
                    position).get("DOC_USER"
            )));
        }
        // Runs for both branches. The helper receives the image view whether or not a photo tag
        // was set on it.
        UserPhotoDisplayHelper.getInstance().setImageView(context, holder.userIconIV).displayImage();

        holder.view = view;
        // The holder is stored as the row's tag and read straight back. The click listener is
        // attached to the row view that the holder keeps.
        view.setTag(holder);
        Holder tempHolder = (Holder) view.getTag();
        tempHolder.view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The map is read at click time, not bind time, so the click uses whatever entry
                // sits at this position when the tap happens.
                Map<String, String> map = mColList.get(position);
                if ("frm".equals(map.get("DOC_EXT"))) {
                    String docId = map.get("DOC_ID");
                    String taskId = map.get("TASK_ID");
                    String docTitle = map.get("DOC_TITLE");
                    open(docId, taskId, docTitle);
                } else {
                    // For non-form documents, the toast wording depends on whether the list is the
                    // pending list (DOC_TYPE_PADDING) or any other list.
                    if (docType.equals(Constants.DOC_TYPE_PADDING)) {
                        showToast("该审批不是表单格式,请从PC端办理",Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG);
                    } else {
                        showToast("该审批不是表单格式,请从PC端查看",Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Caches the row's child views. It is created anew for every row, because views are not
     * recycled.
     */
    public class Holder {
        private TextView titleView;
        private TextView contentView;
        private TextView descView;
        private TextView levelView;
        private TextView noView;

        private ImageView userIconIV;
        private TextView personNameShortTextView;

        private View view;
    }

    /**打开表单页面：待办进入办理页，其他进入查看页 */
    private void open(String docId, String taskId, String docTitle) {
        intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("docId", docId);
        intent.putExtra("docKind", docKind);
        intent.putExtra("docType", docType);
        intent.putExtra("docTitle", docTitle);
        intent.putExtra("TEM_TYPE_NAME", collborateTitle);
        // Pending documents open the deal screen with modify "0" through startActivityForResult
        // with request code 1, so the owning activity can react when it returns. Every other type
        // opens the view screen with no result.
        if (docType.equals(Constants.DOC_TYPE_PADDING)) {
            intent.setClass(context, CollborateDealActivity.class);
            intent.putExtra("modify", "0");

            // The context given to the constructor must be an Activity; this cast throws
            // otherwise.
            Activity act = (Activity) context;
            act.startActivityForResult(intent, 1); //启动Activity
        } else {
            intent.setClass(context, CollborateViewActivity.class);
            Activity act = (Activity) context;
            act.startActivity(intent);
        }
    }

    /**
     * Shows a toast built from the common_toast layout. tag is passed straight to setDuration, for
     * example Toast.LENGTH_LONG. ALERT and INFO currently pick the same background, and any other
     * type leaves res at -1.
     */
    public void showToast(String msg, Constants.TOAST_TYPE type, int tag) {
        int res = -1;
        if(type == Constants.TOAST_TYPE.ALERT){
            res = R.drawable.common_blue_btn_normal;
        }else if (type == Constants.TOAST_TYPE.INFO){
            res = R.drawable.common_blue_btn_normal;
        }
        View toastView = View.inflate(context, R.layout.common_toast, null);
        Toast centerToast = new Toast(context);
        centerToast.setView(toastView);
        LinearLayout toast_ll = (LinearLayout) toastView.findViewById(R.id.common_toast_ll);
        toast_ll.setBackgroundResource(res);
        TextView toast_tv = (TextView) toastView.findViewById(R.id.common_toast_tv);
        toast_tv.setText(msg);
        centerToast.setDuration(tag);
        centerToast.show();
    }
}
