/*
 * Binds ContactBean rows for a multi-select contact picker, with the same letter headers and
 * index-bar map as the plain contact list. Selections live in Cache.conPersonSel under
 * Cache.ORG_ID, keyed by user id. getView sets each checkbox from that cache, and a checkbox click
 * adds or removes a Contact entry, then calls searchContentSelI after an add. Avatars load
 * asynchronously and are placed only on a view in the ListView that still carries the photo URL as
 * its tag.
 */
package com.bribetor.androidnma.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConNameSelActivity;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.ContactBean;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
	 * 联系人名字选择列表
	 */
	public class ConNameSelAdapter extends BaseAdapter {
		private Context mContext;
		private List<ContactBean> mList;

		private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
		private String[] sections;// 存放存在的汉语拼音首字母
		private ListView mListView;

		/**
		 * Its selectConten method is called after each contact is added to the selection.
		 */
		private ConNameSelActivity.SearchContentSelI searchContentSelI;

		/**
		 * Records the first position of each initial, sorts the initials so "#" comes before "A",
		 * and gives the same map to the index bar.
		 */
		public ConNameSelAdapter(Context mContext, List<ContactBean> mList,
				QuickAlphabeticBar indexBar, ListView mListView,ConNameSelActivity.SearchContentSelI searchContentSelI) {
			this.mContext = mContext;
			this.mList = mList;
			this.alphaIndexer = new HashMap<String, Integer>();
			this.sections = new String[mList.size()];
			this.mListView = mListView;
			this.searchContentSelI = searchContentSelI;

			for (int i = 0; i < mList.size(); i++) {
				String p = getAlpha(mList.get(i).getSortKey());
				if (!alphaIndexer.containsKey(p)) {
					alphaIndexer.put(p, i);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
			
			indexBar.setAlphaIndexer(alphaIndexer);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void remove(int p) {
			mList.remove(p);
		}

		/**
		 * Holds the ids of buttons reported checked to checkListener; since getView sets each
		 * checkbox id to its row position, these are positions.
		 */
		private Set<Integer> positionSet = new HashSet<Integer>();
		
		private static class ViewHolder {
			ImageView qcb;
			TextView alpha;
			TextView name;
			TextView number;
			TextView dept;
			CheckBox check;
		}

		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton mCompoundButton,
					boolean isChecked) {
				if (isChecked) {
					positionSet.add(mCompoundButton.getId());
				} else {
					positionSet.remove(mCompoundButton.getId());
				}

			}
		};

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.contact_name_sel_item, null);
				holder = new ViewHolder();
				holder.qcb = (ImageView) convertView
						.findViewById(R.id.con_name_sel_item_img);
				holder.alpha = (TextView) convertView
						.findViewById(R.id.con_dept_person_img_alpha);
				holder.name = (TextView) convertView
						.findViewById(R.id.con_name_sel_item_name);
				holder.number = (TextView) convertView
						.findViewById(R.id.con_name_sel_item_phone);
				holder.check = (CheckBox) convertView
						.findViewById(R.id.con_name_sel_item_checkbox);
				holder.dept = (TextView) convertView
						.findViewById(R.id.con_name_sel_item_dept);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ContactBean contact = mList.get(position);
			final String id = contact.getUserId();
			final String name = contact.getDisplayName();
			final String number = contact.getPhoneNum();
			String photoUrl = contact.getPhotoUrl();
			String deptName = contact.getDeptName();

			holder.name.setText(name);
			holder.dept.setText(deptName);
			holder.number.setText(number.equals("lead") ? Constants.SIGN_AND_SO_ON
					: number);
			// The URL is set as the tag so the callback can find the view with findViewWithTag. A
			// recycled row with a different tag is not found and is left alone.
			if (!TextUtils.isEmpty(photoUrl)) {
				holder.qcb.setTag(photoUrl);
				AsyncImageLoader imageLoader = new AsyncImageLoader();
				imageLoader.loadDrawableLocaleFile(photoUrl, holder.qcb, false,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									View imageView, String tag) {
								View targetView = mListView
										.findViewWithTag(tag);

								// The drawable goes on the background; a failed load falls back to
								// the default person icon.
								if (imageDrawable != null) {// 有图片
									if (null != targetView) {
										((ImageView) targetView)
												.setBackgroundDrawable(imageDrawable);
									}
								} else {
									if (null != targetView) {
										((ImageView) targetView)
												.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mine_person_infor_icon));
									}
								}
							}

						}, 1);
			} else {
				// Clearing the tag and background stops a recycled row from showing, or later
				// receiving, the previous contact's avatar.
				holder.qcb.setTag(null);
				holder.qcb.setBackgroundDrawable(null);
			}

			holder.check.setId(position);
			// Every branch sets the checked state explicitly so a recycled row never keeps the
			// last contact's tick; only an id present in the current organisation's map is
			// checked.
			if (!Cache.conPersonSel.isEmpty()) {
				if (null != Cache.conPersonSel.get(Cache.ORG_ID)) {// 当前机构的已选列表存在
					if (Cache.conPersonSel.get(Cache.ORG_ID).containsKey(id)) {
						holder.check.setChecked(true);// 并且该联系人已被选中
					} else {
						holder.check.setChecked(false);
					}
				} else {
					holder.check.setChecked(false);
				}
			} else {
				holder.check.setChecked(false);
			}

			// A click listener is used rather than a change listener, so the setChecked calls
			// above do not write to the cache.
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ( ((CheckBox)v).isChecked()) {
						if (null == Cache.conPersonSel.get(Cache.ORG_ID)) {// 当前机构的已选列表不存在
							// A LinkedHashMap keeps the selected contacts in the order they were
							// picked.
							LinkedHashMap<String, Contact> lcp = new LinkedHashMap<String, Contact>();
							lcp.put(id,
									new Contact(1, Cache.ORG_ID, id, "", name,
											number));
							Cache.conPersonSel.put(Cache.ORG_ID, lcp);
						} else {
							Cache.conPersonSel
									.get(Cache.ORG_ID)
									.put(id,
											new Contact(1, Cache.ORG_ID, id, "",
													name, number));
						}

						searchContentSelI.selectConten();
					} else {
						// Unchecking removes this user id from the current organisation's
						// selection map.
						Cache.conPersonSel.get(Cache.ORG_ID).remove(
								id);
					}
				}
			});
			// 当前字母标识
			String currentStr = getAlpha(contact.getSortKey());
			// 上一个字母标识
			String previewStr = (position - 1) >= 0 ? getAlpha(mList.get(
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

		/**
		 * Returns "#" for a null or blank key. Otherwise it uppercases the first non-space
		 * character if it is an ASCII letter, or returns "#" if not; for example, "li" gives "L"
		 * and "2x" gives "#".
		 */
		private String getAlpha(String str) {
			if (str == null) {
				return "#";
			}

			if (str.trim().length() == 0) {
				return "#";
			}

			char c = str.trim().substring(0, 1).charAt(0);
			// 正则表达式
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				return (c + "").toUpperCase();
			} else {
				return "#";
			}
		}

	}
