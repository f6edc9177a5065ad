/*
 * Shows one received official document and lets the user sign it or refuse it. Ids and display
 * text come from the launching Intent. A background task then fetches the document's detail,
 * fields and attachments, and updateUI turns them into label/value rows and an attachment list.
 * The content, sign and refuse buttons act on that loaded data, and the sign and refuse calls run
 * in their own background tasks. Both actions share the singState field, and the tasks share the
 * inherited resInfo and progressDialog fields. Leaving goes through back(), which first opens the
 * main screen when the screen was opened from home.
 */
package com.bribetor.androidnma.activityzhjy.docexin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.DocTextActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.DocExInCilent;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocExInViewActivity extends BaseActivity{
    private AlertDialog.Builder builder;
	private AlertDialog dialog;
    private String mAuditContent;
	private TextView btnBack;
	/**
	 * Only the value 00B lets the document be signed or refused. A successful sign call, or a
	 * refuse call whose response code is 0, sets it to 00C.
	 */
	private String singState;
	private String docId;
	private String sendId;
	private String docTitle;
	private String docType;
	private String docKind;
	private String mTime;
	private String mUsername;
	/**
	 * When true, back() starts MainActivity before finishing this screen.
	 */
	private boolean bIfFromHome;
	
	//界面控件
	private LayoutInflater mInflater;
	private boolean hasContent;//是否有正文
	private boolean canSinger;//是否能签收
	private LinearLayout fieldsLayout;//公文元素的容器
	private LinearLayout filesLayout;//附件的容器
	/**
	 * Filled by DocExInDetailTask from the DOC_DETAIL map. Read by the keys IS_CONTENT,
	 * CONTENT_URL, CONTENT_TYPE and CONTENT_ID.
	 */
	private Map docExInDetail;//公文详情的数据
	/**
	 * The empty list set here is replaced by the DOC_FIELD list once the detail call succeeds.
	 */
	private List<Map<String, String>>fieldList=new ArrayList<Map<String,String>>();//保存公文元素的集合
	/**
	 * The detail task appends one FileInfo to this list for each DOC_FILE entry.
	 */
	private List<FileInfo> fileList=new ArrayList<FileInfo>();//保存附件的集合
	/**
	 * Set to GONE by initDocReadField when the ATTACHMENT field's right is HIDDEN. updateUI reads
	 * it afterwards to show or hide the file list.
	 */
	private String fileRowViewVisible="";
	private LinearLayout mRightLinearLayout;//顶部栏的右侧图标
	private LinearLayout mTopbarLinearLayout;//顶部栏
	/**
	 * Starts true, and each tap on the right icon flips it.
	 */
	Boolean menushowed;//顶部栏是否是显示的
	Animation showaction;
	Animation hideaction;
	private DocExInCilent client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_ex_in_hand_sign_doc_detail);
		activity=this;
		docId=getIntent().getStringExtra("docId");
		sendId=getIntent().getStringExtra("sendId");
		docTitle=getIntent().getStringExtra("docTitle");
		docType=getIntent().getStringExtra("docType");
		docKind=getIntent().getStringExtra("docKind");
		singState=getIntent().getStringExtra("singState");
		mUsername=getIntent().getStringExtra("username");
		mTime=getIntent().getStringExtra("time");
		bIfFromHome=getIntent().getBooleanExtra("bIfFromHome", false);
		// docId, docKind, sendId and docType must all be non-blank, or the screen toasts and
		// closes without loading anything. Title, user name, time and singState are not checked
		// here.
		if(StringHelper.isBlank(docId)||StringHelper.isBlank(docKind)||StringHelper.isBlank(sendId)||StringHelper.isBlank(docType)){
			this.showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
		}else{
			client=new DocExInCilent();
			initLayout();
			// Runs after initLayout, so fieldsLayout and filesLayout are already found when
			// updateUI fills them.
			new DocExInDetailTask().execute();
		}
		ImageView face = (ImageView)findViewById(R.id.im_bg);
	}
	private void initLayout() {
		this.initCommonTopOptBar(new String[]{"收文查看"}, null, false, false);
		
		((TextView) findViewById(R.id.tvtitle)).setText(docTitle);
		((TextView) findViewById(R.id.tvusername)).setText(mUsername);
		((TextView) findViewById(R.id.tvtime)).setText(mTime);
		//返回
		this.btnBack = 				(TextView) this.findViewById(R.id.common_top_opt_panel_back_tv);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				back();
			}
		});
		this.fieldsLayout=(LinearLayout) findViewById(R.id.layout_doc);
		this.filesLayout=(LinearLayout) findViewById(R.id.layout_file_list);
		
		mRightLinearLayout=(LinearLayout) findViewById(R.id.app_doc_right_popupwindow_ll);
		mTopbarLinearLayout=(LinearLayout) findViewById(R.id.layout_toolbar);
		// Both animations move only on Y, measured in the view's own height, over 400 ms. This one
		// moves from 1 to 0, so the toolbar slides up into place.
		showaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f, 
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, 
                Animation.RELATIVE_TO_SELF, 0f);//从下方移入
		showaction.setDuration(400);
			// Moves from 0 to 1, so the toolbar slides down by its full height while it is being
			// hidden.
			hideaction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f, 
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, 
                Animation.RELATIVE_TO_SELF, 1f);  
		hideaction.setDuration(400);
		
		menushowed=true;
		mRightLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first tap slides the toolbar out, marks it GONE and swaps the icon
				// background. The next tap reverses all three steps.
				if(menushowed){
					menushowed=false;
					mRightLinearLayout.setBackgroundResource(R.drawable.app_doc_right_bar_selected);
					mTopbarLinearLayout.startAnimation(hideaction);
					mTopbarLinearLayout.setVisibility(View.GONE);
				}else{
					menushowed=true;
					mTopbarLinearLayout.startAnimation(showaction);
					mRightLinearLayout.setBackgroundResource(R.drawable.app_doc_right_bar_pressed_selected);
					mTopbarLinearLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, it also runs the back button's handler, so setResult
		// and the optional MainActivity launch still happen.
		btnBack.performClick();
	}
	//界面更新
	public void updateUI(){
		// An empty detail map leaves nothing to show, so the screen toasts and closes.
		if(docExInDetail.isEmpty()){
			this.showToast(activity, "获取公文内容出错！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
		}else{
			// Must run before the visibility check below, because it is what sets
			// fileRowViewVisible from the ATTACHMENT field.
			initDocReadField();
			if(fileList!=null&&fileList.size()>0){
				setFileRowView(filesLayout,this,fileList,1);
				if(fileRowViewVisible.equals("GONE"))
					this.filesLayout.setVisibility(View.GONE);
				else
					this.filesLayout.setVisibility(View.VISIBLE);
			}
			Object HASCONTENT=docExInDetail.get("IS_CONTENT");
			// True only when IS_CONTENT equals the string "1".
			hasContent=HASCONTENT.equals("1")?true:false;
			// The sign and refuse buttons are hidden unless singState is 00B. They are set only
			// here, so a later change to singState does not hide them.
			canSinger=singState.equals("00B")?true:false;
			if(!canSinger){
				this.findViewById(R.id.btn_singer).setVisibility(View.GONE);
				this.findViewById(R.id.btn_refuse).setVisibility(View.GONE);
			}
		}
	}
	@Override
	public void forClick(View v) {
		// Only three view ids are handled, and taps on any other view do nothing here.
		switch (v.getId()) {
		case R.id.btn_content:
			viewContent();
			break;
		case R.id.btn_singer:
			singerDoc();
			break;
		case R.id.btn_refuse:
			refuseDoc();
			break;
		}
	}
	//查看正文
	private void viewContent(){
		if(!hasContent){
			this.showToast(activity, "暂无正文", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}else{
			// A non-blank CONTENT_URL opens directly in DocTextActivity. Without one,
			// DocExInContentActivity gets the document id, content type and content id. Its title
			// is docTitle with CONTENT_TYPE appended.
			String url=docExInDetail.get("CONTENT_URL")==null?"":String.valueOf(docExInDetail.get("CONTENT_URL"));
			if(StringHelper.isNotBlank(url)){
				DocTextActivity.startViewActivity(activity, url, "正文");
			}
			else{
				intent = new Intent(this, DocExInContentActivity.class);
				intent.putExtra("docId", docId);
				intent.putExtra("docTitle",docTitle+(String)docExInDetail.get("CONTENT_TYPE"));
				intent.putExtra("contentType", (String)docExInDetail.get("CONTENT_TYPE"));
				intent.putExtra("contentId", (String)docExInDetail.get("CONTENT_ID"));
				intent.putExtra("contentUrl", (String)docExInDetail.get("CONTENT_URL"));
				startActivity(intent);
			}
		}
		
	}
	
	//签收公文
	private void singerDoc(){
		// Checked again here because singState may already be 00C from an earlier sign while the
		// buttons are still visible.
		if(!singState.equals("00B")){
			this.showToast(activity, "该公文已经签收", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}else{
			//确定签收
			new DocExInSignerTask().execute();
		}
	}
	/**
	 * Reuses a layout from another screen, giving it a new title, hint and button text. The dialog
	 * field is assigned before show(), so the button listeners can dismiss it. Submit passes the
	 * typed text to save and then closes the dialog.
	 */
	private void refuseDoc(){
			mInflater = LayoutInflater.from(activity);
			View myView = mInflater.inflate(R.layout.mine_person_infor_modify_sign, null);
	        TextView alert_dialog_title_tv = (TextView)myView.findViewById(R.id.alert_dialog_title_tv);
	        alert_dialog_title_tv.setText("拒签意见");
	        final EditText mUserSignET = (EditText)myView.findViewById(R.id.mine_person_infor_modify_sign_et);
	        mUserSignET.setHint("");
	        Button mSubmitBtn = (Button)myView.findViewById(R.id.mine_person_infor_modify_submit);
	        mSubmitBtn.setText("拒签");
	        Button mCancelBtn = (Button)myView.findViewById(R.id.mine_person_infor_modify_cancel);
	        mCancelBtn.setText("取消");
	        
	        
	        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String mSignStr = mUserSignET.getText().toString();
						save(mSignStr);
					dialog.dismiss();
				}
			});
	        mCancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	        
	        builder = new AlertDialog.Builder(activity);
	        dialog = builder.create();
	        dialog.setView(myView, 0, 0, 0, 0);
			
			dialog.show();
		
	}
	
	public void save(String msg){
		if(!singState.equals("00B")){
			this.showToast(activity, "该公文已经签收,不能拒签", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
		}else{
			// An empty reason is replaced with fixed placeholder text before it is sent. Text made
			// only of spaces is sent as it is.
			mAuditContent = msg.equals("")?"客户未添加拒签理由！":msg;
			RefuseAsync refuseAsync = new RefuseAsync();
			// The "" argument goes unused; the reason reaches the task through mAuditContent.
			refuseAsync.execute("");
		}
	}
	//获取公文元素内容
	private void initDocReadField() {
		//设置一个View，长度充满屏幕，高度为2
		LinearLayout.LayoutParams LP_FILL=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
		// Each separator line gets a 2-pixel margin on every side.
		LP_FILL.setMargins(2, 2, 2, 2);
		for(int i=0;i<fieldList.size();i++){
			Map<String,String> map=fieldList.get(i);
			String fieldName=map.get("DOC_FIELD_NAME");
			// The ATTACHMENT entry never becomes a row. It only decides whether the attachment
			// list is shown.
			if(fieldName!=null&&fieldName.equals("ATTACHMENT")){
				String fieldRight=map.get("DOC_FIELD_RIGHT");
				if(fieldRight!=null&&fieldRight.equals("HIDDEN")){
					fileRowViewVisible="GONE";//获取附件元素的控件
				}else{
					fileRowViewVisible="";
				}
			}else{//根据字段的权限不同来动态创建界面
				//通过LayoutInflater对象，可以从xml中解析布局文件
				if(StringHelper.isBlank(fieldName)||(docKind.equals(com.bribetor.util.Constants.DOC_TYPE)&&(fieldName.equals("签收人")||fieldName.equals("公文种类"))))
					continue;
				// With the check above, a row is skipped for a blank name or a HIDDEN right. When
				// docKind equals Constants.DOC_TYPE, the 签收人 and 公文种类 fields are skipped as well.
				if(map.get("DOC_FIELD_RIGHT")!=null&&map.get("DOC_FIELD_RIGHT").toString().equals("HIDDEN")){
					continue;
				}
				String fieldValue=map.get("DOC_FIELD_VALUE");
				//通过从XML文件中加载创建的LinearLayout
				LinearLayout fieldSupRowView=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.app_doc_fields, null);
				fieldSupRowView.setMinimumHeight((int) getResources().getDimension(R.dimen.edit_height));
				//为控件赋值
				((TextView)fieldSupRowView.findViewById(R.id.tv_label)).setText(fieldName);
				((TextView)fieldSupRowView.findViewById(R.id.tv_title)).setText(fieldValue);
				fieldsLayout.addView(fieldSupRowView,LP_FW);
				// The separator depends on the index, not on which rows were drawn. For example,
				// with three fields where the last is ATTACHMENT, both index 0 and index 1 get a
				// separator, so the last drawn row still has a line under it.
				if(i<fieldList.size()-1){
					View view=new View(this);
					view.setBackgroundColor(getResources().getColor(R.color.listviewseperate));
					view.setLayoutParams(LP_FILL);
					fieldsLayout.addView(view);
				}
			}
		}
		fieldsLayout.setVisibility(View.VISIBLE);
	}
	private void back(){
		// Runs as a Runnable posted to the inherited handler. It always sets RESULT_OK before
		// finishing.
		handler.post(new Runnable() {
			public void run() {
				if (bIfFromHome) {
					startActivity(new Intent(DocExInViewActivity.this,MainActivity.class));
				}
				DocExInViewActivity.this.setResult(Activity.RESULT_OK);
				DocExInViewActivity.this.finish();
			}
		});
	}
	
	
	/**
	 * Signing succeeds only when the response code is 0 and IS_SUCESS is "1". Any other outcome
	 * reports the same failure text.
	 */
	private class DocExInSignerTask extends AsyncTask<String , Integer, Boolean> {
		private String msg="";
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(DocExInViewActivity.this, "", "数据加载中,请稍候...",true); 
		}
		@Override 
		protected Boolean doInBackground(String... params) { 
			try {
				resInfo = client.signDoc(docId);
				if(resInfo != null && resInfo.getSuccess() == 0){
					if(resInfo.getString("IS_SUCESS").equals("1")){
						msg="公文签收成功";
						return true;
					}else{
						msg="公文签收失败";
						return false;
					}
				}else{
					msg="公文签收失败";
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
				return false;
			}
		}
		
		@Override 
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result); 
			try {
				if(result) {
					// After this, further sign or refuse attempts show the already-signed toast,
					// but the buttons stay on screen.
					singState="00C";
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				} else {
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			} finally {
				if(progressDialog != null) progressDialog.dismiss();
			}
		}
	}
	/**
	 * Fills docExInDetail, fieldList and fileList on the background thread. onPostExecute then
	 * either renders them through updateUI or closes the screen.
	 */
	private class DocExInDetailTask extends AsyncTask<String, Integer, Boolean> {
		private String msg="";
		@Override 
		protected void onPreExecute() { 
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(DocExInViewActivity.this, "", "数据加载中,请稍候...",true); 
		}
		@Override 
		protected Boolean doInBackground(String... params) { 
			try {
				resInfo = client.getDetail(docId,docType,docKind);
				if(resInfo != null && resInfo.getSuccess() == 0){
					docExInDetail=resInfo.getMap("DOC_DETAIL");
					fieldList=resInfo.getList("DOC_FIELD");
					// Each DOC_FILE map is copied key by key into a FileInfo holding the id, name,
					// type, size, download URL and view URL.
					List<Map<String,String>> files=resInfo.getList("DOC_FILE");
					if(files!=null&&files.size()>0){
						for(int i=0;i<files.size();i++){
							FileInfo fileInfo = null;
							fileInfo=new FileInfo();
							fileInfo.setFileId(files.get(i).get("DOC_FILE_ID"));
							fileInfo.setFileName(files.get(i).get("DOC_FILE_NAME"));
							fileInfo.setFileType(files.get(i).get("DOC_FILE_TYPE"));
							fileInfo.setFileSize(files.get(i).get("DOC_FILE_SIZE"));
							fileInfo.setaUrl(files.get(i).get("DOC_FILE_URL"));
							fileInfo.setViewUrl(files.get(i).get("FILE_VIEW_URL"));
							fileList.add(fileInfo);
						}
					}
					return true;
				}else{
					// Uses the server's message when a response arrived, and fixed text when
					// resInfo is null.
					msg=(resInfo != null) ? resInfo.getMsg() : "数据加载失败";
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
				return false;
			}
		}
		
		@Override 
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result); 
			try {
				if(result) {
					updateUI();
				} else {
					showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					// A failed load leaves nothing to display, so the screen closes after the
					// toast.
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			} finally {
				if(progressDialog != null) progressDialog.dismiss();
			}
		}
	}
	//保存拒签理由
			private class RefuseAsync extends AsyncTask<String, Integer, Boolean> {
				/**
				 * Any progress dialog still showing is closed first, and a dialog that cannot be
				 * cancelled replaces it.
				 */
				@Override 
				protected void onPreExecute() {
					if(progressDialog != null) progressDialog.dismiss();
					progressDialog = CustomProgressDialog.show(activity, "", "正在保存意见，请稍候...",false);
				}
				@Override 
				protected Boolean doInBackground(String... params) { 
					try {
						// Here a response code of 0 is enough to return true. The IS_SUCESS check
						// happens later in onPostExecute on the main thread.
						resInfo = client.Refuse(docId,mAuditContent);
						if(resInfo != null && resInfo.getSuccess() == 0){
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace(); 
						showToast(activity, "公文拒签失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					}
					return false;
				}
				
				@Override 
				protected void onPostExecute(Boolean result) {
					try {
						if(result) {
							// singState becomes 00C whenever the code was 0. The screen closes
							// only when IS_SUCESS is also "1"; otherwise only the failure toast
							// appears.
							singState="00C";
							if(resInfo.getString("IS_SUCESS").equals("1")){
								showToast(activity, "公文拒签成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
								finish();
							}else
								showToast(activity, "公文拒签失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						e.printStackTrace(); 
						showToast(activity, "拒签失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					} finally {
						if(progressDialog != null) progressDialog.dismiss();
					}
				}
			}
}
