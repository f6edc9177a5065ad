/*
 * Binds a list of MailListInfo entries to swipeable rows: generateView inflates the row, and
 * fillValues fills it from the entry at the same position. The comeFrom value ("AN", "BN" or "CN")
 * chooses how the avatar area and sender text are filled. Avatars go through displayImage, which
 * reads the image URL from the view's tag, so each tag is set before that call. Edit-mode check
 * state lives on the MailListInfo objects, which the row checkbox, checkAll and reverse change.
 * Delete and mark-read taps are passed to the IMailOpteration with the row position.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mail.IMailOpteration;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MailListInfo;
import com.bribetor.components.zlistview.adapter.BaseSwipeAdapter;
import com.bribetor.components.zlistview.enums.DragEdge;
import com.bribetor.components.zlistview.enums.ShowMode;
import com.bribetor.components.zlistview.listener.SimpleSwipeListener;
import com.bribetor.components.zlistview.widget.ZSwipeItem;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * 邮件列表adapter
 */

public class MailListNewAdapter extends BaseSwipeAdapter {

    /** 邮件集合 */
	private ArrayList<MailListInfo> mailList;
    /** 传递过来的判断值：AN BN CN */
	private String comeFrom;
	private Context mContext;
	/**
	 * Written by setScrollState and read only by isTouchScroll.
	 */
	private int mCurrentScrollState;
    //数据库工具类
	private ContactDbHelper mconContactDbHelper;
    /**
     * Receives del(pos) and read(pos) from the swipe action buttons bound in fillValues.
     */
    private IMailOpteration iMailOpteration;

	/**
	 * The list reference is stored as passed, so callers that change it must call
	 * notifyDataSetChanged. DEFAULT_HEAD_RESOURCE is a field initializer, and Java runs those
	 * before the constructor body, so it is already set when the image options are built here.
	 */
	public MailListNewAdapter(Context context, ArrayList<MailListInfo> mailList, String comeFrom,ContactDbHelper mconContactDbHelper, IMailOpteration iMailOpteration) {
		this.mailList = mailList;
		this.comeFrom = comeFrom;
		this.mContext = context;
		this.mconContactDbHelper = mconContactDbHelper;
        this.iMailOpteration = iMailOpteration;
        inflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.showStubImage(DEFAULT_HEAD_RESOURCE)
		.showImageForEmptyUri(DEFAULT_HEAD_RESOURCE)
		.showImageOnFail(DEFAULT_HEAD_RESOURCE)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Returns the ZSwipeItem id that fillValues also looks up, whatever the position.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent.
        return inflater.inflate(R.layout.mail_list_item_new, viewGroup, false);
    }

    @Override
    public void fillValues(final int pos, View view) {

        // Any exception during binding, such as a null field or a short comma list, is caught and
        // printed here. The row then keeps whatever was set before the throw.
        try {
            final ZSwipeItem swipeItem = (ZSwipeItem)view.findViewById(R.id.swipe_item);
            LinearLayout llDel = (LinearLayout)view.findViewById(R.id.ll_del);
            LinearLayout llRead = (LinearLayout)view.findViewById(R.id.ll_read);

            final MailListInfo mailListInfo = mailList.get(pos);

            // A Holder is built on every bind and is not stored on the view, so every lookup below
            // runs each time.
            Holder mHolder = new Holder();
            mHolder.readStateIv    = (ImageView) view.findViewById(R.id.listitem_read_state);
            mHolder.stepImg    = (ImageView) view.findViewById(R.id.listitem_step);
            mHolder.attachImg    = (ImageView) view.findViewById(R.id.listitem_attach);
            mHolder.imageView    = (ImageView) view.findViewById(R.id.listitem_pic);
            mHolder.titleTextView= (TextView)  view.findViewById(R.id.listitem_title);
            mHolder.releaseTextView= (TextView) view.findViewById(R.id.mail_list_item_new_sender_tv);
            mHolder.dateTextView= (TextView)  view.findViewById(R.id.mail_list_item_new_date_tv);
            mHolder.summaryTv = (TextView) view.findViewById(R.id.mail_list_item_new_summary_tv);
            mHolder.checkBox = (CheckBox) view.findViewById(R.id.listitem_icon);

            //一个头像
            mHolder.ll = (LinearLayout) view.findViewById(R.id.con_name_person_img_ll);

            //两个头像
            mHolder.ll_02 = (LinearLayout) view.findViewById(R.id.con_name_person_img_ll_2);
            mHolder.head_02_1 = (ImageView) view.findViewById(R.id.listitem_pic_2_01);
            mHolder.head_02_2 = (ImageView) view.findViewById(R.id.listitem_pic_2_02);

            //四个头像
            mHolder.ll_04 = (LinearLayout) view.findViewById(R.id.con_name_person_img_ll_4);
            mHolder.head_04_1 = (ImageView) view.findViewById(R.id.listitem_pic_4_01);
            mHolder.head_04_2 = (ImageView) view.findViewById(R.id.listitem_pic_4_02);
            mHolder.head_04_3 = (ImageView) view.findViewById(R.id.listitem_pic_4_03);
            mHolder.head_04_4 = (ImageView) view.findViewById(R.id.listitem_pic_4_04);

            //一个头像的人名简称
            mHolder.personNameShortTextView = (TextView) view.findViewById(R.id.con_dept_person_name_short);

            //两个头像的人名简称
            mHolder.personNameShortTextView_2_01 = (TextView) view.findViewById(R.id.con_dept_person_name_short_2_01);
            mHolder.personNameShortTextView_2_02 = (TextView) view.findViewById(R.id.con_dept_person_name_short_2_02);


            mHolder.personNameShortTextView_4_01 = (TextView) view.findViewById(R.id.con_dept_person_name_short_4_01);
            mHolder.personNameShortTextView_4_02 = (TextView) view.findViewById(R.id.con_dept_person_name_short_4_02);
            mHolder.personNameShortTextView_4_03 = (TextView) view.findViewById(R.id.con_dept_person_name_short_4_03);
            mHolder.personNameShortTextView_4_04 = (TextView) view.findViewById(R.id.con_dept_person_name_short_4_04);

            // 附件
            if(mailListInfo.getAttach().equals("0")){
                mHolder.attachImg.setVisibility(View.GONE);
            }else{
                mHolder.attachImg.setVisibility(View.VISIBLE);
            }
            // 设置重要程度
            mHolder.stepImg.setVisibility(View.VISIBLE);
            if(mailListInfo.getMailStep().equals("2")){
                mHolder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade01_iv);
            }else if(mailListInfo.getMailStep().equals("1")){
                mHolder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade02_iv);
            }else{
                mHolder.stepImg.setVisibility(View.GONE);
            }

            // 设置是否阅读
            if(mailListInfo.getReadFlag().equals("1")){
                llRead.setVisibility(View.GONE);
                mHolder.readStateIv.setVisibility(View.GONE);
                mHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.list_content));
            }else{
                mHolder.readStateIv.setVisibility(View.VISIBLE);
                llRead.setVisibility(View.VISIBLE);
                mHolder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.list_title));
            }

            //赋值 设置人名简称
            if(comeFrom.equals("AN")){
                String imgUrlStr = ContactDbHelper.getImageUrl(mailListInfo.getHeadIds());
                String imgUrl = "";
                if(imgUrlStr.indexOf("&") != -1){
                    imgUrl = imgUrlStr.substring(0, imgUrlStr.indexOf("&"));
                    mHolder.personNameShortTextView.setVisibility(View.GONE);
                }else{
                    mHolder.personNameShortTextView.setVisibility(View.VISIBLE);
                    mHolder.personNameShortTextView.setText(getName(mailListInfo.getMailSender()));
                }
                mHolder.imageView.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                // The tag must be set before displayImage, which takes its URL from the tag. An
                // empty tag makes it fall back to a random colour.
                mHolder.imageView.setTag(imgUrl);
                displayImage(mHolder.imageView);
            }else if(comeFrom.equals("BN")){
                // For BN, the number of comma-separated head ids picks the layout: 1 uses the
                // single avatar, 2 uses the pair, and 3 or more uses the four-cell grid. An empty
                // id string splits to one element, so it takes the single path.
                mHolder.readStateIv.setVisibility(View.GONE);
                String[] headIds = mailListInfo.getHeadIds().split(",");
                if(headIds.length == 1){
                    //只有一个联系人的话
                    mHolder.ll.setVisibility(View.VISIBLE);
                    mHolder.ll_02.setVisibility(View.GONE);
                    mHolder.ll_04.setVisibility(View.GONE);

                    String imgUrlStr = ContactDbHelper.getImageUrl(mailListInfo.getHeadIds());
                    String imgUrl = "";
                    if(imgUrlStr.indexOf("&") != -1){
                        imgUrl = imgUrlStr.substring(0, imgUrlStr.indexOf("&"));
                        mHolder.personNameShortTextView.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView.setVisibility(View.VISIBLE);
                        // BN rows take the short name from the user-name list, not from the
                        // sender.
                        mHolder.personNameShortTextView.setText(getName(mailListInfo.getUserNames()));
                    }
                    mHolder.imageView .setTag(imgUrl);
                    mHolder.imageView.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.imageView);
                }else if(headIds.length == 2){
                    //只有两个联系人的话
                    new ArrayList<String>();

                    mHolder.ll.setVisibility(View.GONE);
                    mHolder.ll_02.setVisibility(View.VISIBLE);
                    mHolder.ll_04.setVisibility(View.GONE);

                    String oneHeadStr = mailListInfo.getHeadIds().split(",")[0];
                    String twoHeadStr = mailListInfo.getHeadIds().split(",")[1];

                    // Names are indexed by the same position as ids, so userNames needs at least
                    // as many comma items as headIds. Otherwise the index throws and the outer
                    // catch ends the bind.
                    String oneNameStr = mailListInfo.getUserNames().split(",")[0];
                    String twoNameStr = mailListInfo.getUserNames().split(",")[1];

                    String imgUrlStr_01 = ContactDbHelper.getImageUrl(oneHeadStr);
                    String imgUrl_01 = "";
                    if(imgUrlStr_01.indexOf("&") != -1){
                        imgUrl_01 = imgUrlStr_01.substring(0, imgUrlStr_01.indexOf("&"));
                        mHolder.personNameShortTextView_2_01.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView_2_01.setVisibility(View.VISIBLE);
                        mHolder.personNameShortTextView_2_01.setText(getName(oneNameStr));
                    }
                    mHolder.head_02_1.setTag(imgUrl_01);
                    mHolder.head_02_1.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.head_02_1);

                    String imgUrlStr_02 = ContactDbHelper.getImageUrl(twoHeadStr);
                    String imgUrl_02 = "";
                    if(imgUrlStr_02.indexOf("&") != -1){
                        imgUrl_02 = imgUrlStr_02.substring(0, imgUrlStr_02.indexOf("&"));
                        mHolder.personNameShortTextView_2_02.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView_2_02.setVisibility(View.VISIBLE);
                        mHolder.personNameShortTextView_2_02.setText(getName(twoNameStr));
                    }
                    mHolder.head_02_2.setTag(imgUrl_02);
                    mHolder.head_02_2.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.head_02_2);
                }else if(headIds.length >= 3){
                    //4个布局 --》超过四个只显示4个
                    new ArrayList<String>();

                    mHolder.ll.setVisibility(View.GONE);
                    mHolder.ll_02.setVisibility(View.GONE);
                    mHolder.ll_04.setVisibility(View.VISIBLE);

                    // Only the first four ids and names are used, so five or more still show four
                    // avatars.
                    String oneHeadStr = mailListInfo.getHeadIds().split(",")[0];
                    String twoHeadStr = mailListInfo.getHeadIds().split(",")[1];
                    String ThreeHeadStr = mailListInfo.getHeadIds().split(",")[2];

                    String oneNameStr = mailListInfo.getUserNames().split(",")[0];
                    String twoNameStr = mailListInfo.getUserNames().split(",")[1];
                    String ThreeNameStr = mailListInfo.getUserNames().split(",")[2];

                    // INVISIBLE rather than GONE keeps the empty fourth cell's space, so with
                    // exactly three ids the other cells stay in their grid places.
                    mHolder.head_04_4.setVisibility(View.INVISIBLE);
                    // The fourth cell is filled only when a fourth id exists. Each block touches
                    // only its own views, so the order of the four blocks does not matter.
                    if(headIds.length >= 4){
                        mHolder.head_04_4.setVisibility(View.VISIBLE);
                        String FourHeadStr = mailListInfo.getHeadIds().split(",")[3];
                        String FourNameStr = mailListInfo.getUserNames().split(",")[3];
                        String imgUrlStr_04 = ContactDbHelper.getImageUrl(FourHeadStr);
                        String imgUrl_04 = "";
                        if(imgUrlStr_04.indexOf("&") != -1){
                            imgUrl_04 = imgUrlStr_04.substring(0, imgUrlStr_04.indexOf("&"));
                            mHolder.personNameShortTextView_4_04.setVisibility(View.GONE);
                        }else{
                            mHolder.personNameShortTextView_4_04.setVisibility(View.VISIBLE);
                            mHolder.personNameShortTextView_4_04.setText(getName(FourNameStr));
                        }
                        mHolder.head_04_4.setTag(imgUrl_04);
                        mHolder.head_04_4.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                        displayImage(mHolder.head_04_4);
                    }

                    //显示第一条数据
                    String imgUrlStr_01 = ContactDbHelper.getImageUrl(oneHeadStr);
                    String imgUrl_01 = "";
                    if(imgUrlStr_01.indexOf("&") != -1){
                        imgUrl_01 = imgUrlStr_01.substring(0, imgUrlStr_01.indexOf("&"));
                        mHolder.personNameShortTextView_4_01.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView_4_01.setVisibility(View.VISIBLE);
                        mHolder.personNameShortTextView_4_01.setText(getName(oneNameStr));
                    }
                    mHolder.head_04_1.setTag(imgUrl_01);
                    mHolder.head_04_1.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.head_04_1);

                    //显示第二条数据
                    String imgUrlStr_02 = ContactDbHelper.getImageUrl(twoHeadStr);
                    String imgUrl_02 = "";
                    if(imgUrlStr_02.indexOf("&") != -1){
                        imgUrl_02 = imgUrlStr_02.substring(0, imgUrlStr_02.indexOf("&"));
                        mHolder.personNameShortTextView_4_02.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView_4_02.setVisibility(View.VISIBLE);
                        mHolder.personNameShortTextView_4_02.setText(getName(twoNameStr));
                    }
                    mHolder.head_04_2.setTag(imgUrl_02);
                    mHolder.head_04_2.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.head_04_2);

                    //显示第三条数据
                    String imgUrlStr_03 = ContactDbHelper.getImageUrl(ThreeHeadStr);
                    String imgUrl_03 = "";
                    if(imgUrlStr_03.indexOf("&") != -1){
                        imgUrl_03 = imgUrlStr_03.substring(0, imgUrlStr_03.indexOf("&"));
                        mHolder.personNameShortTextView_4_03.setVisibility(View.GONE);
                    }else{
                        mHolder.personNameShortTextView_4_03.setVisibility(View.VISIBLE);
                        mHolder.personNameShortTextView_4_03.setText(getName(ThreeNameStr));
                    }
                    mHolder.head_04_3.setTag(imgUrl_03);
                    mHolder.head_04_3.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
                    displayImage(mHolder.head_04_3);
                }
            }else if(comeFrom.equals("CN")){
                // No tag is set here, so the image shown depends on the tag the view already
                // carries. The short name comes from the first comma-separated sender.
                mHolder.readStateIv.setVisibility(View.GONE);
                displayImage(mHolder.imageView);
                if(!mailListInfo.getMailSender().equals("")){
                    mHolder.personNameShortTextView.setText(getName(mailListInfo.getMailSender().split(",")[0]));
                }else{
                    // An empty sender shows the text "无" instead of a short name.
                    mHolder.personNameShortTextView.setText("无");
                }
            }
            //设置摘要
            if(mailListInfo.getSummary() == null){
                mHolder.summaryTv.setText("暂无摘要");
            }else{
                mHolder.summaryTv.setText(StringHelper.ToDBC(mailListInfo.getSummary()));
            }
            //设置标题
            mHolder.titleTextView.setText(StringHelper.ToDBC(mailListInfo.getMailTitle()));
            //设置发件人
            if (comeFrom.equals("BN")) {
                mHolder.releaseTextView.setText(mailListInfo.getUserNames());
            }else {
                mHolder.releaseTextView.setText(mailListInfo.getMailSender());
            }
            //方法说明：设置时间
            mHolder.dateTextView.setText(TimeHelper.formatDate(mailListInfo.getMailTime(), "yy/MM/dd"));

            /** 以下只显示在编辑时 **/
            mHolder.checkBox.setOnCheckedChangeListener(null);
            // In edit mode the row is closed and swiping is disabled so taps reach the checkbox.
            // The box mirrors isCheckState, and its listener writes changes back to the entry at
            // pos.
            if (mailListInfo.isShowState()) {//如果处于编辑状态
                swipeItem.setEnabled(false);//不可滑动，打开要全选的
                swipeItem.close();
                mHolder.checkBox.setVisibility(View.VISIBLE);
                if (mailListInfo.isCheckState()) {
                    mHolder.checkBox.setChecked(true);
                } else {
                    mHolder.checkBox.setChecked(false);
                }
                mHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mailList.get(pos).setCheckState(isChecked);
                    }
                });
            }else{//如果不是编辑状态
                // Outside edit mode the row swipes from the right edge in pull-out mode. The box
                // is hidden and unchecked while its listener is null, so the entry's check state
                // is left unchanged.
                swipeItem.setEnabled(true);//可滑动,不用打开要全选的
                swipeItem.setShowMode(ShowMode.PullOut);
                swipeItem.setDragEdge(DragEdge.Right);
                mHolder.checkBox.setVisibility(View.GONE);
                mHolder.checkBox.setChecked(false);
            }

            // The R.id.swipe_item tag marks that a listener was already added, so a row bound many
            // times gets only one. The tag is still updated to pos on every bind, so the logging
            // listener reports the current position.
            boolean hasSwipeListener = swipeItem.getTag(R.id.swipe_item) != null;
            swipeItem.setTag(R.id.swipe_item, pos);
            if (!hasSwipeListener) swipeItem.addSwipeListener(new SimpleSwipeListener(){
                @Override
                public void onOpen(ZSwipeItem swipeItem) {
                    Log.d("BaseSwipeAdapter", "打开:" + swipeItem.getTag(R.id.swipe_item));
                }

                @Override
                public void onClose(ZSwipeItem swipeItem) {
                    Log.d("BaseSwipeAdapter", "关闭:" + swipeItem.getTag(R.id.swipe_item));
                }

                @Override
                public void onStartOpen(ZSwipeItem swipeItem) {
                    Log.d("BaseSwipeAdapter", "准备打开:" + swipeItem.getTag(R.id.swipe_item));
                }

                @Override
                public void onStartClose(ZSwipeItem swipeItem) {
                    Log.d("BaseSwipeAdapter", "准备关闭:" + swipeItem.getTag(R.id.swipe_item));
                }

                @Override
                public void onHandRelease(ZSwipeItem swipeItem, float xvel, float yvel) {
                    Log.d("BaseSwipeAdapter", "手势释放");
                }

                @Override
                public void onUpdate(ZSwipeItem swipeItem, int leftOffset, int topOffset) {
                    Log.d("BaseSwipeAdapter", "位置更新");
                }
            });
            // setOnClickListener replaces the previous listener, so each bind captures the current
            // pos. Each action closes the row after calling back.
            llDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iMailOpteration.del(pos);
                    swipeItem.close();
                }
            });
            llRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iMailOpteration.read(pos);
                    swipeItem.close();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

	/**
	 * Keeps the last two characters, for example "abcd" gives "cd". Strings of two or fewer
	 * characters are returned unchanged, and null gives "".
	 */
	private String getName(String name) {
		if(name != null){
			if(name.length() >2){
				return name.substring(name.length()-2,name.length());
			}else{
				return name;
			}
		}else{
			return "";
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public int getCount() {
		return mailList.size();
	}

	@Override
	public MailListInfo getItem(int position) {
		return mailList.get(position);
	}

	/**
	 * Groups the row's views for one bind; the single, pair and four-cell sets match the three BN
	 * layouts.
	 */
	public class Holder{
		private View view;
		private TextView titleTextView;
		private TextView releaseTextView;
		private TextView dateTextView;
		private TextView summaryTv;
		private ImageView imageView;
		private ImageView moreImageView;
		private CheckBox checkBox;
		private TextView personNameShortTextView;
		private TextView personNameShortTextView_2_01;
		private TextView personNameShortTextView_2_02;

		private TextView personNameShortTextView_4_01;
		private TextView personNameShortTextView_4_02;
		private TextView personNameShortTextView_4_03;
		private TextView personNameShortTextView_4_04;

		private LinearLayout ll;
		private LinearLayout ll_02;
		private LinearLayout ll_04;
		private ImageView head_02_1;
		private ImageView head_02_2;
		private ImageView head_04_1;
		private ImageView head_04_2;
		private ImageView head_04_3;
		private ImageView head_04_4;
		private ImageView readStateIv;
		private ImageView stepImg;
		private ImageView attachImg;
	}
	
	/**
	 * Changed and read by callers through setFirstLoad, isFirstLoad and resetFirstLoad.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Used as the loader's stub, empty-URI and failure image, as the avatar background, and as the
	 * placeholder while loading.
	 */
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	/**
	 * Image views grouped by list position, which onLazyLoad displays and then clears.
	 */
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<ArrayList<ImageView>>();
	private SimpleDateFormat sdf=new SimpleDateFormat("yy/MM/dd");
	/**
	 * Built in the constructor with memory and disk caching on.
	 */
	DisplayImageOptions options;
	/**
	 * The universal-image-loader singleton, which has to be initialised before displayImage is
	 * called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public void setFirstLoad(boolean isFirstLoad) {
		this.isFirstLoad = isFirstLoad;
	}
	
	public boolean isFirstLoad() {
		return isFirstLoad;
	}
	
	public void resetFirstLoad(){
		this.isFirstLoad = true;
	}

	public void setScrollState(int mCurrentScrollState){
		this.mCurrentScrollState = mCurrentScrollState;
	}
	
	/**
	 * True only while the user's finger drags the list, and false when idle or flinging.
	 */
	public boolean isTouchScroll(){
		if(mCurrentScrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			return true;
		}else{
			return false;
		}
	}
	
	//全选
	public void checkAll() {
		// Marks every entry as checked, and notifyDataSetChanged rebinds the rows so the
		// checkboxes show it.
		for (MailListInfo mail : mailList) {
			mail.setCheckState(true);
		}
		notifyDataSetChanged();
	}
	
	//反选
	public void reverse() {
		// Flips each entry's check state, so checked ones become unchecked and the others become
		// checked.
		for (MailListInfo mail : mailList) {
			mail.setCheckState(!mail.isCheckState());
		}
		notifyDataSetChanged();
	}
	
	public void onLazyLoad(int firstVisibleItem,int lastVisibleItem){

		// Covers two positions beyond each edge of the visible range. For first 10 and last 15, i
		// runs from 8 to 16. Negative keys just return null.
		for(int i = firstVisibleItem-2;i<lastVisibleItem+2;i++){
			ArrayList<ImageView> temp = mLazyImgs.get(i);
			if(temp != null && temp.size()>0){
				for(int j=0;j<temp.size();j++){
					displayImage(temp.get(j));
				}
			}
		}
		// The whole map is cleared, including entries outside the window.
		mLazyImgs.clear();
		
	}

	public void displayImage(final ImageView imageView){
		// The tag is cast to String, so a tag of any other type throws here.
		String imageUrl = (String) imageView.getTag();
		if(StringHelper.isNotBlank(imageUrl)){
			// This wrapper sets loaded bitmaps with setImageBitmap and does nothing with
			// drawables. The placeholder is therefore applied directly in onLoadingStarted.
			imageLoader.displayImage(imageUrl, new ViewAware(imageView) {
				@Override
				protected void setImageDrawableInto(Drawable drawable, View view) {
					
				}

				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View view) {
					((ImageView)view).setImageBitmap(bitmap);
				}
			}, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					((ImageView)view).setImageResource(DEFAULT_HEAD_RESOURCE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			}, null);
		}else{
			// With a blank URL, the view ends up showing a colour from getPersonHeadRandom. A new
			// colour is drawn on each bind, so it can change when the row is rebound.
			imageView.setImageResource(DEFAULT_HEAD_RESOURCE);
			imageView.setImageResource(getPersonHeadRandom());
		}
	}
	
	private LayoutInflater inflater;

	@Override
	public void unregisterDataSetObserver(
			DataSetObserver observer) {
		// A null observer is ignored instead of being passed to the base class.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	//随机返回一个头像背景色
	private int getPersonHeadRandom() {
		Random rand = new Random();
		// nextInt(16) yields 0 to 15, and each value maps to one of sixteen colours, so the
		// default branch is not reached.
		int index = rand.nextInt(16);
		switch(index){
		case 0: return R.color.contact_person_head_color1;
		case 1: return R.color.contact_person_head_color2;
		case 2: return R.color.contact_person_head_color3;
		case 3: return R.color.contact_person_head_color4;
		case 4: return R.color.contact_person_head_color5;
		case 5: return R.color.contact_person_head_color6;
		case 6: return R.color.contact_person_head_color7;
		case 7: return R.color.contact_person_head_color8;
		case 8: return R.color.contact_person_head_color9;
		case 9: return R.color.contact_person_head_color10;
		case 10: return R.color.contact_person_head_color11;
		case 11: return R.color.contact_person_head_color12;
		case 12: return R.color.contact_person_head_color13;
		case 13: return R.color.contact_person_head_color14;
		case 14: return R.color.contact_person_head_color15;
		case 15: return R.color.contact_person_head_color16;
		default :return R.color.contact_person_head_color1;
		}
	}
}
