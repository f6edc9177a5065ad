/*
 * Binds a list of ContactBean rows to contact list rows in a ListView, and shows a letter header
 * on the first row of each initial-letter group. The constructor walks the list once and records
 * the first position of each uppercase initial (or "#"). It hands that map to the
 * QuickAlphabeticBar and sets up the avatar image options. getView reuses holders and fills the
 * row from the contact. It shows a remote avatar through displayImage when the photo URL contains
 * '&'; otherwise it shows a random colour with the last two characters of the name. It also wires
 * the call, open-details and long-press copy actions. The scroll-state and first-load fields are
 * only stored here for callers to set and read.
 */
package com.bribetor.androidnma.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConPersonViewActivity;
import com.bribetor.androidnma.domain.ContactBean;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.PermissionUtil;
import com.bribetor.util.QuickAlphabeticBar;
import com.bribetor.util.StringHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 联系人名字列表
 */
public class ConNameAdapter extends BaseAdapter {

    private ClipboardManager mManager;

    private LayoutInflater inflater;
    private List<ContactBean> list;
    private Context mContext;

    private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
    private String[] sections;// 存放存在的汉语拼音首字母
    private ListView mListView;

    private Dialog dialog;

    /**
     * Set in the constructor to half of maxWidth minus 10; for example, maxWidth 720 gives 350.
     */
    private int minWidth;

    private LinearLayout curMoreLL = null;
    private int curPos = -1;

    /**
     * Filled by getRight with "type" to "unit" pairs taken from Cache.MENUS_RIGHT.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * clearMore hides the first view in this list and then empties the list.
     */
    private List<View> viewList = new ArrayList<View>();

    private boolean bIfClicked = false;// 判断是否弹出更多

    //是否是第一次加载
    private boolean isFirstLoad = true;
    /**
     * Written by setScrollState and compared by isTouchScroll against SCROLL_STATE_TOUCH_SCROLL.
     */
    private int mCurrentScrollState;

    private boolean backFromItem = false;

    Handler handler2 = null;
    Runnable runnable2 = null;

    private int optFlag = 0;

    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Used as the stub, empty-URI and failure image, and also set directly before each remote
     * avatar load starts.
     */
    private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;

    private SparseArray<ImageView> mLazyImgs = new SparseArray<ImageView>();

    /**
     * The content clipboard service that receives the phone number on a long press.
     */
    private android.content.ClipboardManager mClipboardManager;

    public ConNameAdapter(Context mContext, List<ContactBean> list, QuickAlphabeticBar indexBar, ListView listView,
                          int maxWidth, int optFlagNo) {
        this.mContext = mContext;

        this.inflater = LayoutInflater.from(mContext);

        this.list = list;
        // Only the first position of each initial is kept, so an index-bar jump lands on the first
        // row of that letter. For sort keys "an", "bo", "bu" this gives A→0 and B→1.
        alphaIndexer = new HashMap<String, Integer>();
        sections = new String[list.size()];
        optFlag = optFlagNo;
        mListView = listView;

        for (int i = 0; i < list.size(); i++) {
            String p = getAlpha(list.get(i).getSortKey());
            if (!alphaIndexer.containsKey(p)) {
                alphaIndexer.put(p, i);
            }
        }
        Set<String> sectionLetters = alphaIndexer.keySet();
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
        // Plain string sort, so "#" (0x23) comes before "A".
        Collections.sort(sectionList);
        sections = new String[sectionList.size()];
        sectionList.toArray(sections);

        // The index bar gets the same map object, not a copy.
        indexBar.setAlphaIndexer(alphaIndexer);

        minWidth = maxWidth / 2 - 10;

        // The default head is shown while loading, for an empty URI and on failure; results are
        // cached both in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showStubImage(DEFAULT_HEAD_RESOURCE)
                .showImageForEmptyUri(DEFAULT_HEAD_RESOURCE)
                .showImageOnFail(DEFAULT_HEAD_RESOURCE).cacheInMemory(true)
                .cacheOnDisc(true).build();

        //剪切板Manager
        mClipboardManager = (android.content.ClipboardManager)
                mContext.getSystemService(Context.CLIPBOARD_SERVICE);

    }

    /**
     * Copies each type/unit pair from Cache.MENUS_RIGHT into map; a repeated type overwrites the
     * earlier unit.
     */
    private void getRight() {
        for (int i = 0; i < Cache.MENUS_RIGHT.size(); i++) {
            Map<String, String> unitMap = Cache.MENUS_RIGHT
                    .get(i);
            map.put(unitMap.get("type"), unitMap.get("unit"));
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }


    /**
     * Removes the item from the backing list only; the ListView shows the change only after
     * notifyDataSetChanged.
     */
    public void remove(int p) {
        list.remove(p);
    }

    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView qcb;
        TextView alpha;
        TextView name;
        TextView number;
        ImageView call;
        FrameLayout imgLL;
        TextView personNameShort;
        RelativeLayout infoRl;
        TextView deptNameTextView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_name_item, null);
            holder = new ViewHolder();
            holder.qcb = (ImageView) convertView
                    .findViewById(R.id.con_name_person_head_img);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            holder.name = (TextView) convertView
                    .findViewById(R.id.con_name_person_name);
            holder.number = (TextView) convertView
                    .findViewById(R.id.con_name_person_phone);
            holder.call = (ImageView) convertView
                    .findViewById(R.id.con_name_person_call);
            holder.imgLL = (FrameLayout) convertView.findViewById(R.id.con_name_person_img_ll);
            holder.personNameShort = (TextView) convertView.findViewById(R.id.person_name_short);
            holder.infoRl = (RelativeLayout) convertView.findViewById(R.id.con_name_person_name_inner_ll);
            holder.deptNameTextView = (TextView) convertView.findViewById(R.id.con_name_person_dept);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ContactBean contact = list.get(position);
        final String id = contact.getUserId();
        String name = contact.getDisplayName();

        String numberT = contact.getPhoneNum();
        // The marker value "lead" is replaced by Constants.SIGN_AND_SO_ON, so the call and copy
        // handlers treat such a contact as having no main number.
        final String number = numberT.equals("lead") ? Constants.SIGN_AND_SO_ON
                : numberT;
        final String otherNum = contact.getOtherNum();

        final String photoUrl = contact.getPhotoUrl();

        String photoId = "";

        // photoId is the part of the URL before the first '&'; for example, "abc&s=1" gives "abc".
        // A URL without '&' leaves photoId empty, so the row takes the no-avatar path.
        if(StringHelper.isNotBlank(photoUrl)){
            if (photoUrl.indexOf("&") != -1) {
                photoId = photoUrl.substring(0, photoUrl.indexOf("&"));
            }
        }

        String deptName = contact.getDeptName();

        holder.name.setText(name);
        holder.number.setText(number.equals("lead") ? Constants.SIGN_AND_SO_ON
                : number);
        holder.deptNameTextView.setText(deptName);

        // The default image is set first so a recycled row does not keep the previous contact's
        // avatar. The tag must hold photoId before displayImage runs, because displayImage reads
        // the URL from the tag and checks it again when the bitmap arrives.
        if (StringHelper.isNotBlank(photoId)) {
            holder.qcb.setImageResource(DEFAULT_HEAD_RESOURCE);
            holder.qcb.setTag(photoId);
            holder.personNameShort.setVisibility(View.GONE);
            displayImage(holder.qcb, name);
        } else {// 没有头像
            // Tagging with the user id means a late bitmap for an earlier photoId no longer
            // matches the tag and is dropped.
            holder.qcb.setTag(id);
            // 设置默认图片
            holder.qcb.setImageResource(getPersonHeadRandom());
            String personNameShortStr = name;
            // Only the last two characters are shown; for example, a four-character name "ABCD"
            // shows "CD".
            if (name.length() > 2) {
                personNameShortStr = name.substring(name.length() - 2, name.length());
            }
            holder.personNameShort.setText(personNameShortStr);
            holder.personNameShort.setVisibility(View.VISIBLE);
        }

        holder.call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否有通话权限
                if (PermissionUtil.getInstance((Activity) mContext).phonePermissions(
                        false)) {
                    // jsonList is consulted only to check whether any number was collected.
                    List<Map<String, String>> jsonList = new ArrayList<Map<String, String>>();
                    if (!TextUtils.isEmpty(number) && !number.equals(Constants.SIGN_AND_SO_ON)) {
                        Map<String, String> numberT = new HashMap<String, String>();
                        numberT.put("key", number);
                        jsonList.add(numberT);
                    }
                    if (!TextUtils.isEmpty(otherNum)) {
                        Map<String, String> numberT = new HashMap<String, String>();
                        numberT.put("key", otherNum);
                        jsonList.add(numberT);
                    }
                    // The main number wins. otherNum is dialled only when the main number is
                    // empty or the placeholder, and the toast appears only when neither is usable.
                    if (!TextUtils.isEmpty(number) && !number.equals(Constants.SIGN_AND_SO_ON)) {
                        Uri uri = Uri.parse("tel:" + number);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        mContext.startActivity(intent);
                    } else if (!TextUtils.isEmpty(otherNum)) {
                        //直接拨打otherNum
                        Uri uri = Uri.parse("tel:" + otherNum);
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        mContext.startActivity(intent);
                    } else if (jsonList.size() < 1) {
                        //给出提示信息
                        showToast(mContext, "该人员没有电话号码!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }
        });

        holder.imgLL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The contact detail screen receives the user id in the "id" extra.
                Intent in = new Intent(mContext, ConPersonViewActivity.class);
                in.putExtra("id", id);
                mContext.startActivity(in);

            }
        });
        final ViewHolder viewHolder = holder;
        holder.infoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text area behaves exactly like tapping the avatar.
                viewHolder.imgLL.performClick();
            }
        });

        // The copy action is only attached when a real number exists. Otherwise it is cleared, so
        // a recycled row cannot copy the previous contact's number.
        if (!Constants.SIGN_AND_SO_ON.equals(number)
                && !"".equals(number)) {
            holder.infoRl.setTag(number);
            holder.infoRl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    //封装剪贴数据
                    ClipData clip = ClipData.newPlainText("电话号码", view.getTag().toString());

                    //将号码复制到剪切板
                    mClipboardManager.setPrimaryClip(clip);

                    //提示用户
                    showToast(mContext, "电话号码已经复制", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
                    return true;
                }
            });
        } else {
            holder.infoRl.setOnLongClickListener(null);
        }

        // 当前标识
        String currentStr = getAlpha(contact.getSortKey());
        // 上一个标识
        String previewStr = (position - 1) >= 0 ? getAlpha(list.get(
                position - 1).getSortKey()) : " ";
        if (!previewStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
            holder.alpha
                    .setTextColor(mContext.getResources().getColor(R.color.contact_name_word));
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setFirstLoad(boolean firstLoad) {
        isFirstLoad = firstLoad;
    }

    /**
     * Only stores and reports the flag; resetFirstLoad sets it back to true.
     */
    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public void resetFirstLoad() {
        isFirstLoad = true;
    }

    //滑动状态
    public void setScrollState(int mCurrentScrollState) {
        this.mCurrentScrollState = mCurrentScrollState;
    }

    public boolean isTouchScroll() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    /**
     * Returns "#" for a null or blank key. Otherwise it uppercases the first non-space character
     * if it is an ASCII letter, or returns "#" if not. For example, " zhang" gives "Z", while
     * "3ab" or a Han character gives "#".
     */
    private String getAlpha(String str) {
        if (str == null) {
            return "#";
        }
        if (str.trim().length() == 0) {
            return "#";
        }
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    /**
     * Reports the flag that setBIfClickFalse clears.
     */
    public boolean bIfClickMore() {
        return bIfClicked;
    }

    /**
     * 关闭更多
     */
    public void clearMore() {
        if (viewList.size() > 0) {
            viewList.get(0).setVisibility(View.GONE);
            viewList.clear();
        }
    }

    public void setBIfClickFalse() {
        bIfClicked = false;
    }

    /**
     * 自定义样式的Toast
     *
     * @param context
     * @param text
     */
    public void showToast(Context context, String text, Constants.TOAST_TYPE type, int duration) {

        // ALERT and INFO both select the same background drawable.
        int resId = -1;
        if (type == Constants.TOAST_TYPE.ALERT) {
            resId = R.drawable.common_blue_btn_normal;
        } else if (type == Constants.TOAST_TYPE.INFO) {
            resId = R.drawable.common_blue_btn_normal;
        }
        // The toast uses the common_toast layout, so its background and text are set on views
        // inside that layout.
        View layout = View.inflate(context, R.layout.common_toast, null);
        //把layout放到toast里面
        Toast toast = new Toast(context);
        toast.setView(layout);

        LinearLayout commonToastLL = (LinearLayout) layout.findViewById(R.id.common_toast_ll);
        commonToastLL.setBackgroundResource(resId);

        TextView commonToastTV = (TextView) layout.findViewById(R.id.common_toast_tv);
        commonToastTV.setText(text);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * The image URL comes from the view's tag, so the caller must set the tag before calling. The
     * ImageView's parent must contain person_name_short.
     */
    public void displayImage(ImageView image, final String name) {
        final String imgUrl = (String) image.getTag();
        if (StringHelper.isNotBlank(imgUrl)) {

            // Drawable results are ignored. A bitmap is applied only while the view's tag still
            // equals the requested URL, so a row recycled for another contact keeps its own image.
            ViewAware imageAware = new ViewAware(image) {
                @Override
                protected void setImageDrawableInto(Drawable drawable, View view) {

                }

                @Override
                protected void setImageBitmapInto(Bitmap bitmap, View view) {

                    String tag = (String) view.getTag();

                    // 只在视图仍对应该地址时显示，避免复用行显示错图
                    if (null != bitmap && tag.equals(imgUrl)) {
                        ((ImageView) view).setImageBitmap(bitmap);
                        // A loaded photo replaces the short-name text in the same parent layout.
                        TextView personNameShort = (TextView) ((View) view.getParent()).findViewById(R.id.person_name_short);
                        personNameShort.setVisibility(View.GONE);
                    }
                }
            };

            // The default head is shown when loading starts and again on failure. The final null
            // is the progress listener.
            imageLoader.displayImage(imgUrl, imageAware, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    ((ImageView) view).setImageResource(DEFAULT_HEAD_RESOURCE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ((ImageView) view).setImageResource(DEFAULT_HEAD_RESOURCE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            }, null);

        } else {// 没有头像
            // 设置默认图片
            image.setImageResource(getPersonHeadRandom());
            String personNameShortStr = name;
            if (name.length() > 2) {
                personNameShortStr = name.substring(name.length() - 2, name.length());
            }
            TextView personNameShort = (TextView) ((View) image.getParent()).findViewById(R.id.person_name_short);
            personNameShort.setText(personNameShortStr);
            personNameShort.setVisibility(View.VISIBLE);
        }
    }

    /**
     * nextInt(16) returns 0–15, and each value maps to one of colour1–colour16; for example, 3
     * gives contact_person_head_color4. A new Random is drawn on each call, so the same contact
     * can get a different colour each time its row is bound.
     */
    private int getPersonHeadRandom() {
        int resId = R.color.contact_person_head_color1;

        Random random = new Random();
        int headNumber = random.nextInt(16);

        switch (headNumber) {
            case 0: {
                resId = R.color.contact_person_head_color1;
                break;
            }
            case 1: {
                resId = R.color.contact_person_head_color2;
                break;
            }
            case 2: {
                resId = R.color.contact_person_head_color3;
                break;
            }
            case 3: {
                resId = R.color.contact_person_head_color4;
                break;
            }
            case 4: {
                resId = R.color.contact_person_head_color5;
                break;
            }
            case 5: {
                resId = R.color.contact_person_head_color6;
                break;
            }
            case 6: {
                resId = R.color.contact_person_head_color7;
                break;
            }
            case 7: {
                resId = R.color.contact_person_head_color8;
                break;
            }
            case 8: {
                resId = R.color.contact_person_head_color9;
                break;
            }
            case 9: {
                resId = R.color.contact_person_head_color10;
                break;
            }
            case 10: {
                resId = R.color.contact_person_head_color11;
                break;
            }
            case 11: {
                resId = R.color.contact_person_head_color12;
                break;
            }
            case 12: {
                resId = R.color.contact_person_head_color13;
                break;
            }
            case 13: {
                resId = R.color.contact_person_head_color14;
                break;
            }
            case 14: {
                resId = R.color.contact_person_head_color15;
                break;
            }
            case 15: {
                resId = R.color.contact_person_head_color16;
                break;
            }
        }

        return resId;
    }

}
