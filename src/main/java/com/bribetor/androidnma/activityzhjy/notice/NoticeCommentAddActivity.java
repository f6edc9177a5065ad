/*
 * Lets the user write a comment on the notice named by the "noticeId" intent extra and posts it to
 * "/resources/comment/save". onCreate toasts and finishes on a blank id before binding any view.
 * forClick checks the trimmed text and calls submitComment only when it is non-empty and has no
 * '<' or '>'. When the parsed response reports success code 0, the handler finishes the open
 * comment list through its static instance, starts a new list for the same notice so it reloads,
 * and closes this screen.
 */
package com.bribetor.androidnma.activityzhjy.notice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.ioop.bcs.agreement.parser.AgreementParserFactory;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Constants.TOAST_TYPE;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class NoticeCommentAddActivity extends BaseActivity{
	private NoticeClient client=new NoticeClient();
	private EditText contentEditText;
	/**
	 * Starts empty, so a rejected response shows the fixed failure text; onFailure stores that
	 * same default here when it is still blank.
	 */
	private String msg="";
	private RequestParams params=new RequestParams();
	private String noticeId;
	/**
	 * Last parsed response; onFailure hands it to requestFailTips, so it is null before any
	 * response arrives, or the result of an earlier attempt.
	 */
	private ResponseObject resInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉系统自带的标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice_comment_add);
		//隐藏不需要的标题入口按钮
		View requestButton=findViewById(R.id.common_top_panel_right_btn);
		requestButton.setVisibility(View.GONE);
		noticeId=getIntent().getStringExtra("noticeId");
		// The notice id is the only input; returning here leaves contentEditText unbound and the
		// title bar uninitialised.
		if(StringHelper.isBlank(noticeId)){
			this.showToast(activity, "参数传递错误!", TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			this.finish();
			return;
		}
		activity=this;
		contentEditText=(EditText) findViewById(R.id.notice_comment_add_msg);
		initCommonTopBar("添加评论");
	}
	@Override
	public void forClick(View view) {
		switch(view.getId()){
		case R.id.notice_comment_add_btn:
				// Trimmed first, so text of only spaces counts as blank.
				String contentValue=contentEditText.getText().toString().trim();
				if(StringHelper.isBlank(contentValue)){
					showCrouton(createCrouton(activity,"请输入评论内容!", Style.ALERT,R.id.notice_comment_add_msg_fl)
							, 1000);
					return;
				}else if(contentValue.indexOf("<")>-1){
					// Selects the first '<' so the user sees which character was refused, e.g.
					// "ab<c" selects index 2 to 3; '<' is checked before '>', so text holding both
					// highlights the '<'.
					contentEditText.setSelection(contentValue.indexOf("<"), contentValue.indexOf("<")+1);
					showCrouton(createCrouton(activity,"请不要输入特殊字符!", Style.ALERT,R.id.notice_comment_add_msg_fl)
							, 1000);
					return;
				}else if(contentValue.indexOf(">")>-1){
					contentEditText.setSelection(contentValue.indexOf(">"), contentValue.indexOf(">")+1);
					showCrouton(createCrouton(activity,"请不要输入特殊字符!", Style.ALERT,R.id.notice_comment_add_msg_fl)
							, 1000);
					return;
				}else{
					// 提交评论
					submitComment();
				}
				break;
		}
	}
	public void submitComment() {
		// The text is read and trimmed again here; forClick calls this synchronously, so it is the
		// same value that was just validated.
		AsyncHttpclient.post("/resources/comment/save", client.GetSubmitCommentParams(
			noticeId, contentEditText.getText().toString().trim()), 
			 new TextHttpResponseHandler( ) {
			        @Override
			        public void onStart() {
			        	progressDialog = CustomProgressDialog.show(activity,"","正在提交评论，请稍候...");
			        }
			        @Override
			        public void onSuccess(int statusCode, Header[] headers, String responseString) {
			        	Log.i("NMARest", "\n response:\n"+responseString);
			            resInfo=AgreementParserFactory.getAgreementParser().stringToResponse(responseString.toString());
			            try {
			            // Success code 0 is the only accepted result; a null parse or any other
			            // code toasts and returns, and the finally block still dismisses the
			            // dialog.
			            if(resInfo==null||resInfo.getSuccess()!=0){
				            	if(StringHelper.isNotBlank(msg)){
				            		showToast(activity,msg,TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				            	}else{
				            		showToast(activity,"提交评论失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
				            	}
				            	return;
				            }
				            // 刷新评论列表
				            // the list is gone already when the tap that opened this screen also closed it
				            if(NoticeCommentListActivity.instance!=null){
				            	NoticeCommentListActivity.instance.finish();
				            	NoticeCommentListActivity.instance=null;
				            }
							intent=new Intent(activity, NoticeCommentListActivity.class);
							intent.putExtra("noticeId", noticeId);
							startActivity(intent);
							// Closes the add screen so Back from the new list does not return to
							// the filled-in form.
							finish();
			            }catch(Exception e){
			            	e.printStackTrace();
							showToast(activity,"提交评论失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			            }finally {
			                if (progressDialog != null) {
			                    progressDialog.dismiss();
			                }
			            }
			        }
			        @Override
			        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			        	try{
				            // A blank msg gets the default so requestFailTips always has text to
				            // show.
				            if(StringHelper.isBlank(msg)){
				            	msg="提交评论失败!";
				            }
				            requestFailTips(resInfo,msg);
				        }catch(Exception e){
			            	e.printStackTrace();
							showToast(activity,"提交评论失败!",TOAST_TYPE.ALERT,Toast.LENGTH_SHORT);
			            }finally {
			                if (progressDialog != null) {
			                    progressDialog.dismiss();
			                }
			            }
			        }
			},true);
	}
}
