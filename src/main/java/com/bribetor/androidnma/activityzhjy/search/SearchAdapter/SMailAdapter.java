/*
 * Binds a list of MailListInfo records to rows built from R.layout.mail_list_item_new. getView
 * first sets the attachment and step icons. It then fills the avatar area according to comeFrom: a
 * single head, or, from the comma-separated head ids, a one-, two- or four-slot grid. Each avatar
 * URL comes from ContactDbHelper.getImageUrl, is stored as the ImageView's tag and is loaded by
 * displayImage through the shared ImageLoader singleton; when no usable URL exists, a
 * two-character name label from getName is shown instead. Summary, title, sender and date text are
 * set last, and any exception stops filling and returns the row as far as it got.
 */
package com.bribetor.androidnma.activityzhjy.search.SearchAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.MailListInfo;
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

public class SMailAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<MailListInfo> mailList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	/**
	 * Chooses the avatar branch in getView: "AN", "BN" and "CN" each have their own handling, and
	 * any other value leaves the avatar views as inflated.
	 */
	private String comeFrom = "";
	/**
	 * Background placed behind every avatar ImageView before its image is loaded.
	 */
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	private SparseArray<ArrayList<ImageView>> mLazyImgs = new SparseArray<ArrayList<ImageView>>();
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
	DisplayImageOptions options;
	private ContactDbHelper mconContactDbHelper;
	
	public SMailAdapter(Context context, ArrayList<MailListInfo> mailList,String comeFrom,ContactDbHelper mConDbHelper) {
		this.mContext = context;
		this.mailList = mailList;
		this.comeFrom = comeFrom;
		this.mconContactDbHelper = mConDbHelper;
		inflater = LayoutInflater.from(mContext);
		// The stub, empty-URI and failure images are all the default head drawable, and loaded
		// images are cached both in memory and on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.mine_person_infor_icon)	
				.showImageForEmptyUri(R.drawable.mine_person_infor_icon)
				.showImageOnFail(R.drawable.mine_person_infor_icon)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	@Override
	public int getCount() {
		return mailList.size();
	}

	@Override
	public MailListInfo getItem(int position) {
		return mailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void displayImage(final ImageView view) {
		// The URL travels in the view's tag, so callers must call setTag before this method;
		// getView stores "" when no URL is available.
		String imageUrl = (String) view.getTag();
		if(StringHelper.isNotBlank(imageUrl) ){
			// The anonymous ViewAware writes finished bitmaps straight into the ImageView through
			// setImageBitmap.
			imageLoader.displayImage(imageUrl,new ViewAware(view) {
				@Override
				protected void setImageDrawableInto(Drawable drawable, View view) {
				}
				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View view) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}, options,new ImageLoadingListener() {
				// Each load first resets the view to the default head, so an earlier image does
				// not stay visible while the new one is fetched.
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					((ImageView)view).setImageResource(R.drawable.mine_person_infor_icon);
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					
				}									
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
								    
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			},null);
		}else{
			// Blank URL: no request is made and the view gets a resource from getPersonHeadRandom.
			view.setImageResource(R.drawable.mine_person_infor_icon);
			view.setImageResource(getPersonHeadRandom());
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row, so nothing from convertView carries over; false only
		// borrows parent's layout params and does not attach the row.
		View view = convertView;
		try{
			view = inflater.inflate(R.layout.mail_list_item_new, parent,false);
			// Holder is filled fresh for each row and is never stored on the view.
			MailListInfo mailListInfo = mailList.get(position);
			/** ViewHolder对象 */
			Holder holder = new Holder();
			/** 获取Id */
			holder.readStateIv = (ImageView)view.findViewById(R.id.listitem_read_state);
			holder.stepImg = (ImageView) view.findViewById(R.id.listitem_step);
			holder.attachImg = (ImageView) view.findViewById(R.id.listitem_attach);
			holder.imageView = (ImageView) view.findViewById(R.id.listitem_pic);
			holder.titleTextView = (TextView) view.findViewById(R.id.listitem_title);
			holder.releaseTextView = (TextView) view.findViewById(R.id.mail_list_item_new_sender_tv);
			holder.dateTextView = (TextView) view.findViewById(R.id.mail_list_item_new_date_tv);
			holder.summaryTv=(TextView) view.findViewById(R.id.mail_list_item_new_summary_tv);
			holder.ll = (LinearLayout)view.findViewById(R.id.con_name_person_img_ll);
			holder.ll_02 = (LinearLayout)view.findViewById(R.id.con_name_person_img_ll_2);
			holder.head_02_1 = (ImageView)view.findViewById(R.id.listitem_pic_2_01);
			holder.head_02_2 = (ImageView)view.findViewById(R.id.listitem_pic_2_02);
			holder.ll_04 = (LinearLayout)view.findViewById(R.id.con_name_person_img_ll_4);
			holder.head_04_1 = (ImageView)view.findViewById(R.id.listitem_pic_4_01);
			holder.head_04_2 = (ImageView)view.findViewById(R.id.listitem_pic_4_02);
			holder.head_04_3 = (ImageView)view.findViewById(R.id.listitem_pic_4_03);
			holder.head_04_4 = (ImageView)view.findViewById(R.id.listitem_pic_4_04);
			holder.personNameShortTextView = (TextView) view.findViewById(R.id.con_dept_person_name_short);
			holder.personNameShortTextView_2_01= (TextView) view.findViewById(R.id.con_dept_person_name_short_2_01);
			holder.personNameShortTextView_2_02= (TextView) view.findViewById(R.id.con_dept_person_name_short_2_02);
			holder.personNameShortTextView_4_01= (TextView) view.findViewById(R.id.con_dept_person_name_short_4_01);
			holder.personNameShortTextView_4_02= (TextView) view.findViewById(R.id.con_dept_person_name_short_4_02);
			holder.personNameShortTextView_4_03= (TextView) view.findViewById(R.id.con_dept_person_name_short_4_03);
			holder.personNameShortTextView_4_04= (TextView) view.findViewById(R.id.con_dept_person_name_short_4_04);
			/** 条目附件处理 */
			if (mailListInfo.getAttach().equals("0")) {
				// A getAttach() of "0" hides the attachment icon and any other value shows it; a
				// null value throws and is caught below.
				holder.attachImg.setVisibility(View.GONE);
			} else {
				holder.attachImg.setVisibility(View.VISIBLE);
			}
			/** 条目步骤号处理 */
			if (mailListInfo.getMailStep().equals("2")) {
				// Step "2" and step "1" pick different grade drawables; any other step hides the
				// icon entirely.
				holder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade01_iv);
			} else if (mailListInfo.getMailStep().equals("1")) {
				holder.stepImg.setBackgroundResource(R.drawable.main_mail_item_grade02_iv);
			} else {
				holder.stepImg.setVisibility(View.GONE);
			}
			// The read-state icon is hidden for every row, whatever comeFrom is.
			holder.readStateIv.setVisibility(View.GONE);
			/** 条目内容处理 */
			// 标题设置
			holder.titleTextView.setTextColor(mContext.getResources().getColor(R.color.list_title));
			
			// Single-avatar mode keyed on the whole getHeadIds() string, with the label taken from
			// the sender.
			if(comeFrom.equals("AN")){
				String headpic = "";
				// A value containing "&" is cut at the first "&" (for example "u&v" becomes "u")
				// and used as the image URL. Otherwise the URL is blanked and the last two
				// characters of the sender are shown instead.
				headpic  = ContactDbHelper.getImageUrl(mailListInfo.getHeadIds());
				if(headpic .indexOf("&")!=-1){
					headpic=headpic.substring(0, headpic.indexOf("&"));
					holder.personNameShortTextView.setVisibility(View.GONE);
				}else{
					holder.personNameShortTextView.setVisibility(View.VISIBLE);
					holder.personNameShortTextView.setText(getName(mailListInfo.getMailSender()));
					headpic="";
				}
				holder.imageView.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
				holder.imageView.setTag(headpic);
				displayImage(holder.imageView);
			}else if(comeFrom.equals("BN")){
				holder.readStateIv.setVisibility(View.GONE);
				// The number of comma-separated ids picks the layout: 1 shows ll, 2 shows ll_02,
				// and 3 or more shows ll_04. An empty string still splits to length 1.
				String[] headIds = mailListInfo.getHeadIds().split(",");
				// Same lookup and "&" rule as the single-avatar case, but the label comes from
				// getUserNames().
				if(headIds.length==1){
					holder.ll.setVisibility(View.VISIBLE);
					holder.ll_02.setVisibility(View.GONE);
					holder.ll_04.setVisibility(View.GONE);
					String headpic = "";
					headpic  = ContactDbHelper.getImageUrl(mailListInfo.getHeadIds());
					if(headpic .indexOf("&")!=-1){
						headpic=headpic.substring(0, headpic.indexOf("&"));
						holder.personNameShortTextView.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView.setVisibility(View.VISIBLE);
						holder.personNameShortTextView.setText(getName(mailListInfo.getUserNames()));
						headpic="";
					}
					holder.imageView.setTag(headpic);
					holder.imageView.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.imageView);
				}else if(headIds.length==2){
					ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
					holder.ll.setVisibility(View.GONE);
					holder.ll_02.setVisibility(View.VISIBLE);
					holder.ll_04.setVisibility(View.GONE);
					// Ids and names are matched by position, so getUserNames() must hold at least
					// as many comma-separated entries as getHeadIds(). Otherwise the index throws
					// and the catch below ends the row early.
					String headId1 = mailListInfo.getHeadIds().split(",")[0];
					String headId2 = mailListInfo.getHeadIds().split(",")[1];
					String userName1 = mailListInfo.getUserNames().split(",")[0];
					String userName2 = mailListInfo.getUserNames().split(",")[1];
					
					String head1 = ContactDbHelper.getImageUrl(headId1);
					if(head1.indexOf("&")!=-1){
						head1=head1.substring(0, head1.indexOf("&"));
						holder.personNameShortTextView_2_01.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView_2_01.setVisibility(View.VISIBLE);
						holder.personNameShortTextView_2_01.setText(getName(userName1));
						head1="";
					}
					holder.head_02_1.setTag(head1);
					holder.head_02_1.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.head_02_1);
					
					String head2 = ContactDbHelper.getImageUrl(headId2);
					if(head2.indexOf("&")!=-1){
						head2=head2.substring(0, head2.indexOf("&"));
						holder.personNameShortTextView_2_02.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView_2_02.setVisibility(View.VISIBLE);
						holder.personNameShortTextView_2_02.setText(getName(userName2));
						head2="";
					}
					holder.head_02_2.setTag(head2);
					holder.head_02_2.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.head_02_2);
				}else if(headIds.length>=3){
					// Only the first four ids are shown; with 7 ids, entries 4 to 6 are ignored.
					ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
					holder.ll.setVisibility(View.GONE);
					holder.ll_02.setVisibility(View.GONE);
					holder.ll_04.setVisibility(View.VISIBLE);
					String headId1 = mailListInfo.getHeadIds().split(",")[0];
					String headId2 = mailListInfo.getHeadIds().split(",")[1];
					String headId3 = mailListInfo.getHeadIds().split(",")[2];
					String userName1 = mailListInfo.getUserNames().split(",")[0];
					String userName2 = mailListInfo.getUserNames().split(",")[1];
					String userName3 = mailListInfo.getUserNames().split(",")[2];
					// For exactly 3 ids the fourth slot is made INVISIBLE rather than GONE, so it
					// still takes up its space in the layout.
					holder.head_04_4.setVisibility(View.INVISIBLE);
					if(headIds.length>=4){
						holder.head_04_4.setVisibility(View.VISIBLE);
						String headId4 = mailListInfo.getHeadIds().split(",")[3];
						String userName4 = mailListInfo.getUserNames().split(",")[3];
						String head4 = ContactDbHelper.getImageUrl(headId4);
						if(head4.indexOf("&")!=-1){
							head4=head4.substring(0, head4.indexOf("&"));
							holder.personNameShortTextView_4_04.setVisibility(View.GONE);
						}else{
							holder.personNameShortTextView_4_04.setVisibility(View.VISIBLE);
							holder.personNameShortTextView_4_04.setText(getName(userName4));
							head4="";
						}
						holder.head_04_4.setTag(head4);
						holder.head_04_4.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
						displayImage(holder.head_04_4);
					}
					
					String head1 = ContactDbHelper.getImageUrl(headId1);
					if(head1.indexOf("&")!=-1){
						head1=head1.substring(0, head1.indexOf("&"));
						holder.personNameShortTextView_4_01.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView_4_01.setVisibility(View.VISIBLE);
						holder.personNameShortTextView_4_01.setText(getName(userName1));
						head1="";
					}
					holder.head_04_1.setTag(head1);
					holder.head_04_1.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.head_04_1);
					
					String head2 = ContactDbHelper.getImageUrl(headId2);
					if(head2.indexOf("&")!=-1){
						head2=head2.substring(0, head2.indexOf("&"));
						holder.personNameShortTextView_4_02.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView_4_02.setVisibility(View.VISIBLE);
						holder.personNameShortTextView_4_02.setText(getName(userName2));
						head2="";
					}
					holder.head_04_2.setTag(head2);
					holder.head_04_2.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.head_04_2);
					
					String head3 = ContactDbHelper.getImageUrl(headId3);
					if(head3.indexOf("&")!=-1){
						head3=head3.substring(0, head3.indexOf("&"));
						holder.personNameShortTextView_4_03.setVisibility(View.GONE);
					}else{
						holder.personNameShortTextView_4_03.setVisibility(View.VISIBLE);
						holder.personNameShortTextView_4_03.setText(getName(userName3));
						head3="";
					}
					holder.head_04_3.setTag(head3);
					holder.head_04_3.setBackgroundResource(DEFAULT_HEAD_RESOURCE);
					displayImage(holder.head_04_3);
				}
			}else if(comeFrom.equals("CN")){
				// In this mode the single avatar is loaded from whatever tag the freshly inflated
				// imageView carries.
				holder.readStateIv.setVisibility(View.GONE);
				displayImage(holder.imageView);
				// The label uses the last two characters of the first comma-separated sender; an
				// empty sender shows "无". A null sender throws and is caught below.
				if(!mailListInfo.getMailSender().equals("")){
					holder.personNameShortTextView.setText(getName(mailListInfo.getMailSender().split(",")[0]));
				}else{
					holder.personNameShortTextView.setText("无");
				}
			}
			// 摘要设置
			if (mailListInfo.getSummary() == null) {
				// A null summary gets placeholder text, while an empty string is shown as is.
				holder.summaryTv.setText("暂无摘要");
			} else {
				holder.summaryTv.setText(StringHelper.ToDBC(mailListInfo.getSummary()));
			}
			// 标题设置
			holder.titleTextView.setText(StringHelper.ToDBC(mailListInfo.getMailTitle()));
			if(comeFrom.equals("BN")){
			}else if(comeFrom.equals("AN")){
			}
			// 对象设置
			if(comeFrom.equals("BN")){
				// "BN" rows list all user names as the sender line; every other mode shows
				// getMailSender().
				holder.releaseTextView.setText(mailListInfo.getUserNames());
			}else{
				holder.releaseTextView.setText(mailListInfo.getMailSender());
			}
			// 时间设置
			holder.dateTextView.setText(TimeHelper.formatDate(mailListInfo.getMailTime(), "yy/MM/dd"));
		}catch(Exception e){
			// Any failure while filling is only logged; the partly filled row is still returned,
			// so the list keeps drawing.
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Groups one row's child views for the duration of a single getView call.
	 */
	public class Holder {
		private View view;
		private TextView titleTextView;
		private TextView dateTextView;
		private TextView summaryTv;
		private TextView releaseTextView;
		private ImageView stepImg;
		private ImageView attachImg;
		private ImageView readStateIv;
		private ImageView imageView;
		private LinearLayout ll;
		private LinearLayout ll_02;
		private LinearLayout ll_04;
		private ImageView head_02_1;
		private ImageView head_02_2;
		private ImageView head_04_1;
		private ImageView head_04_2;
		private ImageView head_04_3;
		private ImageView head_04_4;
		private TextView personNameShortTextView;
		private TextView personNameShortTextView_2_01;
		private TextView personNameShortTextView_2_02;
		private TextView personNameShortTextView_4_01;
		private TextView personNameShortTextView_4_02;
		private TextView personNameShortTextView_4_03;
		private TextView personNameShortTextView_4_04;
	}

	/**
	 * Returns the last two characters of name, for example "abcd" becomes "cd"; names of two
	 * characters or fewer come back unchanged and null gives "".
	 */
	private String getName(String name) {
		String name_ = "";
		if(name !=null){
			if (name.length() > 2)
				name_ = name.substring(name.length() - 2, name.length());
			else
				name_ = name;
		}
		return name_;
	}
	/**
	 * nextInt(16) yields 0 to 15, and each value maps to one of the sixteen contact head colour
	 * resources, so the default case cannot be reached.
	 */
	private int getPersonHeadRandom(){
		Random r = new Random();
		int random = r.nextInt(16);
		switch (random) {
		case 0:
			return R.color.contact_person_head_color1;
		case 1:
			return R.color.contact_person_head_color2;
		case 2:
			return R.color.contact_person_head_color3;
		case 3:
			return R.color.contact_person_head_color4;
		case 4:
			return R.color.contact_person_head_color5;
		case 5:
			return R.color.contact_person_head_color6;
		case 6:
			return R.color.contact_person_head_color7;
		case 7:
			return R.color.contact_person_head_color8;
		case 8:
			return R.color.contact_person_head_color9;
		case 9:
			return R.color.contact_person_head_color10;
		case 10:
			return R.color.contact_person_head_color11;
		case 11:
			return R.color.contact_person_head_color12;
		case 12:
			return R.color.contact_person_head_color13;
		case 13:
			return R.color.contact_person_head_color14;
		case 14:
			return R.color.contact_person_head_color15;
		case 15:
			return R.color.contact_person_head_color16;
		default :
			return R.color.contact_person_head_color1;
		}
	}
}
