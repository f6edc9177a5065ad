/*
 * Shows the signing opinions recorded for one document. onCreate reads docId, docType and mIfDeal
 * from the intent and finishes at once if docId is missing. initLayout copies the handwriting
 * value from CollborateDealActivity or CollborateViewActivity, depending on mIfDeal. LoadDataTask
 * then fetches the opinion list on a background thread, and onPostExecute adds one row per entry
 * to mDocLayout through getOption. When the list comes back empty, the screen closes only if there
 * is also no handwriting value.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.ImagePriviewBean;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.imagepreview.ImagePreviewActivity;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 查看意见
 *
 */  
public class CollborateOptionActivity extends BaseActivity {
	private String docId;
	private String docType;
	private String title;
	private LinearLayout mDocLayout;
	/**
	 * Starts empty; doInBackground replaces it with the response's SIGNS list, and onPostExecute
	 * reads it on the main thread.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private CollborateClient client;
	//存放手写意见
	private String mHandWriteWeb;
	private Button mIvhandsign;
	/**
	 * Chooses which screen's static handwriting value initLayout copies.
	 */
	private boolean mIfDeal = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_flows);
		activity = this;
		
		//收文id或发文id
		docId = getIntent().getStringExtra("docId");
		
		//文件类型
		docType = getIntent().getStringExtra("docType");
		
		mIfDeal = getIntent().getBooleanExtra("mIfDeal", false);
		if(docId == null){
			showToast(activity, "参数传递错误！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			// Returning here stops initLayout and the load task from running, so no request is
			// made without an id.
			return;
		}
	
		initLayout();
		new LoadDataTask().execute("");
	}

	/**
	 * 初始化界面
	 */
	private void initLayout( ){
		initCommonTopOptBar(new String[] {getResources().getString(R.string.app_doc_right_subjest)},
				"手写签批", true, false);
		// Both branches turn null or an empty string into "", so mHandWriteWeb is never null after
		// this method, which onPostExecute depends on when it calls equals.
		if (mIfDeal) {
			if (CollborateDealActivity.mHandWriteWeb == null) {
				mHandWriteWeb = "";
			} else if (!CollborateDealActivity.mHandWriteWeb.equals("")) {
				mHandWriteWeb = CollborateDealActivity.mHandWriteWeb;
			} else {
				mHandWriteWeb = "";
			}
		}else{
			if (CollborateViewActivity.mHandWriteWeb == null) {
				mHandWriteWeb = "";
			} else if (!CollborateViewActivity.mHandWriteWeb.equals("")) {
				mHandWriteWeb = CollborateViewActivity.mHandWriteWeb;
			} else {
				mHandWriteWeb = "";
			}
		}
		commonTopOptRightTv.setVisibility(View.GONE);
		mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);

	}

	/**
	 * 手写评论
	 */
	private void handWriteIdea() {
		intent = new Intent(CollborateOptionActivity.this,ColIdeaDialogActivity.class);
		startActivity(intent);
	}

	/**
	 * 历史详情
	 */
	private void getOption(Map m) {
		LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_options_phone_item, null);
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) item.findViewById(R.id.tv_name);
		holder.user = (TextView) item.findViewById(R.id.tv_user);
		holder.time = (TextView) item.findViewById(R.id.tv_time);
		holder.type = (TextView) item.findViewById(R.id.tv_type);
		holder.option = (TextView) item.findViewById(R.id.tv_option);
		holder.handWriteSign = (ImageView)item.findViewById(R.id.sign_options_iv);
		// The signature image is shown only when SIGN_PHOTO_URL is not blank; the URL is stored as
		// the view's tag, which the click handler reads back.
		if ( StringHelper.isBlank(CollabrateUtil.getString(m, "SIGN_PHOTO_URL")) ){
			holder.handWriteSign.setVisibility(View.GONE);
		}else{
			holder.handWriteSign.setVisibility(View.VISIBLE);
			holder.handWriteSign.setTag(m.get("SIGN_PHOTO_URL"));
			ImageHelper.displayImage(holder.handWriteSign);
			holder.handWriteSign.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the preview with a single-entry list, starting at index 0.
					Intent intent = new Intent(activity,ImagePreviewActivity.class);
					String imageUrl = view.getTag().toString();
					ArrayList<ImagePriviewBean> imageList = new ArrayList<ImagePriviewBean>();
					imageList.clear();
					ImagePriviewBean m = new ImagePriviewBean();
					m.setImageId("");
					m.setImageUrl(imageUrl);
					m.setShowBottom(false);
					imageList.add(m);
					intent.putParcelableArrayListExtra("imageList", imageList);
					intent.putExtra("currentSignId", 0);
					startActivity(intent);
				}
			});
		}
		holder.name.setText((String)(m.get("SIGN_TASK_NAME")));
		holder.user.setText((String)(m.get("SIGN_USER_NAME")));
		holder.time.setText((String)(m.get("SIGN_TIME")));
		holder.type.setText((String)(m.get("SIGN_TYPE")));
		holder.option.setText((String)(m.get("SIGN_OPIONION")));
		// Rows are added in list order, so the opinions appear in the order the server returned
		// them.
		mDocLayout.addView(item, LP_FW);
		
	}

	private class LoadDataTask extends AsyncTask<String, Integer, Boolean>{
		
		private String msg ="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The client is created here, on the main thread, before doInBackground uses it.
			client = new CollborateClient();
			progressDialog = CustomProgressDialog.show(CollborateOptionActivity.this, "","数据加载中,请稍候...",true);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				//获取意见
				resInfo = client.getOpinionList(docId,docType);
				// Returns true only when the success code is 0; otherwise msg takes the server's
				// message, or the exception's message if an exception was thrown.
				if(resInfo!=null && resInfo.getSuccess()==0){
					list = resInfo.getList("SIGNS");
					return true;
				}else {
					msg = resInfo.getMsg();
				}
			}catch(Exception e){
				e.printStackTrace();
				msg = e.getMessage();
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if(result){
					if(list!=null && list.size()>0){
						for(Map m : list){
							getOption(m);
						}
					}else {
						// An empty list closes the screen only when there is no handwriting value;
						// with one, the screen stays open without rows.
						if (mHandWriteWeb.equals("")) {
							showToast(activity, "暂无意见", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
							finish();
						}
					}
				}else {
					// Falls back to the default failure text when msg is null or empty.
					msg = msg!=null&&msg.length()>0?msg:"数据获取失败！";
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
			}catch(Exception e){
				e.printStackTrace();
				requestFailTips(null, "数据获取失败！");
				finish();
			}finally{
				// Dismisses the dialog on every path, including after the catch block has called
				// finish.
				if(progressDialog!=null)progressDialog.dismiss();
			}
		}
	}

	private class ViewHolder {
		public TextView name;
		public TextView option;
		public TextView user;
		public TextView time;
		public TextView type;
		public ImageView handWriteSign;
	}
	
}
