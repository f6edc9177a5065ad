/*
 * Binds a contact cursor to a list whose rows are either a person (type column 1) or a department
 * (any other type), and keeps the static selection maps Cache.conPersonSel and Cache.conUnitSel in
 * step with the checkboxes. Both maps are keyed by org id, then by person id or by department
 * code. bindView derives each checkbox from those maps, writes back any row it shows as checked,
 * and installs click listeners that edit the maps and report through ConRefreshDataInterface.
 * Unchecking a department runs addDirectPersonsBySonDeptCode, delAllByOrgIdAndDeptCode and
 * delPersonByOrgIdAndDeptCode in that order, so the parent's direct people are restored before the
 * prefix-based removals.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cursoradapter.widget.CursorAdapter;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConNameSelActivity;
import com.bribetor.androidnma.activityzhjy.contact.ConRefreshDataInterface;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 到人到部门选择页面adapter
 */
public class ConDeptSelAdapter extends CursorAdapter {
	private Context mContext ;
	private ConRefreshDataInterface mDataInterface ;
	private ContactDbHelper mDbHelper;
	private ListView listView ;
	/**
	 * When false, department checkboxes are hidden; types 4 and 5 hide theirs regardless of this
	 * flag.
	 */
	private boolean isSelectDept = true; //是否可以选择部门
	/**
	 * Values returned by getItemViewType; they must stay below getViewTypeCount (2) for ListView
	 * recycling.
	 */
	private static final int CONTACT_LIST_ITEM_PERSON = 0 ;
	private static final int CONTACT_LIST_ITEM_DEPT = 1 ;
	/**
	 * Compared with a type-3 department code minus its last character in the name click handler,
	 * to decide whether the query prefix is blank.
	 */
	private String mOrgId ;
	private ConNameSelActivity.SearchContentSelI searchContentSelI ;
	//head resource
	private int DEFAULT_HEAD_RESOURCE = R.drawable.mine_person_infor_icon;
	/**
	 * Shared singleton; its callbacks check the ImageView tag so a recycled row never shows
	 * another person's picture.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	//userImg options
	DisplayImageOptions options;
	public ConDeptSelAdapter(Context context, Cursor c, ConRefreshDataInterface dataI, 
			ContactDbHelper dbHelper, ListView lv, boolean isSelectDept, String orgId, ConNameSelActivity.SearchContentSelI searchContentSelI) {
		super(context, c);
		this.mContext = context ;
		this.mCursor = c;
		this.mDataInterface = dataI ;
		this.mDbHelper = dbHelper ;
		this.listView = lv ;
		this.isSelectDept = isSelectDept;
		this.mOrgId = orgId ;
		this.searchContentSelI = searchContentSelI ;
		// The default head is shown both while loading and on failure; loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(DEFAULT_HEAD_RESOURCE)
				.showImageOnFail(DEFAULT_HEAD_RESOURCE).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Views are inflated per view type and filled later by bindView; because getViewTypeCount
        // is 2, ListView only hands back a view of the same type, so the Holder always has the
        // fields bindView uses.
        return initLayout(context, cursor) ;
    }

    @Override
    public void bindView(final View view, Context context, final Cursor cursor) {
    	//显示类型，1：人员，其余为部门
    	final int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))) ;
    	final Holder holder = (Holder) view.getTag() ;
        if (type == 1) {
        	final String id = cursor.getString(cursor.getColumnIndex("id")) ;
        	final String name = cursor.getString(cursor.getColumnIndex("name")) ;
        	final String code = cursor.getString(cursor.getColumnIndex("code")) ;
        	final String size = cursor.getString(cursor.getColumnIndex("size")) ;
        	final String orgId = cursor.getString(cursor.getColumnIndex("org_id")) ;
        	final String deptCode = cursor.getString(cursor.getColumnIndex("dept_code")) ;
        	final String deptName = cursor.getString(cursor.getColumnIndex("dept_name")) ;
        	
        	String userImg = "" ;
        	// The avatar address is the part of code before the first "&", e.g. code "abc&def"
        	// gives userImg "abc"; without "&" userImg stays empty.
        	if (StringHelper.isNotBlank(code) && code.indexOf("&") != -1) {
                userImg = code.substring(0 ,code.indexOf("&")) ;
            }
        	//设置头像
        	if (!TextUtils.isEmpty(userImg) && userImg.contains("http") && userImg.contains("AttachmentDownload")) {
        		// The tag must hold the URL before displayImage runs, because displayImage reads
        		// it back and its bitmap callback compares against it.
        		holder.personImageView.setTag(userImg);
        		holder.personImageView.setImageResource(DEFAULT_HEAD_RESOURCE);
        		holder.personNameShortTextView.setVisibility(View.GONE);
        		 displayImage(holder.personImageView, name);
            } else {
            	// Replacing the tag with the id makes any pending load for this recycled view fail
            	// the tag check in setImageBitmapInto.
            	holder.personImageView.setTag(id) ;
            	holder.personImageView.setImageResource(ImageHelper.getPersonHeadRandom());
	    		holder.personNameShortTextView.setText(StringHelper.getName(name));
	    		holder.personNameShortTextView.setVisibility(View.VISIBLE);
            }
        	holder.personNameTextView.setText(name);
        	holder.personDeptTextView.setText(deptName);
        	// The size column fills the phone line; the value "lead" is shown as
        	// Constants.SIGN_AND_SO_ON.
        	holder.personPhoneTextView.setText(size.equals("lead") ? Constants.SIGN_AND_SO_ON : size);
			// Checked when the org's person map holds the org id itself, this person's id, or the
			// department code minus its last 3 characters (e.g. "001002003" looks up "001002"), or
			// when the org's unit map holds the department code; a code other than "无" needs at
			// least 3 characters.
			if (Cache.conPersonSel.get(orgId) != null && (
				Cache.conPersonSel.get(orgId).get(orgId) != null ||
				Cache.conPersonSel.get(orgId).get(id) != null || 
				(!deptCode.equals("无") && Cache.conPersonSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3)) != null)) ||
				(Cache.conUnitSel.get(orgId) != null && Cache.conUnitSel.get(orgId).get(deptCode) != null ) ) {
				// A row shown as checked is also stored as an explicit person entry, so selections
				// implied by a department become individual entries in conPersonSel.
				holder.personCheckBox.setChecked(true);
				if (Cache.conPersonSel.get(orgId) != null) { 
					Cache.conPersonSel.get(orgId).put(id, new Contact(type, orgId, id, deptCode, name, size));
				} else { //无数据时
					LinkedHashMap<String, Contact> cacheLinkedHashMap = new LinkedHashMap<String, Contact>();
					cacheLinkedHashMap.put(id, new Contact(type, orgId, id, deptCode, name, size));
					Cache.conPersonSel.put(orgId, cacheLinkedHashMap);
				}
			} else {
				holder.personCheckBox.setChecked(false);
			}
			
			String vidioExpiration = mDbHelper.getVidioExpirationTime(id);
			String currentTime = TimeHelper.getCurrentDateTimeForFormat("yyyy-MM-dd HH:mm:ss") ;
			
			boolean isTimeLimit = false;//视频开通是否在有效期内
			// Only a 19-character value, the length of the yyyy-MM-dd HH:mm:ss pattern, is
			// compared; a parse failure is logged and leaves isTimeLimit false.
			if (vidioExpiration != null && vidioExpiration.length() == 19) {
				try {
					if (TimeHelper.compareToDate(vidioExpiration, currentTime, "yyyy-MM-dd HH:mm:ss") >= 0) {
						isTimeLimit = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			String isVidio = mDbHelper.getIsOpenVideo(id);
			// The ListView tag names the current screen; the video badge and eligibility only
			// apply when it is "VMNewActivity".
			String currentViewName = listView.getTag().toString() ;
			
			if (isVidio.equals("1") && currentViewName.equals("VMNewActivity") && isTimeLimit) {//开通了视频
				holder.open_tv.setVisibility(View.VISIBLE);
				// The checkbox tag records video eligibility ("1" or "0") so the click listener
				// can read it without another database lookup.
				holder.personCheckBox.setTag("1");
			} else {
				holder.open_tv.setVisibility(View.GONE);
				holder.personCheckBox.setTag("0");
			}
			// Final copies let the anonymous listener capture this row's values.
			final String code1 = deptCode ;
			final String phone = size ;
			final String userName = name ;
			final String userImg1 = userImg ;
			holder.personCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					String currentViewName = listView.getTag().toString() ;
					String isVidio = holder.personCheckBox.getTag().toString() ;
					// performClick toggles the box back to unchecked; the re-entered listener
					// takes this same branch and returns before touching either cache.
					if (currentViewName.equals("VMNewActivity") && isVidio.equals("0")) {
						showToast(mContext, "该用户未开通视频会议", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT) ;
						if (cb.isChecked()) {
							cb.performClick() ;
						}
						return ;
					}
					
					// Checking stores the person under its id, creating the org map on first use,
					// then tells the data interface and the search view.
					if (cb.isChecked()) {//允许触发事件
						if (Cache.conPersonSel.get(orgId) != null) { //查询人员到人的cache中
							Cache.conPersonSel.get(orgId).put(id, new Contact(type, orgId, id, code1, userName, phone));
						} else { //点击选择按钮时，若cache还未初始化
							LinkedHashMap<String, Contact> cacheLinkedHashMap = new LinkedHashMap<String, Contact>();
							cacheLinkedHashMap.put(id, new Contact(type, orgId, id, code1, userName, phone));
							Cache.conPersonSel.put(orgId, cacheLinkedHashMap);
						}
						//重要方法，添加到checklistView
						mDataInterface.addPerson(orgId, id, userImg1, userName, code1);
						searchContentSelI.selectConten();
					} else {
						// Unchecking a person also drops every selected department whose code,
						// with any trailing "a" removed, is a prefix of the person's department
						// code. A department stays selected only while all of its people are.
						Cache.conPersonSel.get(orgId).remove(id) ;
						//判断此人所在部门和子部门是否在选择列表中，若在，则删除单位的缓存
						if (Cache.conUnitSel.get(orgId) != null) {
							//是否删除cache中单位数据，判断cache中部门数据是否包含人所在部门
							Set<Map.Entry<String, LinkedHashMap<String, Contact>>> entrys = Cache.conUnitSel.entrySet() ;
							String cacheCodeString = ""  ;
							// Department codes are gathered from every org's unit map, but removal
							// below only happens in orgId's map.
							for (Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iterator = entrys.iterator(); iterator
									.hasNext();) {
								Map.Entry<String, LinkedHashMap<String, Contact>> entry = iterator.next();
								for (Map.Entry<String, Contact> catchDepts : entry.getValue().entrySet()) {
									String catchCode = catchDepts.getValue().getDeptCode() ;
									//判断跟部门结尾是否是a，如果是则去除,为了过滤同级部门之间包含的情况
									if (catchCode.endsWith("a")) {
										catchCode = catchCode.substring(0, catchCode.length() - 1) ;
									}
									// E.g. cached code "001a" is compared as "001"; a person in
									// "001002" starts with it, so "001a" is removed.
									if (code1.startsWith(catchCode)) {
										cacheCodeString += catchDepts.getValue().getDeptCode() + "," ;
									}
								}
							}
							// The trailing comma is dropped before splitting; removal runs after
							// iteration so the map is not changed while it is being walked.
							cacheCodeString = cacheCodeString.length() > 0 ? cacheCodeString.substring(0, cacheCodeString.length() - 1) : cacheCodeString ;
							for (String cachedCode : cacheCodeString.split(",")) {
								Cache.conUnitSel.get(orgId).remove(cachedCode) ;
							}
						}
						// Rebinding lets department rows pick up the removals made above.
						notifyDataSetChanged();
						//刷新checklistview
						mDataInterface.delPerson(orgId, id);
					}
				} 
			});
        } else {
        	final String deptId = cursor.getString(cursor.getColumnIndex("id")) ;
        	final String deptName = cursor.getString(cursor.getColumnIndex("name")) ;
        	final String deptCode = cursor.getString(cursor.getColumnIndex("code")) ;
			final String deptSize = cursor.getString(cursor.getColumnIndex("size")) ;
			final String orgId = cursor.getString(cursor.getColumnIndex("org_id")) ;
			if (isSelectDept) { //是否可以选择部门
				holder.deptCheckBox.setVisibility(View.VISIBLE);
			} else {
				holder.deptCheckBox.setVisibility(View.GONE);
			}
			//数量为x或类型为4、5时不显示数量
        	holder.deptTv.setText(deptName + " " + (deptSize.equals("x") || type == 4 || type == 5 ? "" : "(" + deptSize + ")")) ;
        	if (type == 4 || type == 5) holder.deptCheckBox.setVisibility(View.GONE);
        	//根据不同的部门类型设置部门图表
        	switch (type) {
			case 2:
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(getDeptImgRandom())) ;
				break;
			case 3:
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(getDeptImgRandom())) ;
				break;
			case 4:
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(getDeptImgRandom())) ;
				break;
			case 5:
				holder.deptImageView.setImageDrawable(mContext.getResources().getDrawable(getDeptImgRandom())) ;
				break;
			}
			// For code "001002003" this checks the keys orgId+"a", "001002003", "001002",
			// "00100200", "00100200a" and "001002a", covering the whole-org, own, parent and
			// normalized type-3 forms; the code needs at least 3 characters.
			if (Cache.conUnitSel.get(orgId) != null && 
					(Cache.conUnitSel.get(orgId).get(orgId + "a") != null ||
					Cache.conUnitSel.get(orgId).get(deptCode) != null || 
					Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3)) != null || 
					Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 1)) != null ||
					Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 1) + "a") != null ||
					Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3) + "a") != null)) {
				holder.deptCheckBox.setChecked(true);
				// A row shown as checked is stored under its own code so later lookups match it
				// directly.
				Cache.conUnitSel.get(orgId).put(deptCode, new Contact(type, orgId, deptId, deptCode, deptName, deptSize.equals("x") ? "" : deptSize));
			} else {
				holder.deptCheckBox.setChecked(false);
			}
			// Tapping the name navigates instead of selecting: type 2 opens the sub-department,
			// type 3 lists all people under a code prefix, types 4 and 5 query unit data; size "0"
			// only shows a toast.
			holder.deptTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deptSize.equals("0")) {
						Toast.makeText(mContext, "您所点击的部门下无人员和部门!", Toast.LENGTH_LONG).show();
					} else {
						if (type == 2) {
							mDataInterface.refreshData(orgId, deptId, deptCode, deptName);
						} else if ( type == 3) {
							// E.g. when the code minus its last character equals mOrgId, the
							// prefix is "" and queryAllPersons gets no prefix.
							String deptCodePrefix = deptCode.substring(0, deptCode.length() - 1).equals(mOrgId) ? "" : deptCode.substring(0, deptCode.length() - 1) ;
							mDataInterface.queryAllPersons(orgId, deptCodePrefix, deptName+"("+deptSize+")");
						} else if (type == 4 || type == 5) {
							mDataInterface.queryUnitData(orgId, deptName, type);
						}
					}
				}
			});
			holder.deptCheckBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						// An empty department cannot be selected; the box is reset and
						// DeptPerson2Cache is skipped.
						if (deptSize.equals("0")) {
							showToast(mContext, "您所选择的部门下无人员和部门!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT) ;
							cb.setChecked(!cb.isChecked()) ;
							return ;
						}
						
						// The key is normalized: type 3 drops the last character, and a result of
						// length 32 gets "a" appended, matching the forms the check-state lookup
						// above searches for.
						String deptCode1 = deptCode ;
						//类型3时去掉code末位字符
						if (type == 3) {
							deptCode1 = deptCode.substring(0, deptCode.length() - 1) ;
						}
						//对于最外层部门数据，增加以“a”结尾，方便过滤
						if (deptCode1.length() == 32) {
							deptCode1 += "a" ;
						}
						if (Cache.conUnitSel.get(orgId) != null) { //如果以初始化过
							Cache.conUnitSel.get(orgId).put(deptCode1, new Contact(type, orgId, deptId, deptCode1, deptName, deptSize.equals("x") ? "" : deptSize));
							if (type == 3) {
								Cache.conUnitSel.get(orgId).put(deptCode1, new Contact(type, orgId, deptId, deptCode1, deptName, deptSize.equals("x") ? "" : deptSize));
							}
						} else { //点击选择按钮时，若cache还未初始化
							LinkedHashMap<String, Contact> cacheLinkedHashMap = new LinkedHashMap<String, Contact>();
							cacheLinkedHashMap.put(deptCode1, new Contact(type, orgId, deptId, deptCode1, deptName, deptSize.equals("x") ? "" : deptSize));
							Cache.conUnitSel.put(orgId, cacheLinkedHashMap);
							if (type == 3) {
								Cache.conUnitSel.get(orgId).put(deptCode1, new Contact(type, orgId, deptId, deptCode1, deptName, deptSize.equals("x") ? "" : deptSize));
							}
						}
						/**
						 * 对于元素型子部门，需要在点击所在部门时，不仅将所在部门选中，还需将其子部门也选中
						 * 1、点击子部门，presonSel的cache中存入子部门所有元素型人员数据
						 * 2、页面上的子部门显示为选中
						 */
						if (type == 3) {
							// Children of the type-3 department are looked up by its code minus
							// the last character; children of type "2" go to conUnitSel by
							// dept_code, others to conPersonSel by id.
							List<Map<String, String>> list = mDbHelper.getSonDeptsByParCode(orgId, deptCode.substring(0, deptCode.length() - 1)) ;
							if (list != null) {
								for (Map<String, String> map: list) {
									LinkedHashMap<String, Contact> map1 = new LinkedHashMap<String, Contact>();
									String deptCode2 = map.get("dept_code") ;
									if (map.get("type").equals("2")) { //作为部门类型处理
										map1.put(deptCode2, new Contact(Integer.parseInt(map.get("type")), orgId, map.get("id"), map.get("dept_code"), map.get("name"), map.get("size")));
										
										if (Cache.conUnitSel.get(orgId) != null) {
											Cache.conUnitSel.get(orgId).put(deptCode2, new Contact(2, orgId, map.get("id"), deptCode2, map.get("name"), map.get("size")));
										} else {
											// When the org map is missing, map1, which holds only
											// this child, becomes the org map, and later children
											// are added into it.
											Cache.conUnitSel.put(orgId, map1);
										}
									} else {
										String key1 = map.get("id") ;
										Contact contact1 = new Contact(Integer.parseInt(map.get("type")), orgId, map.get("id"), map.get("dept_code"), map.get("name"), map.get("size"));
										map1.put(key1, contact1);
										
										if (Cache.conPersonSel.get(orgId) != null) {
											Cache.conPersonSel.get(orgId).put(map.get("id"), new Contact(Integer.parseInt(map.get("type")), orgId, map.get("id"), deptCode2, map.get("name"), map.get("size")));
										} else {
											Cache.conPersonSel.put(orgId, map1);
										}
									}
								}
							}
							// Rebinding makes the children just cached show as checked.
							notifyDataSetChanged();
						}
						// The unnormalized department code is passed on, not deptCode1.
						mDataInterface.addDeptPersons(orgId, deptCode);
					} else {
						//加入删除方法，判断父部门数据中，除了当前部门，其他子部门的数据是否被选择，如果是被选择的，则需要一并添加到cache中
						addDirectPersonsBySonDeptCode(orgId, deptCode, type) ;
						//删除子部门人员，cache和checklistview，
						delAllByOrgIdAndDeptCode(orgId, deptCode, type) ;
						// Person removal runs after unit removal, and both after the parent's
						// direct people were re-added.
						delPersonByOrgIdAndDeptCode(orgId, deptCode, type) ;
						notifyDataSetChanged();
						mDataInterface.delDeptPersons(type, orgId, deptCode);
					}
					// Called after both the check and uncheck branches, but not after the
					// empty-department early return.
					mDataInterface.DeptPerson2Cache();
				}
			});
        }
    }
    /**
     * 判断父部门数据中，除了当前部门，其他子部门的数据是否被选择，如果是被选择的，则需要一并添加到cache中
     */
    private void addDirectPersonsBySonDeptCode(String orgId, String deptCode, int type) {
    	// Type 3 is skipped. Otherwise, if the parent (code minus its last 3 characters, with or
    	// without "a") is selected, its people are loaded into the cache by the database helper;
    	// && binds tighter than ||, so each alternative has its own null guard.
    	if (type == 3) return;
    	if (Cache.conUnitSel.get(orgId) != null && 
    			Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3)) != null ||
    			Cache.conUnitSel.get(orgId) != null && 
    			Cache.conUnitSel.get(orgId).get(deptCode.substring(0, deptCode.length() - 3) + "a") != null) {
    		mDbHelper.addUsersToCacheByDeptCode(orgId, deptCode.substring(0, deptCode.length() - 3)) ;
    	}
	}

	public void displayImage(final ImageView iv, final String userName) {
		// The URL comes from the tag set in bindView.
		final String imgUrl = ((String) iv.getTag());
	
		if (StringHelper.isNotBlank(imgUrl)) {
			// Overriding ViewAware keeps the loader from applying stub or failure drawables, and
			// applies a bitmap only while the view's tag still equals this URL, then hides the
			// short-name text in the same parent.
			imageLoader.displayImage(imgUrl, new ViewAware(iv) {

				@Override
				protected void setImageDrawableInto(Drawable drawable, View view) {
					// empty
				}

				@SuppressWarnings("deprecation")
				@Override
				protected void setImageBitmapInto(Bitmap bitmap, View view) {
					String tag = (String) view.getTag();
					if (bitmap != null && tag.equals(imgUrl)) {
						((ImageView) view).setImageBitmap(bitmap);
						((TextView)((View)view.getParent()).findViewById(R.id.mail_view_person_name_short)).setVisibility(View.GONE);
					}
				}
			}, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// empty
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// empty
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// empty
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					// empty
				}
			}, null);
		} else {
			// A blank tag falls back to a random head and shows the short form of the name.
			iv.setImageResource(ImageHelper.getPersonHeadRandom());
			TextView textView = (TextView) ((View)iv.getParent()).findViewById(R.id.mail_view_person_name_short) ;
			textView.setText(StringHelper.getName(userName));
			textView.setVisibility(View.VISIBLE);
		}		
	}
    
    /**
     * Strips the last 3 characters when the code is longer than 3, then returns true if any cached
     * unit code in any org, with a trailing "a" removed, equals it; break leaves only the inner
     * loop, but flag stays true.
     */
    private boolean bIfParentCode(String deptCode) {
    	if (deptCode.length() > 3) {
    		deptCode = deptCode.substring(0, deptCode.length() - 3) ;
    	}
    	Set<Map.Entry<String, LinkedHashMap<String, Contact>>> entrys = Cache.conUnitSel.entrySet() ;
		boolean flag = false ;
		for (Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iterator = entrys.iterator(); iterator
				.hasNext();) {
			Map.Entry<String, LinkedHashMap<String, Contact>> entry = iterator.next();
			for (Map.Entry<String, Contact> catchDepts : entry.getValue().entrySet()) {
				String catchCode = catchDepts.getValue().getDeptCode() ;
				//判断跟部门结尾是否是a，如果是则去除,为了过滤同级部门之间包含的情况
				if (catchCode.endsWith("a")) {
					catchCode = catchCode.substring(0, catchCode.length() - 1) ;
				}
				//父部门判断为 , 1、整个部门code相同 2、上面的都不是，就是子部门
				if (deptCode.equals(catchCode)) {
					flag = true ;
					break;
				}
			}
		}
		return flag ;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// CursorAdapter.getItem moves the cursor to position; initLayout passes the cursor's own
    	// position, so its row does not change.
    	Cursor cursor = (Cursor) getItem(position) ;
    	int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex("type"))) ;
    	if (type == 1) { //作为人员处理
    		return CONTACT_LIST_ITEM_PERSON ;
    	} else { //作为部门处理
    		return CONTACT_LIST_ITEM_DEPT ;
    	}
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    /**
     * Only the Holder fields for the inflated layout are set; the other type's fields stay null.
     */
    private View initLayout(Context context, Cursor cursor) {
    	Holder holder = new Holder();
    	int type = getItemViewType(cursor.getPosition()) ;
    	View view ;
    	if (type == CONTACT_LIST_ITEM_PERSON) {
    		view = View.inflate(context, R.layout.contact_dept_person_sel_item, null) ;
    		holder.personNameTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_name) ;
			holder.personDeptTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_dept) ;
			holder.personPhoneTextView = (TextView) view.findViewById(R.id.con_dept_person_sel_phone) ;
			holder.personCheckBox = (CheckBox) view.findViewById(R.id.con_dept_person_sel_checkbox) ;
			holder.open_tv = (TextView) view.findViewById(R.id.open_tv);
			holder.personImageView = (ImageView)view.findViewById(R.id.mail_view_listitem_pic);
			holder.personNameShortTextView = (TextView)view.findViewById(R.id.mail_view_person_name_short);
    	} else {
    		view = View.inflate(context, R.layout.contact_dept_sel_item, null) ;
    		view.findViewById(R.id.con_dept_dept_sel_img);
    		holder.deptTv = (TextView) view.findViewById(R.id.con_dept_dept_sel_name) ;
    		holder.deptImageView = (ImageView) view.findViewById(R.id.con_dept_dept_sel_img) ;
    		holder.deptCheckBox = (CheckBox) view.findViewById(R.id.con_dept_dept_sel_checkbox) ;
    	}
    	view.setTag(holder) ;
		return view;
    }
    
    //删除选择checkbox后，删除cache中的部门元素
    public void delAllByOrgIdAndDeptCode(String orgId, String deptCode, int type) {
    	// Removes every cached unit code related by substring to deptCode, and always the
    	// whole-org key orgId+"a".
    	Map<String, Contact> cache = Cache.conUnitSel.get(orgId) ;
    	String cacheCodeString = ""  ;
    	if (type == 3) {
    		// For type 3 the last character is dropped; a 33-character code becomes "", which
    		// every key contains, so all units of the org are removed.
    		deptCode = deptCode.length() - 1 == 32 ? "" : deptCode.substring(0, deptCode.length() - 1) ;
    	}
    	if (cache != null) {
    		if (cache.get(orgId + "a") != null) {
    			cache.remove(orgId + "a") ;
    		}
    		for (Iterator<String> iterator = cache.keySet().iterator(); iterator
					.hasNext();) {
    			String key = iterator.next();
    			// E.g. deptCode "001002" matches keys "001", "001002003" and "001a" (compared as
    			// "001") but not "004"; the "a"-stripped comparisons only apply outside type 3.
    			if (key.contains(deptCode) || deptCode.contains(key) || 
    					(type != 3 && (key.endsWith("a") ? key.substring(0, key.length() - 1).contains(deptCode) : key.contains(deptCode))) || 
    					(type != 3 && (key.endsWith("a") ? deptCode.contains(key.substring(0, key.length() - 1)) : deptCode.contains(key)))) {
    				// Keys are collected first and removed after the loop, because removing
    				// through the map while iterating its keySet throws
    				// ConcurrentModificationException.
    				cacheCodeString += key + "," ;
    			}
    		}
    	}
    	// cacheCodeString is only non-empty when cache was non-null, so cache is set here.
    	if (!TextUtils.isEmpty(cacheCodeString)) {
    		cacheCodeString = cacheCodeString.substring(0, cacheCodeString.length() - 1) ;
    		for (String cachedCode : cacheCodeString.split(",")) {
    			cache.remove(cachedCode) ;
    		}
    	}
    }
    private void delPersonByOrgIdAndDeptCode(String orgId, String deptCode, int type) {
    	// Removes cached people whose department code is related by substring to deptCode.
    	Map<String, Contact> cache = Cache.conPersonSel.get(orgId) ;
    	String cacheCodeString = ""  ;
    	if (type == 3) {
    		deptCode = deptCode.length() - 1 == 32 ? "" : deptCode.substring(0, deptCode.length() - 1) ;
    	}
    	if (cache != null) {
    		if (type != 3) {
    			for (Iterator<String> iterator = cache.keySet().iterator(); iterator
    					.hasNext();) {
    				String key = iterator.next();
    				// People whose code equals deptCode minus its last 3 characters are kept: they
    				// belong to the parent and were just restored, e.g. for "001002" a person in
    				// "001" stays while one in "001002005" is removed.
    				if ((deptCode.contains(cache.get(key).getDeptCode()) && !deptCode.substring(0, deptCode.length() - 3).equals(cache.get(key).getDeptCode()))|| 
    						(cache.get(key).getDeptCode().contains(deptCode) && !deptCode.substring(0, deptCode.length() - 3).equals(cache.get(key).getDeptCode()))) {//当前删除部门如果是子部门，需要判断当前部门与直接部门是否同级别，防止误删除
    					cacheCodeString += key + "," ;
    				}
    			}
    		} else {
    			for (Iterator<String> iterator = cache.keySet().iterator(); iterator
    					.hasNext();) {
    				String key = iterator.next();
    				// For type 3 there is no parent exception; a 33-character code became "", so
    				// every person of the org matches.
    				if (deptCode.contains(cache.get(key).getDeptCode()) || 
    						cache.get(key).getDeptCode().contains(deptCode) ) {
    					cacheCodeString += key + "," ;
    				}
    			}
    		}
    	}
    	if (!TextUtils.isEmpty(cacheCodeString)) {
    		cacheCodeString = cacheCodeString.substring(0, cacheCodeString.length() - 1) ;
    		for (String cachedCode : cacheCodeString.split(",")) {
    			cache.remove(cachedCode) ;
    		}
    	}
    }
    
    /**
     * Caches the row's child views on the view tag so bindView avoids repeated findViewById calls.
     */
    public class Holder {
    	public View view;
		public ImageView deptImageView;
		public TextView deptTv;
		public CheckBox deptCheckBox;
		public TextView personNameTextView; 
		public TextView personDeptTextView;
		public TextView personPhoneTextView;
		public CheckBox personCheckBox; 
		public ConDept conDept;
		public ImageView personImageView;
		public TextView personNameShortTextView;
		public TextView open_tv;
    }
	//Toast
	public void showToast(Context context, String messageText ,Constants.TOAST_TYPE type, int duration)
	{
		// ALERT and INFO use the same background; the text and duration come from the caller.
		int imgId = -1;
		if (type == Constants.TOAST_TYPE.ALERT) {
			imgId = R.drawable.common_blue_btn_normal;
		} else if (type == Constants.TOAST_TYPE.INFO) {
			imgId = R.drawable.common_blue_btn_normal;
		}
		 
		View view =  View.inflate(context, R.layout.common_toast, null);
		Toast toast = new Toast(context);
		toast.setView(view);
		LinearLayout toastLayout = (LinearLayout)view.findViewById(R.id.common_toast_ll) ;
		toastLayout.setBackgroundResource(imgId);
		TextView tv = (TextView)view.findViewById(R.id.common_toast_tv);
		tv.setText(messageText);
		toast.setDuration(duration);
		toast.show();
	}
	//部门图片用随机数取
	private int getDeptImgRandom() {
		// nextInt(5) gives 0 to 4, each mapped to an icon; the final return only satisfies the
		// compiler.
		Random random = new Random() ;
		switch (random.nextInt(5)) {
		case 0:
			return R.mipmap.contact_dept1 ;
		case 1:
			return R.mipmap.contact_dept2 ;
		case 2:
			return R.mipmap.contact_dept3 ;
		case 3:
			return R.mipmap.contact_dept4 ;
		case 4:
			return R.mipmap.contact_dept5 ;
		}
		return R.mipmap.contact_dept1 ;
	}
	/**
	 * Plain holder of one row's person and department values.
	 */
	public class ConDept {
		public View view;
		public int type;
		public String userId;
		public String userName;
		public String userPhone;
		public String userImg;
		public String orgId;
		public String deptId;
		public String deptCode;
		public String deptName;
		public String deptSize;
	}

}
