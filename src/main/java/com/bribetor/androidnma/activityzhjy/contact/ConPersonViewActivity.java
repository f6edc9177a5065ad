/*
 * Shows one contact's details, looked up in the local contact database by the "id" intent extra.
 * onCreate checks the id, opens ContactDbHelper and calls init. init reads every matching row: the
 * first row supplies the personal fields and every row adds a department name. It then fills the
 * views, loads the photo or falls back to a coloured tile with the name's last two characters, and
 * sets up taps that dial numbers or open the mail composer after the person is placed in
 * Cache.conPersonSel. onResume reopens the database if it was closed.
 */
package com.bribetor.androidnma.activityzhjy.contact;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.mail.MailAddActivity;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;
import com.bribetor.util.ConfigurationHelper;
import com.bribetor.util.Constants;
import com.bribetor.util.RegexlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class ConPersonViewActivity extends BaseActivity{

	private ContactDbHelper dbHelper;
	private String id;
	private String name;
	private String phone;
	private String email;
	/**
	 * Starts as "" rather than null because init appends each department name to it, and appending
	 * to null would put the text "null" in front.
	 */
	private String post = "";
	private String position;
	private String img;
	private String orgId;
	private String userSex;
	private String office;
	private String family;
	private String weibo;
	private String weixin;
	private String otherNum;
	private String shortPhone;
	/**
	 * Filled only by getRight, mapping each menu-right "type" to its "unit".
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private ImageView mHeadIv;
	private TextView mShortNameTv;
	private TextView mNameTv;
	private TextView mSexTv;
 	private TextView mPostTv;
	private TextView mOfficePhoneTv;
	private TextView mHomePhoneTv;
	private TextView mMobilePhoneTv;
	private TextView mShortPhoneTv;
	private TextView mEmailTv;
	private TextView mWeiboTv;
	private TextView mWechatTv;
	private TextView mOtherPhoneTv;
	private LinearLayout mCallLl;
	private LinearLayout mMailLl;
	private LinearLayout mIMLl;

	DisplayImageOptions options ;
	
	/**
	 * Used as both the stub and the failure image in the image loader options built in init.
	 */
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_personal_view);
		activity = this;
		intent = this.getIntent();
		id = intent.getStringExtra("id");
		// A missing or empty id cannot be looked up, so the screen shows an alert and closes
		// without opening the database.
		if(TextUtils.isEmpty(id)){
			showToast(activity, "参数传递错误", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
		}else{
			dbHelper = new ContactDbHelper(this);
			// The database must be open before init, because init queries it at once.
			dbHelper.open();
			init();
		}
	}

	/**
	 * When Cache.MENUS_RIGHT has two entries with the same type, the later unit overwrites the
	 * earlier one.
	 */
	private void getRight() {
		for(Map<String,String> m : Cache.MENUS_RIGHT) {
			map.put(m.get("type"), m.get("unit"));
		}
	}

	private void init() {
		initCommonTopBlueBar("联系人详情");
		commonTopOptTV.setVisibility(View.INVISIBLE);
		// One user can match several rows, one per department, and the loop below merges them.
		Cursor cursor = dbHelper.queryPersonByUserId(this.id);
		options = new DisplayImageOptions.Builder()
		.showStubImage(this.DEFAULT_HEAD_RESOURCE)
		.showImageOnFail(this.DEFAULT_HEAD_RESOURCE)
		.cacheInMemory(true).cacheOnDisc(true).build();
		// With a null cursor, name stays null and the check after the loop closes the screen.
		if(cursor != null){
			int position = 0;
			while (cursor.moveToNext()) {
				// For example, three rows with departments A, B and C give post "A\r\nB\r\nC": no
				// separator follows the last row, because there position+1 equals getCount.
				if(position == 0){
					phone = cursor.getString(cursor.getColumnIndex("user_phone"));
					office = cursor.getString(cursor.getColumnIndex("office_tel"));
					family = cursor.getString(cursor.getColumnIndex("home_tel"));
					shortPhone = cursor.getString(cursor.getColumnIndex("SHORT_NUM"));
					// The database can hold the literal text "null", which is shown as an empty
					// field.
					if(shortPhone.equals("null")) shortPhone = "";
					email = cursor.getString(cursor.getColumnIndex("user_email"));
					weibo = cursor.getString(cursor.getColumnIndex("weibo"));
					weixin = cursor.getString(cursor.getColumnIndex("weixin"));
					orgId = cursor.getString(cursor.getColumnIndex("org_id"));
					name = cursor.getString(cursor.getColumnIndex("user_name"));
					post = post+cursor.getString(cursor.getColumnIndex("dept_name"))+(position+1 == cursor.getCount()?"":"\r\n");
					// this.position is the post-names field, which the local row counter named
					// position hides inside this block.
					this.position = cursor.getString(cursor.getColumnIndex("post_names"));
					img = cursor.getString(cursor.getColumnIndex("user_img"));
					otherNum = cursor.getString(cursor.getColumnIndex("other_num"));
					if(otherNum.equals("null")) otherNum = "";
					userSex = cursor.getString(cursor.getColumnIndex("user_sex"));
					if(userSex==null) {
						userSex="";
					}
				}else{
					post = post+cursor.getString(cursor.getColumnIndex("dept_name"))+(position+1 == cursor.getCount()?"":"\r\n");
				}
				position++;
			}
			cursor.close();
		}
		// name is still null when no row matched the id, so nothing can be shown.
		if(name == null){
			showToast(activity, "参数传递错误", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
			return;
		}
		mHeadIv = (ImageView) findViewById(R.id.contact_personal_view_head_iv);
		mShortNameTv = (TextView) findViewById(R.id.contact_personal_view_short_name_tv);
		mSexTv = (TextView) findViewById(R.id.contact_personal_view_sex_tv);
		mNameTv = (TextView) findViewById(R.id.contact_personal_view_name_tv);
		mPostTv = (TextView) findViewById(R.id.contact_personal_view_post_tv);
		mOfficePhoneTv = (TextView) findViewById(R.id.contact_personal_view_office_phone_tv);
		mMobilePhoneTv = (TextView) findViewById(R.id.contact_personal_view_mobile_phone_tv);
		mShortPhoneTv = (TextView) findViewById(R.id.contact_personal_view_short_phone_tv);
		mEmailTv = (TextView) findViewById(R.id.contact_personal_view_email_tv);
		mHomePhoneTv = (TextView) findViewById(R.id.contact_personal_view_home_phone_tv);
		mWeiboTv = (TextView) findViewById(R.id.contact_personal_view_weibo_tv);
		mWechatTv = (TextView) findViewById(R.id.contact_personal_view_wechat_tv);
		mOtherPhoneTv = (TextView) findViewById(R.id.contact_personal_view_other_phone_tv);
		mCallLl = (LinearLayout) findViewById(R.id.contact_personal_view_call_ll);
		mMailLl = (LinearLayout) findViewById(R.id.contact_personal_view_mail_ll);
		mIMLl = (LinearLayout) findViewById(R.id.contact_personal_view_im_ll);
		// The platform code is read from configuration once and then kept in Cache for later
		// screens.
		if(TextUtils.isEmpty(Cache.COMMON_PROVINCE_CODE)) {
			Cache.COMMON_PROVINCE_CODE = ConfigurationHelper.getPropertyByStr("platform.code");
		}
		// On the WHGJ platform the IM row and the line above it are hidden.
		if(Cache.COMMON_PROVINCE_CODE.equals("WHGJ")) {
			mIMLl.setVisibility(View.GONE);
			findViewById(R.id.bottom_line1).setVisibility(View.GONE);
		}
		
		// Only the text before the first '&' is used as the image address, so "p.jpg&v" loads
		// "p.jpg". An image value without '&' gets the coloured fallback.
		if (!TextUtils.isEmpty(img) && img.contains("&")) {
			ImageLoader.getInstance().displayImage(img.substring(0, img.indexOf("&")), new ViewAware(mHeadIv) {
						@Override
						protected void setImageBitmapInto(Bitmap bitmap, View view) {
							String tag = (String) view.getTag();
							((ImageView) view).setImageBitmap(bitmap);
							// a loaded photo replaces the initials overlay
							mShortNameTv.setVisibility(View.GONE);
						}

						// Stub and failure drawables are not drawn, so on failure the view keeps
						// what it showed before.
						@Override
						protected void setImageDrawableInto(Drawable drawable, View view) {
						}
					},options,new ImageLoadingListener() {
						// The listener callbacks are empty, and the ViewAware above does all the
						// displaying.
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					 }, null);
		} else {
			// The tile takes a random colour each time the screen opens. For example, "ABCD" shows
			// "CD", and names of one or two characters are shown whole.
			mHeadIv.setImageResource(getPersonHeadRandom());
			mShortNameTv.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);

		}



		
		mNameTv.setText(name);
		// The sex row is visible only when the configured platform code is JWY.
		if (ConfigurationHelper.getPropertyByStr("platform.code").equals("JWY")) {
			mSexTv.setText(userSex);
		}else{
			mSexTv.setVisibility(View.GONE);
		}
		mPostTv.setText(post);
		mMobilePhoneTv.setText(phone);
		mOfficePhoneTv.setText(phone.equals("lead")?Constants.SIGN_AND_SO_ON:phone);
		// Multiple positions are stored '|'-separated, e.g. "a|b" is shown as "a,b", on a line
		// below the departments.
		if(!position.equals("")){
			position = position.replace("|", ",");
			
		}
		mPostTv.append(position.equals("")?"":"\r\n"+position);
		// A stored value of "lead" is shown as Constants.SIGN_AND_SO_ON, but a tap still passes
		// the raw value to toPhone, where validation stops the call.
		mOfficePhoneTv.setText(office.equals("lead")?Constants.SIGN_AND_SO_ON:office);
		mHomePhoneTv.setText(family.equals("lead")?Constants.SIGN_AND_SO_ON:family);
		mShortPhoneTv.setText(shortPhone.equals("lead")?Constants.SIGN_AND_SO_ON:shortPhone);
		mEmailTv.setText(email);
		mWeiboTv.setText(weibo);
		mWechatTv.setText(weixin);
		mOtherPhoneTv.setText(otherNum.equals("lead")?Constants.SIGN_AND_SO_ON:otherNum);
		
		// Each number view dials its own field through toPhone, which does nothing for an empty
		// value.
		mMobilePhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPhone(phone);
			}
		});
		mOfficePhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPhone(office);
			}
		});
		mHomePhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPhone(family);
			}
		});
		mShortPhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPhone(shortPhone);
			}
		});
		mOtherPhoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				toPhone(otherNum);
			}
		});
		// Dials the mobile number like toPhone does, but also tells the user when the person has
		// no number.
		mCallLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(phone!=null&&!phone.equals("")) {
					if(RegexlUtils.phoneValidate(phone)){
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
						activity.startActivity(intent);
					}else{
						showToast(activity, "电话号码有误", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					}
				}else{
					showToast(activity, "该人员没有电话号码", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
			}
		});
		mMailLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConPersonViewActivity.this.toEmail();
			}
		});
		
	}
	
	/**
	 * Null or empty numbers are ignored silently. Numbers that fail RegexlUtils.phoneValidate show
	 * a toast, and valid ones start ACTION_CALL with a "tel:" URI.
	 */
	private void toPhone(String phone){
		if(phone!=null&&!phone.equals("")) {
			if(RegexlUtils.phoneValidate(phone)){
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
				activity.startActivity(intent);
			}else{
				showToast(activity, "电话号码有误", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			}
		}
	}
	
	//发送邮件
	private void toEmail() {
		// Puts this person into Cache.conPersonSel first, then starts MailAddActivity with no
		// extras.
		putPersonToCache();
		Intent intent = new Intent(activity,MailAddActivity.class);
		activity.startActivity(intent);
	}
	/**
	 * Selections are grouped by orgId and keyed by user id, so choosing the same person twice
	 * replaces the entry instead of adding a second one. The inner map is created the first time
	 * an org is used.
	 */
	private void putPersonToCache() {
		LinkedHashMap<String,Contact> conPersonSels = Cache.conPersonSel.get(this.orgId);
		if(conPersonSels == null){
			conPersonSels = new LinkedHashMap<String,Contact>();
			conPersonSels.put(
					this.id, 
					new Contact(1,this.orgId, this.id,this.img ,this.name,this.phone));
			Cache.conPersonSel.put(this.orgId, conPersonSels);
		}else{
			conPersonSels.put(
					this.id, 
					new Contact(1,this.orgId, this.id,this.img ,this.name,this.phone));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Recreates the helper if it is missing and reopens the database if it was closed, so the
		// screen always comes back with an open database.
		if(dbHelper == null)
			dbHelper = new ContactDbHelper(this);
		if(!dbHelper.bIfDBOpen()){
			dbHelper.open();
		}
	}
	
	/**
	 * nextInt(16) picks one of the 16 head colour resources with equal chance, and init uses it as
	 * the image resource of the head view.
	 */
	protected int getPersonHeadRandom() {
		Random r = new Random();
		switch (r.nextInt(16)) {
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
			default:
				return R.color.contact_person_head_color1;
		}
	}
}
