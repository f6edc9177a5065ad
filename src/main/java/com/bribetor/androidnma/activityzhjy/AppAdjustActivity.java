/*
 * Lets the user choose which app modules appear in their own menu and rename them. It works on two
 * menu lists stored per session id in the "MENU_SETTING" preferences. onCreate loads both lists
 * and builds one row per shown module, each with a label, a hidden edit box and a checkbox.
 * Checkbox clicks change myList at once, while the top-right button toggles edit mode through
 * changeUI, which validates renamed labels and posts them to the server before patching both
 * lists. back writes both lists through saveMenu and closes, asking first when an edit is pending.
 */
package com.bribetor.androidnma.activityzhjy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.client.SysClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Cache;
import com.bribetor.util.Configuration;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.RegexlUtils;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class AppAdjustActivity extends BaseActivity {
	private ObjectMapper mapper = new ObjectMapper();
	/**
	 * Raw preference map. initData reads the JSON strings from it, and saveMenu writes the updated
	 * strings back into this same map before storing it. Its keys carry the session id, e.g.
	 * "all_menu_" + Cache.SID.
	 */
	private Map menu;
	/**
	 * Modules the user has chosen. Checkbox clicks add or remove entries by "type", and a
	 * successful rename patches their "name".
	 */
	private List<Map<String, String>> myList = new ArrayList<Map<String, String>>();
	/**
	 * Every module parsed from preferences. addView walks it to build rows, skipping the filtered
	 * types.
	 */
	private List<Map<String, String>> allList = new ArrayList<Map<String, String>>();
	private LayoutInflater mInflater;
	private LinearLayout mAppAdjustLL;
	private String orignalMenuName = "";
	/**
	 * Comma-terminated lists built by changeUI, e.g. types "1000,1300," with names "A,B,". The
	 * async success handler reads these fields when the response arrives, and entries at the same
	 * index belong together.
	 */
	private String types;
	private String names;
	private String allStr;
	private String myStr;

	/**
	 * True while rows show edit boxes. The top-bar click flips it before calling changeUI, which
	 * reads the new value.
	 */
	private boolean isEdit = false;
	/**
	 * Set by any row's TextWatcher once its text differs from that row's original name. back asks
	 * for confirmation only when this and isEdit are both true. It is reset after a rename
	 * response and when the user confirms leaving.
	 */
	private boolean isNameUpdated = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.app_adjust);
		activity = this;
		// initData must run before init, because addView iterates allList and reads myStr to set
		// checkbox states. If parsing fails, initData calls finish() but init still runs with the
		// lists as far as they were set.
		initData();
		init();
	}

	private void init() {
		initCommonTopBar("应用设置");

		// Entering edit mode passes (GONE, VISIBLE), so changeUI swaps rows to edit boxes. Leaving
		// passes (VISIBLE, GONE), which makes changeUI validate and submit rather than swap
		// visibilities directly.
		commonTopOptTV2.setVisibility(View.VISIBLE);
		commonTopOptTV2.setText("编辑");
		commonTopOptTV2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isEdit) {
					isEdit = false;
					commonTopOptTV2.setText("编辑");
					changeUI(View.VISIBLE, View.GONE);
				} else {
					isEdit = true;
					commonTopOptTV2.setText("完成");
					changeUI(View.GONE, View.VISIBLE);
				}
			}

		});

		commonTopBackTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		commonTopOptTV.setVisibility(View.GONE);

		mAppAdjustLL = (LinearLayout) findViewById(R.id.app_adjust_linerLayout);
		// Rows are added only by addView, one per module that is not skipped. changeUI walks these
		// children to read names and tags.
		mAppAdjustLL.removeAllViews();
		mInflater = LayoutInflater.from(this);
		this.addView();
	}

	private void addView() {
		// A null platform code skips the SDYC filter below, so those four modules stay shown.
		String platformCode = Configuration.getPropertyByStr("platform.code");
		for (int i = 0; i < this.allList.size(); i++) {
			final String type = this.allList.get(i).get("type");
			// 用户没有2000模块的权限时不显示该模块
			if (type.equals("2000") && (Cache.RIGHTS == null || !Cache.RIGHTS.contains("2000"))) {
				continue;
			}
			//如果平台是SDYC那么就不显示1600、1501、1502、1503模块
			if(platformCode!=null&&platformCode.equals("SDYC")&&(type.equals("1600")||type.equals("1501")||type.equals("1502")||type.equals("1503"))){
				continue;
			}

			final String name = allList.get(i).get("name");
			final String unit = allList.get(i).get("unit");
			// Every shown row appends "name," here. changeUI compares each edited value with the
			// current name shown in its own row.
			orignalMenuName += name + ",";
			View view = this.mInflater.inflate(R.layout.app_adjust_item, null);
			ImageView mImageView = (ImageView) view.findViewById(R.id.app_adjust_img);
			final TextView mTextView = (TextView) view.findViewById(R.id.app_adjust_text);// 显示应用名称
			final EditText mTextView_et = (EditText) view.findViewById(R.id.app_adjust_text_et);// 编辑框修改应用名称
			final CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.app_adjust_cb);
			mTextView.setText(name);
			// changeUI reads this tag to pair a changed name with its module type.
			mTextView.setTag(type);

			mTextView_et.setText(name);
			// The watcher compares against the name captured when the row was built. Once it sets
			// isNameUpdated it stays true even if the text is typed back, and a later successful
			// rename does not update the captured name.
			mTextView_et.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().equals(name)) {// 判断是否有编辑
						isNameUpdated = true;
					}
				}
			});

			this.addIcon(mImageView, type);
			// The click handler rebuilds a myList entry from this tag. Indexes 0 and 2 of
			// split(";") give the type and unit, e.g. "1000;A;u1" gives "1000" and "u1".
			mCheckBox.setTag(type + ";" + name + ";" + unit);
			mCheckBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String mTag = v.getTag().toString();
					// A newly checked entry takes its name from the label, not the tag, so a name
					// renamed earlier in this session is used. Unchecking removes only the first
					// entry with this type.
					if (mCheckBox.isChecked()) {
						Map map = new HashMap();
						map.put("type", mTag.split(";")[0]);
						map.put("name", mTextView.getText().toString());
						map.put("unit", mTag.split(";")[2]);

						myList.add(map);
					} else {
						for (int t = 0; t < myList.size(); t++) {// 遍历我的应用列表
							if (myList.get(t).get("type").equals(type)) {// 如果我的应用中有该应用
								myList.remove(t);// 删除这个应用
								break;
							}
						}
					}
				}
			});
			// When myStr is blank the checkbox keeps its layout default; otherwise it is checked
			// if myList holds an entry with exactly this type.
			if (StringHelper.isNotBlank(myStr)) {
				if (!isInMyList(type)) {
					mCheckBox.setChecked(false);
				} else {
					mCheckBox.setChecked(true);
				}
			}
			mAppAdjustLL.addView(view);
		}
	}

	/**
	 * Linear search on the "type" key. It returns false for an empty myList.
	 */
	private boolean isInMyList(String type) {
		for (Map<String, String> m : myList) {
			if (type.equals(m.get("type"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called after isEdit has been flipped. When mEditText_Visible is GONE the user is leaving
	 * edit mode: each row's edit text is validated, and if it differs from its label, its tag and
	 * text are appended to types and names. Otherwise the method only swaps visibilities and
	 * focuses the first row's edit box.
	 */
	private void changeUI(int mTextView_Visible, int mEditText_Visible) {
		boolean isOk = true;
		boolean isChanged = false;

		types = "";
		names = "";
		EditText mEditText = null;
		// On the first invalid row the loop breaks, leaving mEditText on that row so the error
		// path below can focus it. With no rows, isOk stays true and mEditText stays null.
		for (int j = 0; j < mAppAdjustLL.getChildCount(); j++) {
			View childView = mAppAdjustLL.getChildAt(j);// 获取一个子项
			TextView mTextView_item = (TextView) childView.findViewById(R.id.app_adjust_text);
			mEditText = (EditText) childView.findViewById(R.id.app_adjust_text_et);
			String mEditText_item_value = mEditText.getText().toString();
			if (mEditText_Visible == View.GONE) {// 表示编辑完成，校验并收集修改过的名称
				if (!RegexlUtils.letterNumberChinese(mEditText_item_value)) {// 应用名称包含有特殊符号,不予更改
					isOk = false;
					break;
				} else {
					if (!mTextView_item.getText().toString().equals(mEditText_item_value)) {// 判断修改后的名称是否与原名称不同

						types += mTextView_item.getTag() + ",";
						names += mEditText_item_value + ",";

						isChanged = true;
					}
				}
			} else {// 切换显示框和编辑框的可见性
				mTextView_item.setVisibility(mTextView_Visible);
				mEditText.setVisibility(mEditText_Visible);
				if (j == 0) {
					mEditText.requestFocus();
					mEditText.setSelection(0, mEditText.getText().length());// 选中全部文字
				}

			}
		}

		// A validation failure sets isEdit back to true and restores the button text. The screen
		// stays in edit mode, with every edit box still visible, because the leaving branch never
		// changes visibility.
		if (!isOk) {// 应用名称校验不通过，提示并保持编辑状态
			showToast(activity, "应用名称不能为空，并且只能包含数字、中文或字母!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			mEditText.requestFocus();
			mEditText.setSelection(0, mEditText.getText().length());// 选中全部文字
			isEdit = true;
			commonTopOptTV2.setText("完成");

			return;
		}

		// 在完成按钮按下后，更改完应用名称后要将更改的名称存入缓存
		if (!isEdit && isChanged) {
			// 异步更新服务器应用名称
			AsyncHttpclient.post("/resources/sysuser_app_name/edit", new SysClient().updateAppName(types, names), new TextHttpResponseHandler() {
				@Override
				public void onStart() {
					progressDialog = CustomProgressDialog.show(activity, "", "正在修改应用名称,请稍候...", false);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					requestFailTips(null, "修改应用名称失败!");
					if (progressDialog != null)
						progressDialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						// 如果提交表单出错，结果提示错误信息
						resInfo = getResult(responseString);
						if (resInfo != null && resInfo.getSuccess() == 0) {// 请求响应成功

							// Copies every row's edit text into its label, including unchanged
							// rows, whose text already matches.
							for (int j = 0; j < mAppAdjustLL.getChildCount(); j++) {
								View childView = mAppAdjustLL.getChildAt(j);// 获取一个子项
								TextView mTextView_item = (TextView) childView.findViewById(R.id.app_adjust_text);
								EditText mEditText_item = (EditText) childView.findViewById(R.id.app_adjust_text_et);
								mTextView_item.setText(mEditText_item.getText().toString());

								mTextView_item.setVisibility(View.VISIBLE);
								mEditText_item.setVisibility(View.GONE);
							}

							// A trailing comma yields no trailing element: "1000,1300,".split(",")
							// gives ["1000","1300"]. So typesTmp[i] and namesTmp[i] pair each type
							// with its new name.
							String[] typesTmp = types.split(",");
							String[] namesTmp = names.split(",");

							for (int i = 0; i < typesTmp.length; i++) {
								for (int j = 0; j < allList.size(); j++) {
									if (allList.get(j).get("type").equals(typesTmp[i])) {
										LogUtils.d("修改的key：" + typesTmp[i] + "，原来的值：" + allList.get(j).get(typesTmp[i]) + "，修改后的值：" + namesTmp[i]);
										allList.get(j).put("name", namesTmp[i]);
									}
								}

								for (int k = 0; k < myList.size(); k++) {
									if (myList.get(k).get("type").equals(typesTmp[i])) {
										LogUtils.d("修改的key：" + typesTmp[i] + "，原来的值：" + myList.get(k).get(typesTmp[i]) + "，修改后的值：" + namesTmp[i]);
										myList.get(k).put("name", namesTmp[i]);
									}
								}
							}

							// false persists the renamed lists without setting an activity result.
							// back sets the result later.
							saveMenu(false);
						} else { // 提交表单出错
							requestFailTips(resInfo, "应用名称修改失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (progressDialog != null)
							progressDialog.dismiss();

						// The finally block clears isNameUpdated whether or not the response
						// parsed, so back will not prompt for edits already submitted.
						isNameUpdated = false;
					}
				}
			}, true);

		} else if (!isEdit) {// 退出编辑而未改变应用名称，则恢复显示TextView并隐藏EditText
			for (int j = 0; j < mAppAdjustLL.getChildCount(); j++) {
				View childView = mAppAdjustLL.getChildAt(j);// 获取一个子项
				TextView mTextView_item = (TextView) childView.findViewById(R.id.app_adjust_text);
				EditText mEditText_item = (EditText) childView.findViewById(R.id.app_adjust_text_et);

				mTextView_item.setVisibility(View.VISIBLE);
				mEditText_item.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps a module type to its icon. A type with no branch keeps the ImageView's layout
	 * background.
	 */
	private void addIcon(ImageView mImageView, String type) {
		if (type.equals("1000")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_mail_item);
		} else if (type.equals("1100")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_notice_item);
		} else if (type.equals("1200")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_document_item);
		} else if (type.equals("1300")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_meeting_item);
		} else if (type.equals("1501")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_docin_item);
		} else if (type.equals("1502")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_docout_item);
		} else if (type.equals("1503")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_docread_item);
		} else if (type.equals("1600")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_coll_item);
		} else if (type.equals("1700")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_mission_item);
		} else if (type.equals("1900")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_report_item);
		} else if (type.equals("2200")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_attendance_item);
		} else if (type.equals("1800")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_plan_item);
		} else if (type.equals("2300")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_vote_item);
		} else if (type.equals("2400")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_survey_item);
		} else if (type.equals("2700")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_calendar_item);
		} else if (type.equals("2000")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_message_item);
		} else if (type.equals("ecp")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_ecp_item);
		} else if (type.equals("189mail")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_189mail_item);
		} else if (type.equals("2900")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_meetingpass_item);
		} else if (type.equals("7000")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_wage_item);
		} else if (type.equals("3100")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_wq_item);
		} else if (type.equals("6700")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_cm_item);
		} else if (type.equals("videoMetting")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_videomeet_item);
		} else if (type.equals("videoPaly")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_live_chat_item);
		} else if (type.equals("6790")) {
			mImageView.setBackgroundResource(R.mipmap.main_app_od_item);
		}
        else if (type.equals("1504")) {
            mImageView.setBackgroundResource(R.drawable.main_app_docexin_item);
        }

        else if (type.equals("7100")) {
            mImageView.setBackgroundResource(R.mipmap.main_app_crpt_item);
        } else if (type.equals("7400")) {
            mImageView.setBackgroundResource(R.mipmap.main_app_vote_item);
        }
        else if (type.equals("7600")) {
            mImageView.setBackgroundResource(R.mipmap.qyxxsh_s);
        }
        else if (type.equals("7500")) {
            mImageView.setBackgroundResource(R.mipmap.qyybtj_s);
        }
        else if (type.equals("7700")) {
            mImageView.setBackgroundResource(R.mipmap.zcfltj_s);
        }
        else if (type.equals("7800")) {
            mImageView.setBackgroundResource(R.mipmap.zcndtj_s);
        }
        else if (type.equals("7900")) {
            mImageView.setBackgroundResource(R.mipmap.tzxmtj_s);
        }
        else if (type.equals("2700500")) {
            mImageView.setBackgroundResource(R.mipmap.main_app_experience_item_small);
        }
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing key makes get return null, and its toString throws. The catch then shows an
		// error toast and finishes the activity.
		menu = SharedPreferenceHelper.getParams(activity, "MENU_SETTING");
		// 将菜单配置中的JSON数据转为list

		try {
			this.allStr = menu.get("all_menu_" + Cache.SID).toString();
			this.myStr = menu.get("my_menu_" + Cache.SID).toString();
			this.allList = mapper.readValue((String) menu.get("all_menu_" + Cache.SID), new TypeReference<List<Map<String, String>>>() {
			});
			this.myList = mapper.readValue((String) menu.get("my_menu_" + Cache.SID), new TypeReference<List<Map<String, String>>>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "读取应用配置出错!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			finish();
		}
	}

	/**
	 * 保存菜单列表
	 * 
	 * @param finishOk
	 *            为true时设置返回结果
	 */
	public void saveMenu(boolean finishOk) {
		try {
			// After clearMenuParams, writes the session id and both serialized lists into the
			// loaded map and hands it to saveMenuParams. Checkbox changes reach storage only
			// through this method.
			clearMenuParams();
			menu.put("sid_" + Cache.SID, Cache.SID);
			menu.put("all_menu_" + Cache.SID, mapper.writeValueAsString(allList));
			menu.put("my_menu_" + Cache.SID, mapper.writeValueAsString(myList));
			saveMenuParams(menu);
			// When finishOk is true, the result is RESULT_OK after a successful save or
			// RESULT_FIRST_USER if serialization or saving throws.
			if (finishOk)
				AppAdjustActivity.this.setResult(RESULT_OK);
		} catch (Exception e) {
			if (finishOk)
				AppAdjustActivity.this.setResult(RESULT_FIRST_USER);
			Log.e("nma_log", "保存横向导航菜单配置出错：" + e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		// Hardware back and the top-bar back both go through back, so both save before closing.
		back();
	}

	/**
	 * Confirm action of the unsaved-changes dialog. Clearing isNameUpdated before calling back()
	 * makes back take the save-and-finish branch instead of showing the dialog again.
	 */
	private OnClickListener editListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mTipDialog != null)
				mTipDialog.dismiss();

			isNameUpdated = false;

			back();
		}
	};

	/**
	 * Pending edits are detected only through isNameUpdated, so unsaved renames in edit mode
	 * prompt first. Otherwise the lists are saved with the current checkbox choices and the
	 * activity closes. Renames the server has not yet confirmed are not in allList, so they are
	 * not saved here.
	 */
	private void back() {
		if (isEdit&&isNameUpdated) {
			mTipDialog = new TipDialog(activity, 0.8, 0.3, "您的修改尚未保存,确定要退出吗?", null, null, editListener).getInstance();
		} else {
			saveMenu(true);
			activity.finish();
		}
	}
}
