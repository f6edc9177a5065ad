/*
 * Shows the opinion records of one document: onCreate reads docId, docKind, docType and mIfDeal
 * from the intent and finishes at once if docId is missing. Otherwise initLayout copies the
 * handwritten-comment URL from a static field of DocDealActivity or DocViewActivity, and loadData
 * posts to opinion_list. On success, each map in the SIGNS list becomes one row through getOption,
 * appended to mDocLayout in response order. The progress dialog shown in onStart is dismissed in
 * the finally block of both callbacks.
 */
package com.bribetor.androidnma.activityzhjy.doc;

import android.content.Intent;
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
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.androidnma.domain.ImagePriviewBean;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.imagepreview.ImagePreviewActivity;
import com.bribetor.util.CollabrateUtil;
import com.bribetor.util.Constants;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/***
 * 查看公文意见列表
 *
 */
public class DocOptionActivity extends BaseActivity{
	private DocClient mClient;
	private String mDocId;
	private String mDocKind;
	private String mDocType;
	private LinearLayout mDocLayout;
	
	/**
	 * After initLayout this is never null, only "" or a real URL, because onSuccess calls equals
	 * on it directly.
	 */
	private String mHandWriteWeb="";//手写批语url
	private String mTitle;
	private Button mIvhandsign;
	/**
	 * Replaced by the SIGNS list in onSuccess, so its initial empty list is only a placeholder.
	 */
	private List<Map<String, String>> mList=new ArrayList<Map<String, String>>();
	
	/**
	 * Selects which screen's static handwritten URL initLayout reads: true for DocDealActivity,
	 * false for DocViewActivity.
	 */
	private boolean mIfDeal =false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_doc_flows);
		activity=this;
		mDocId=getIntent().getStringExtra("docId");
		mDocKind=getIntent().getStringExtra("docKind");
		mDocType=getIntent().getStringExtra("docType");
		mIfDeal =getIntent().getBooleanExtra("mIfDeal",false);

		mClient = new DocClient();
		//判断参数信息是否为空
		if(mDocId==null){
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			// Returning without initLayout and loadData means no request is sent for a missing id.
			DocOptionActivity.this.finish();
		}else{
			initLayout();
			loadData();
		}
	}
	
	/*** 手写意见***/
	private void handWriteIdea(){
		intent=new Intent(this,DocIdeaDialogActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 初始化界面布局
	 */
	private void initLayout(){
		initCommonTopOptBar(new String[] { "查看意见" }, null, false, false);

        //根据来源界面取手写批语地址
        if(mIfDeal){
            if(DocDealActivity.mHandWriteWeb==null){
                this.mHandWriteWeb="";
            }else if(!DocDealActivity.mHandWriteWeb.equals("")){
                this.mHandWriteWeb=DocDealActivity.mHandWriteWeb;
            }else{
                this.mHandWriteWeb="";
            }
        }else{
            if(DocViewActivity.mHandWriteWeb==null){
                this.mHandWriteWeb="";
            }else if(!DocViewActivity.mHandWriteWeb.equals("")){
                this.mHandWriteWeb=DocViewActivity.mHandWriteWeb;
            }else{
                this.mHandWriteWeb="";
            }
        }

		// Must be set before loadData, since onSuccess adds rows to this layout.
		mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
	}



	/**
	 * Inflates one row with no parent, so the layout params come from LP_FW when the row is added
	 * at the end.
	 */
	private void getOption(Map map) {
		LinearLayout item = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.app_doc_options_phone_item,
						null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.name = (TextView) item.findViewById(R.id.tv_name);													//流程环节
		viewHolder.user = (TextView) item.findViewById(R.id.tv_user);												//流转人员
		viewHolder.time = (TextView) item.findViewById(R.id.tv_time);												//流转时间
		viewHolder.type = (TextView) item.findViewById(R.id.tv_type);											//流转状态
		viewHolder.option = (TextView) item.findViewById(R.id.tv_option);											//流转意见
		viewHolder.handWriteOption= (ImageView) item.findViewById(R.id.sign_options_iv);//手写意见
		//用于判断是否为手写意见
	       String urlstr = CollabrateUtil.getString(map, "SIGN_PHOTO_URL");
	           // A blank SIGN_PHOTO_URL hides the image, so rows without a signature photo take no
	           // image space.
	           if(StringHelper.isBlank(urlstr)){
	               viewHolder.handWriteOption.setVisibility(View.GONE);
	           }else{
	        	   viewHolder.handWriteOption.setVisibility(View.VISIBLE);
	        	   // The raw map value is stored as the view's tag, and the click listener reads
	        	   // the URL back from the clicked view with toString.
	        	   viewHolder.handWriteOption.setTag(map.get("SIGN_PHOTO_URL"));
	        	   ImageHelper.displayImage(viewHolder.handWriteOption);
	        	   
	 			viewHolder.handWriteOption.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//图片放大显示
						Intent intents = new Intent(activity, ImagePreviewActivity.class);
						String signPhotoUrl = v.getTag().toString();
						// The preview gets a one-element list, which is why the start index passed
						// below is 0.
						ArrayList<ImagePriviewBean> imageUrlList = new ArrayList<ImagePriviewBean>();
						imageUrlList.clear();
							ImagePriviewBean bean = new ImagePriviewBean();
							bean.setImageId("");
							bean.setImageUrl(signPhotoUrl);
							bean.setShowBottom(false);
							imageUrlList.add(bean);
						intents.putParcelableArrayListExtra("imageList", imageUrlList);
						intents.putExtra("currentSignId",0);
						startActivity(intents);
					}
				});
	           }
		// These casts require String values; a row's fields are filled even when its image is
		// hidden.
		viewHolder.name.setText((String) map.get("SIGN_TASK_NAME"));
		viewHolder.user.setText((String) map.get("SIGN_USER_NAME"));
		viewHolder.time.setText((String) map.get("SIGN_TIME"));
		viewHolder.type.setText((String) map.get("SIGN_TYPE"));
		viewHolder.option.setText((String) map.get("SIGN_OPIONION"));
		mDocLayout.addView(item,LP_FW);
	}
	/**
	 * Only groups one row's views while it is filled; it is not kept or reused after getOption
	 * returns.
	 */
	private class ViewHolder {
		public TextView name;
		public TextView user;
		public TextView time;
		public TextView type;
		public TextView option;
		public ImageView handWriteOption;
	}
	
	public void loadData() {
		AsyncHttpclient.post("/resources/doc/opinion_list", mClient.getOpinionParams(mDocId,mDocKind,mDocType),
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						// Stored in the inherited field that both onFailure and onSuccess dismiss
						// in their finally blocks.
						progressDialog = CustomProgressDialog.show(DocOptionActivity.this,
								"", "数据加载中,请稍候...", true);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						try {
							LogUtils.e("网络状态：" + statusCode + "|||响应："
									+ responseString + "|||错误："
									+ throwable.getMessage());
							// On a network failure the screen stays open, with only a toast and a
							// log entry.
							showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT,Toast.LENGTH_LONG);
						} catch (Exception e) {
							LogUtils.e(e.getMessage());

						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							resInfo = getResult(responseString);
							// Any result other than success code 0, or an unparsable response,
							// shows a tip with a default message when msg is blank, then closes
							// the screen.
							if (resInfo == null || resInfo.getSuccess() != 0) {
								if (StringHelper.isBlank(msg)) {
									msg = "数据获取失败！";
								}
								requestFailTips( resInfo, msg);
								DocOptionActivity.this.finish();
								return;
							}
							// 获取列表数据
							mList = resInfo.getList("SIGNS");
							// Rows are built only for a non-empty list; a null list is treated
							// like an empty one.
							if (mList != null && mList.size() > 0) {
								for (Map map : mList) {
									getOption(map);
								}
							}else{
								//如果无的话就判断是否有手写的意见，如果没有就提示无意见
								if(mHandWriteWeb.equals("")){
									showToast(activity, "暂无意见", Constants.TOAST_TYPE.INFO,Toast.LENGTH_SHORT);
									DocOptionActivity.this.finish();
								}
							}
						} catch (Exception e) {
							// An exception while building rows leaves the rows added so far, and
							// the finally block still dismisses the dialog.
							e.printStackTrace();
						} finally {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, true);
	}
}
