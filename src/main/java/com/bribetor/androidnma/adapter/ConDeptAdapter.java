/*
 * Binds a contact-directory cursor into a ListView using two row layouts: person rows (type 1) and
 * department or unit rows (every other type). newView inflates the layout that getItemViewType
 * picks and stores a Holder of its child views as the row tag. bindView reads the row's columns,
 * fills that holder, and attaches handlers that start a call, open ConPersonViewActivity, copy a
 * phone number, or pass a department back to ConRefreshDataInterface for the next query. Head
 * images load through the shared ImageLoader, with the URL kept in the ImageView tag so a late
 * bitmap is applied only if the row still shows that URL.
 */
package com.bribetor.androidnma.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConPersonViewActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConRefreshDataInterface;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.PermissionUtil;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Rows must carry the columns type, id, name, code, size and org_id, and person rows also
 * dept_name; if other_num cannot be read, the error is caught and that number stays empty.
 */
@SuppressLint("HandlerLeak")
public class ConDeptAdapter extends CursorAdapter {

    private ClipboardManager  mManager;
    /**
     * Platform clipboard used by the person-row long-press handler to copy the phone number.
     */
    private android.content.ClipboardManager mClipboardManager;

    private Context mContext;
    private String mOrgId;
    private Dialog mDialog;
    private ConRefreshDataInterface mDataInterface;

    /**
     * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1 for
     * ListView recycling.
     */
    private static final int CONTACT_LIST_ITEM_PERSON = 0;
    private static final int CONTACT_LIST_ITEM_DEPT = 1;

    private int minWidth;

    private int curPos = -1;
    private LinearLayout curMoreLL = null;
    /**
     * Menu type mapped to unit, filled from Cache.MENUS_RIGHT by getRight.
     */
    private Map<String, String> map = new HashMap();
    /**
     * Views that clearMore hides and then forgets.
     */
    private List<View> list = new ArrayList();

    private ListView mListView;
    private boolean isFirstLoad = true;

    /**
     * Shown while a head image loads, and used by the loader options as both stub and failure
     * image.
     */
    private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
    private SparseArray<ImageView> mLazyImgs = new SparseArray<ImageView>();

    /**
     * Last scroll state passed to setScrollState, read by isTouchScroll.
     */
    private int mCurrentScrollState;
    private boolean bIfClicked = false;

    private boolean backFromItem = false;

    Handler handler2 = null;
    Runnable runnable2 = null;
    private int opt = 0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    /**
     * The context must be an Activity, because the call handler casts it for PermissionUtil.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    public ConDeptAdapter(Context context, Cursor c, ConRefreshDataInterface dataInterface, String orgId, ListView listView, int totalWidth, int opt) {
        // Registers a content observer on the cursor, so onContentChanged runs when the underlying
        // data changes.
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        mContext = context;
        mDataInterface = dataInterface;
        mOrgId = orgId;
        mListView = listView;
        // Half the given width minus 10, e.g. totalWidth 720 gives 350.
        minWidth = totalWidth / 2 - 10;
        this.opt = opt;
        // Head images are cached in memory and on disk; stub and failure both fall back to the
        // default head.
        options = new DisplayImageOptions.Builder()
                .showStubImage(DEFAULT_HEAD_RESOURCE)
                .showImageOnFail(DEFAULT_HEAD_RESOURCE)
                .cacheInMemory(true).cacheOnDisc(true).build();
        mClipboardManager = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Must match the number of distinct values getItemViewType can return, so a recycled view is
     * only reused for a row of the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressWarnings({"ResultOfMethodCallIgnored"})
    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup parent) {
        int count = cursor.getColumnCount();
        return initLayout(context, cursor);
    }

    /**
     * Everything runs inside one try block, so a missing column, a non-numeric type or a null
     * value stops binding at that point, prints the error, and can leave a recycled row showing
     * part of its previous content.
     */
    @Override
    public void bindView(final View view, Context context, Cursor cursor) {
        try {
            // Type 1 is a person; every other value is bound as a department row, and only types
            // 2, 3 and 4 get a query on click.
            int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type")));
            final Holder holder = (Holder) view.getTag();
            // The last row hides its separator; every other row shows it again, because views are
            // recycled.
            if (cursor.getPosition() == cursor.getCount() - 1) {
                holder.conSeperateLineView.setVisibility(View.GONE);
            } else {
                holder.conSeperateLineView.setVisibility(View.VISIBLE);
            }
            String sizeText = "";
            if (type == 1) {
                // person row
                final String id = cursor.getString(cursor.getColumnIndex("id"));
                final String name = cursor.getString(cursor.getColumnIndex("name"));
                final String code = cursor.getString(cursor.getColumnIndex("code"));
                // the part of "code" before '&' is the head image url
                String userImg = "";
                // Only the text before the first '&' is the image URL, e.g. code "img/a.png&42"
                // gives "img/a.png"; a code with no '&' leaves no image.
                if (StringHelper.isNotBlank(code) && code.indexOf("&") != -1) {
                    userImg = code.substring(0, code.indexOf("&"));
                }
                String userPhone = cursor.getString(cursor.getColumnIndex("size"));
                // For people the size column holds the phone. "lead" is replaced by
                // Constants.SIGN_AND_SO_ON, which the call and long-press handlers treat as having
                // no number.
                if (userPhone.equals("lead")) {
                    userPhone = Constants.SIGN_AND_SO_ON;
                }
                final String phone = userPhone;
                String orgId = cursor.getString(cursor.getColumnIndex("org_id"));
                String depName = cursor.getString(cursor.getColumnIndex("dept_name"));
                String otherNo = "";
                try {
                    otherNo = cursor.getString(cursor.getColumnIndex("other_num"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String otherNum = otherNo;
                // With a URL, the tag is set before displayImage because displayImage reads the
                // URL back from it; without one, the tag becomes the person id and a random head
                // with the name initials is shown.
                if (!TextUtils.isEmpty(userImg)) {
                    holder.personImageView.setTag(userImg);
                    holder.personImageView.setImageResource(DEFAULT_HEAD_RESOURCE);
                    holder.personNameShortTextView.setVisibility(View.GONE);
                    displayImage(holder.personImageView, name);
                } else {
                    holder.personImageView.setTag(id);
                    holder.personImageView.setImageResource(ImageHelper.getPersonHeadRandom());
                    holder.personNameShortTextView.setText(StringHelper.getName(name));
                    holder.personNameShortTextView.setVisibility(View.VISIBLE);
                }
                holder.personNameTextView.setText(name);
                holder.personDeptNameTextView.setText(depName);
                holder.personPhoneTextView.setText(phone);
                holder.personPhoneTextView.setTag(phone);
                // The call button is looked up on each bind rather than kept in the Holder, and
                // its listener is replaced every time.
                ImageView personCall = (ImageView) view.findViewById(R.id.con_dept_person_call);
                personCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing happens unless PermissionUtil reports phone permission.
                        if (PermissionUtil.getInstance((Activity) mContext).phonePermissions(false)) {
                            // Collects the usable numbers; the list only decides whether the
                            // no-number toast is shown.
                            List<Map> list = new ArrayList<Map>();
                            if (!TextUtils.isEmpty(phone) && !phone.equals(Constants.SIGN_AND_SO_ON)) {
                                Map phoneMap = new HashMap();
                                phoneMap.put("key", phone);
                                list.add(phoneMap);
                            }
                            if (!TextUtils.isEmpty(otherNum)) {
                                Map otherNumMap = new HashMap();
                                otherNumMap.put("key", otherNum);
                                list.add(otherNumMap);
                            }
                            // The main phone wins over other_num. ACTION_CALL dials at once, and
                            // the toast appears only when both numbers are empty or the main one
                            // is the placeholder and other_num is empty.
                            if (!TextUtils.isEmpty(phone) && !phone.equals(Constants.SIGN_AND_SO_ON)) {
                                Uri phoneUri = Uri.parse("tel:" + phone);
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, phoneUri);
                                mContext.startActivity(phoneIntent);
                            } else if (!TextUtils.isEmpty(otherNum)) {
                                Uri phoneUri = Uri.parse("tel:" + otherNum);
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, phoneUri);
                                mContext.startActivity(phoneIntent);
                            } else if (list.size() < 1) {
                                showToast(mContext, "\u8be5\u4eba\u5458\u6ca1\u6709\u7535\u8bdd\u53f7\u7801!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
                orgId.equals(Cache.ORG_ID);
                // Tapping the head opens the person view with the row id. The info area forwards
                // to it through performClick, so both share one handler.
                holder.personImgLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ConPersonViewActivity.class);
                        intent.putExtra("id", id);
                        mContext.startActivity(intent);
                    }
                });
                holder.personInfoLL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.personImgLL.performClick();
                    }
                });

                // The long-press listener is cleared explicitly for placeholder or empty phones;
                // otherwise a recycled row would keep the previous person's copy handler.
                if (Constants.SIGN_AND_SO_ON.equals(phone) || "".equals(phone)) {
                    holder.personInfoLL.setOnLongClickListener(null);
                } else {
                    // The listener reads the number from the tag when pressed, not from the
                    // bind-time variable.
                    holder.personInfoLL.setTag(phone);
                    // long press copies the phone number to the clipboard
                    holder.personInfoLL.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            ClipData clipData = ClipData.newPlainText("\u7535\u8bdd\u53f7\u7801", view.getTag().toString());
                            mClipboardManager.setPrimaryClip(clipData);
                            showToast(mContext, "\u7535\u8bdd\u53f7\u7801\u5df2\u7ecf\u590d\u5236", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                            return true;
                        }
                    });
                }
            } else {
                // department or unit row
                final String deptId = cursor.getString(cursor.getColumnIndex("id"));
                final String deptName = cursor.getString(cursor.getColumnIndex("name"));
                final String deptCode = cursor.getString(cursor.getColumnIndex("code"));
                final String deptSize = cursor.getString(cursor.getColumnIndex("size"));
                final String orgId = cursor.getString(cursor.getColumnIndex("org_id"));
                // The count is shown in parentheses unless size is "x" or the type is 4 or 5.
                if (!deptSize.equals("x") && type != 4 && type != 5) {
                    sizeText = "(" + deptSize + ")";
                }
                // E.g. name "Sales" with size "12" gives "Sales  (12)". The title span covers
                // 0..5, and the subtitle span covers 5..11, the two spaces plus "(12)", which is
                // the whole rest of the text.
                SpannableString styledText = new SpannableString(deptName + "  " + sizeText);
                styledText.setSpan(new TextAppearanceSpan(context, R.style.Contact_list_title), 0, deptName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(sizeText)) {
                    styledText.setSpan(new TextAppearanceSpan(context, R.style.Contact_list_subtitle), deptName.length(), deptName.length() + 2 + sizeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.deptTv.setText(styledText);
                // A new random icon is chosen on every bind, so the same department can change
                // icon as it scrolls back into view.
                holder.deptImg.setImageDrawable(mContext.getResources().getDrawable(getDeptImgRandom()));
                deptSize.equals("x");
                holder.deptTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A size of "0" only shows a toast. Otherwise type 3 lists all persons,
                        // type 2 drills into the department, type 4 queries the unit, and other
                        // types do nothing.
                        if (deptSize.equals("0")) {
                            Toast.makeText(mContext, "\u60a8\u6240\u70b9\u51fb\u7684\u90e8\u95e8\u4e0b\u65e0\u4eba\u5458\u548c\u90e8\u95e8!", Toast.LENGTH_LONG).show();
                        } else {
                            if (type == 3) {
                                String code = null;
                                // The last character of the code is dropped. E.g. with mOrgId
                                // "100", code "1001" becomes "100", which matches and gives "",
                                // while "10025" gives "1002".
                                if (deptCode.substring(0, deptCode.length() - 1).equals(mOrgId)) {
                                    code = "";
                                } else {
                                    code = deptCode.substring(0, deptCode.length() - 1);
                                }
                                mDataInterface.queryAllPersons(orgId, code, deptName + " (" + deptSize + ")");
                            } else if (type == 2) {
                                mDataInterface.refreshData(orgId, deptId, deptCode, deptName);
                            } else if (type == 4) {
                                mDataInterface.queryUnitData(orgId, deptName, type);
                            }
                        }
                    }
                });
                orgId.equals(Cache.ORG_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Cursor item = (Cursor) this.getItem(position);
        int type = Integer.parseInt(item.getString(item.getColumnIndex("type")));
        if (type == 1) {
            return CONTACT_LIST_ITEM_PERSON;
        }
        return CONTACT_LIST_ITEM_DEPT;
    }

    /**
     * nextInt(5) yields 0..4, and each value maps to one of five icons; the default branch only
     * keeps result defined.
     */
    private int getDeptImgRandom() {
        Random random = new Random();
        int i = random.nextInt(5);
        int result = R.mipmap.contact_dept1;
        switch (i) {
            case 0:
                result = R.mipmap.contact_dept1;
                break;
            case 1:
                result = R.mipmap.contact_dept2;
                break;
            case 2:
                result = R.mipmap.contact_dept3;
                break;
            case 3:
                result = R.mipmap.contact_dept4;
                break;
            case 4:
                result = R.mipmap.contact_dept5;
                break;
            default:
                result = R.mipmap.contact_dept1;
                break;
        }
        return result;
    }

    /**
     * Stored as the row tag. Only the fields for the inflated layout are set and the rest stay
     * null, so bindView relies on the row type matching the layout chosen by initLayout.
     */
    public class Holder {
        public View view;
        public LinearLayout personFirstLL;
        public LinearLayout personSecondLL;
        public LinearLayout personMoreLL;
        public LinearLayout personImgLL;
        public RelativeLayout personInfoLL;
        public ImageView deptImg;
        public TextView deptTv;
        public View conSeperateLineView;
        public ConDept conDept;
        public ImageView personImageView;
        public TextView personNameShortTextView;
        public TextView personNameTextView;
        public TextView personDeptNameTextView;
        public TextView personPhoneTextView;
        public ImageView personCallImageView;
        public ImageView personSmsImageView;
        public ImageView personMailImageView;
        public ImageView personMoreImageView;
    }

    /**
     * Public-field record of one contact row, with both person and department fields and a type.
     */
    public class ConDept {
        public String userId;
        public String userName;
        public String userImg;
        public String deptId;
        public String deptName;
        public String deptCode;
        public String orgId;
        public String userPhone;
        public String deptSize;
        public String userOtherNum;
        public int type;
        public View view;
    }


    /**
     * Builds a fresh row for the cursor's current position and caches its child views in a Holder.
     */
    private View initLayout(Context context, Cursor cursor) {
        Holder holder = new Holder();
        View view;
        if (getItemViewType(cursor.getPosition()) == CONTACT_LIST_ITEM_PERSON) {
            view = View.inflate(context, R.layout.contact_dept_person_item, null);
            holder.personImageView = (ImageView) view.findViewById(R.id.con_dept_person_head_img);
            holder.personNameShortTextView = (TextView) view.findViewById(R.id.con_dept_person_name_short);
            holder.personNameTextView = (TextView) view.findViewById(R.id.con_dept_person_name);
            holder.personPhoneTextView = (TextView) view.findViewById(R.id.con_dept_person_phone);
            holder.personImgLL = view.findViewById(R.id.con_dept_person_img_ll);
            holder.personInfoLL = view.findViewById(R.id.con_dept_person_info_ll);
            holder.personDeptNameTextView = (TextView) view.findViewById(R.id.con_dept_person_dept);
            holder.conSeperateLineView = view.findViewById(R.id.con_person_seperate);
        } else {
            view = View.inflate(context, R.layout.contact_dept_item, null);
            holder.deptImg = (ImageView) view.findViewById(R.id.con_dept_dept_img);
            holder.deptTv = (TextView) view.findViewById(R.id.con_dept_dept_name);
            holder.conSeperateLineView = view.findViewById(R.id.con_dept_seperate);
        }
        // bindView retrieves the Holder from this tag instead of calling findViewById again.
        view.setTag(holder);
        return view;
    }


    /**
     * The caller must put the URL in the ImageView tag first. The overridden setImageDrawableInto
     * does nothing, so the loader's stub and failure drawables are not drawn and the default head
     * set by bindView stays.
     */
    public void displayImage(final ImageView imageView, final String name) {
        final String imgUrl = (String) imageView.getTag();
        if (StringHelper.isNotBlank(imgUrl)) {
            imageLoader.displayImage(imgUrl, new ViewAware(imageView) {
                @Override
                protected void setImageDrawableInto(Drawable drawable, View view) {

                }

                @Override
                protected void setImageBitmapInto(Bitmap bitmap, View view) {
                    // only apply the bitmap if the view was not rebound to another url meanwhile
                    String imgUrl2 = (String) view.getTag();
                    // If the row was rebound to another URL or id while loading, the tag no longer
                    // matches and the bitmap is dropped. On a match, the initials view, looked up
                    // through the image's parent, is hidden.
                    if (bitmap != null && imgUrl2.equals(imgUrl)) {
                        ((ImageView) view).setImageBitmap(bitmap);
                        ((TextView) ((View) view.getParent()).findViewById(R.id.con_dept_person_name_short)).setVisibility(View.GONE);
                    }
                }
            }, options, new ImageLoadingListener() {
                // The loading callbacks are empty; all view updates happen in setImageBitmapInto.
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, null);
        } else {

            // A blank tag falls back to a random head with the initials shown, the same as
            // bindView's no-URL path.
            imageView.setImageResource(ImageHelper.getPersonHeadRandom());

            TextView textView = (TextView) ((View) imageView.getParent()).findViewById(R.id.con_dept_person_name_short);
            textView.setText(StringHelper.getName(name));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First-load flag is only stored here for callers; resetFirstLoad is the same as
     * setFirstLoad(true).
     */
    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void resetFirstLoad() {
        isFirstLoad = true;
    }

    /**
     * Fed by the list's scroll listener; isTouchScroll is true while dragging or flinging and
     * false when idle.
     */
    public void setScrollState(int scrollState) {
        mCurrentScrollState = scrollState;
    }

    public boolean isTouchScroll() {
        return mCurrentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || mCurrentScrollState == OnScrollListener.SCROLL_STATE_FLING;
    }

    /**
     * For duplicate types in Cache.MENUS_RIGHT, the later entry's unit overwrites the earlier one.
     */
    @SuppressWarnings("rawtypes")
    private void getRight() {
        for(Map<String, String> r : Cache.MENUS_RIGHT) {
            map.put(r.get("type"), r.get("unit"));
        }
    }

    public boolean bIfClickMore() {
        return bIfClicked;
    }

    /**
     * Only the first stored view is hidden, then every entry is removed from the list.
     */
    public void clearMore() {
        if (list.size() > 0) {
            list.get(0).setVisibility(View.GONE);
            list.clear();
        }
    }

    /**
     * Resets the flag that bIfClickMore reports.
     */
    public void setBIfClickFalse() {
        bIfClicked = false;
    }

    /**
     * Shows a custom-layout toast. ALERT and INFO map to the same background, and any other type
     * leaves drawableId at -1.
     */
    @SuppressLint("ResourceType")
    @SuppressWarnings("deprecation")
    public void showToast(Context context, String msg, Constants.TOAST_TYPE type, int duration) {
        int drawableId = -1;
        if (type == Constants.TOAST_TYPE.ALERT) {
            drawableId = R.drawable.common_blue_btn_normal;
        } else if (type == Constants.TOAST_TYPE.INFO) {
            drawableId = R.drawable.common_blue_btn_normal;
        }
        View mView = View.inflate(context, R.layout.common_toast, null);
        Toast toast = new Toast(context);
        toast.setView(mView);
        LinearLayout linearLayout = mView.findViewById(R.id.common_toast_ll);
        linearLayout.setBackgroundResource(drawableId);
        TextView textView = mView.findViewById(R.id.common_toast_tv);
        textView.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

}
