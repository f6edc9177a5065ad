/*
 * Shows a centred tip window for one feature, chosen by the "typekey" intent extra, and records
 * that the current user (Cache.SID) has seen it. onCreate closes the window at once when the key
 * is blank. Otherwise initLayout sizes the window and makes the button close it, and initData
 * fills in the colour, icon and text for the key before calling saveState. The seen flags live in
 * the "NMA_SETTING" preferences under FUNCTION_GUIDE_TIPS_STATE, as a JSON list with one map per
 * sid in which each seen tip key maps to "1".
 */
package com.bribetor.androidnma.activityzhjy;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.JsonHelper;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFunctionTipsActivity extends BaseActivity {
	private TextView tipsTV;
	private Button submitBTN;
	private LinearLayout topLL;
	private ImageView topIV;
	/**
	 * Feature key read from the intent; onCreate guarantees it is not blank before initData
	 * compares it.
	 */
	String typeKey;
	int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle=getIntent().getExtras();
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_function_tips);
		activity=this;
		typeKey = getIntent().getStringExtra("typekey");
		// A blank key ends the activity before any view is bound, so initLayout, initData and
		// saveState never run for it.
		if(StringHelper.isBlank(typeKey)){
			finish();
			return;
		}
		initLayout();
		initData();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes the tip the same way the button does.
		finish();
	}
	
	private void initLayout(){
		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高  
	    WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值  
	    // The window takes a share of the display: on a 1080x1920 display this gives 864 wide and
	    // 1152 high.
	    p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6  
	    p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8  
	    getWindow().setAttributes(p);     //设置生效 
	    getWindow().setGravity(Gravity.CENTER);
		tipsTV = (TextView) findViewById(R.id.function_tips_tv);
		 submitBTN = (Button) findViewById(R.id.submin_btn);
		topIV = (ImageView) findViewById(R.id.top_iv);
		topLL = (LinearLayout) findViewById(R.id.top_ll);
		submitBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData(){
		// Each branch sets matching colour, icon and text. A key that matches none leaves the
		// layout defaults, but it is still recorded by saveState below.
		if(typeKey.equals(Constants.FUNCTION_GUIDE_MINISNS)){
			topLL.setBackgroundColor(this.getResources().getColor(R.color.contact_person_head_color4));
			topIV.setBackgroundResource(R.mipmap.icon_minisns_tip);
			tipsTV.setText(this.getResources().getText(R.string.common_minisns_function_tips));
		}else if(typeKey.equals(Constants.FUNCTION_GUIDE_IM_MESSAGE)){
			topLL.setBackgroundColor(this.getResources().getColor(R.color.common_tips_message_color));
			topIV.setBackgroundResource(R.mipmap.icon_message_tip);
			tipsTV.setText(this.getResources().getText(R.string.common_message_function_tips));
		}else if(typeKey.equals(Constants.FUNCTION_GUIDE_PERSON_CENTER)){
			topLL.setBackgroundColor(this.getResources().getColor(R.color.common_tips_person_center_color));
			topIV.setBackgroundResource(R.mipmap.icon_person_center_tips);
			tipsTV.setText(this.getResources().getText(R.string.common_person_center_function_tips));
		}else if(typeKey.equals(Constants.FUNCTION_GUIDE_WAIQIN)){
			topLL.setBackgroundColor(this.getResources().getColor(R.color.contact_person_head_color16));
			topIV.setBackgroundResource(R.mipmap.icon_waiqin_tip);
			tipsTV.setText(this.getResources().getText(R.string.common_waiqin_function_tips));
		}else if(typeKey.equals(Constants.FUNCTION_GUIDE_QIANDAO)){
			topLL.setBackgroundColor(this.getResources().getColor(R.color.contact_person_head_color15));
			topIV.setBackgroundResource(R.mipmap.icon_shake_sign_tip);
			tipsTV.setText(this.getResources().getText(R.string.common_qiandao_function_tips));
		}
		// The tip is recorded as seen as soon as it is shown, not when the user presses the
		// button.
		saveState(typeKey);
	}
	private void saveState(String key){
		// Reads the whole preference map so the updated list can be written back together with the
		// other settings.
		Map<String,Object>prefMap = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
		List<Map<String,String>> list = null;
		// The stored value is turned into a string and parsed as a JSON list of string maps.
		if(prefMap.get(Constants.FUNCTION_GUIDE_TIPS_STATE)!=null)
			list = JsonHelper.jsonToList(prefMap.get(Constants.FUNCTION_GUIDE_TIPS_STATE).toString());
		// A missing or empty list falls through to the else branch, which starts a new list
		// holding only this user.
		if(list!=null&&list.size()>0){
			Map<String, String> map = null;
			for (Map<String, String> entry : list) {
				// Each stored entry is expected to carry an "sid" key. When several entries match,
				// the last match is the one updated.
				if(entry.get("sid").equals(Cache.SID))
					map = entry;
			}
			if(map!=null){
				// The matching map is an element of list, so setting the flag here changes the
				// data that is serialized below.
				map.put(key, "1");
			}
			else{
				Map<String, String> userMap = new HashMap<String, String>();
				userMap.put(key, "1");
				userMap.put("sid", Cache.SID);
				list.add(userMap);
			}
		}else{
			list = new ArrayList<Map<String, String>>();
			Map<String, String> userMap = new HashMap<String, String>();
			userMap.put(key, "1");
			userMap.put("sid", Cache.SID);
			list.add(userMap);
		}
		// The whole list is serialized again and saved back, including the entries of other users.
		prefMap.put(Constants.FUNCTION_GUIDE_TIPS_STATE,JsonHelper.listToJson(list));
		SharedPreferenceHelper.saveParams(activity, "NMA_SETTING",prefMap);
	}
	private void saveState2(String key){
		Map<String, Object> prefMap = SharedPreferenceHelper.getParams(activity, "NMA_SETTING");
		if(prefMap.get(Constants.FUNCTION_GUIDE_TIPS_STATE)!=null){
			// Expects the stored value to already be a map that goes from sid to a map of tip keys
			// to the number 1.
			Map<String , Map> userMap = (Map<String, Map>)prefMap.get(Constants.FUNCTION_GUIDE_TIPS_STATE);
			Map<String , Integer> keyMap = null;
			if(userMap.get(Cache.SID)!=null){
				keyMap = userMap.get(Cache.SID);
				keyMap.put(key, 1);
			}else {
				keyMap = new HashMap<String , Integer>();
				keyMap.put(key, 1);
			}
			// Putting the map back under the sid is what stores a newly created keyMap; for an
			// existing one it changes nothing.
			userMap.put(Cache.SID, keyMap);
			prefMap.put(Constants.FUNCTION_GUIDE_TIPS_STATE,userMap);
		}else{
			Map<String , Map> userMap= new HashMap<String , Map>();
			Map<String , Integer> keyMap = new HashMap<String , Integer>();
			keyMap.put(key, 1);
			userMap.put(Cache.SID, keyMap);
			prefMap.put(Constants.FUNCTION_GUIDE_TIPS_STATE,userMap);
		}
		SharedPreferenceHelper.saveParams(activity, "NMA_SETTING",prefMap);
	}

	
}
