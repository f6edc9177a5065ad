/*
 * Uploads a list of local files to a server as one multipart POST on a background thread while a
 * horizontal progress dialog is shown. onPreExecute creates the dialog, and doInBackground builds
 * the body and sends it. The entity's byte callbacks are turned into percentages for
 * onProgressUpdate, and onPostExecute parses the JSON reply and hands the first returned objectId
 * and aUrl to the NewsPicSubmit callback. The business type picks the dialog text, and for "3105"
 * it also adds a thumbnail part and an objectId part.
 */
package com.bribetor.components.multiPic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.mine.NewsPicSubmit;
import com.bribetor.components.multiPic.utils.Utility;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.SharedPreferenceHelper;
import com.bribetor.util.StringHelper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 带有多附件的文件上传
 * 
 */
public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	protected ResponseObject resInfo = null;

	private Context context;
	private List<String> filePathList;
	private ProgressDialog pd;
	private String mBiz_type;
	private String mBiz_id;
	/**
	 * Byte length of the whole multipart body. It is set after all parts are added and before
	 * sending, and the progress listener divides by it.
	 */
	private long totalSize;
	/**
	 * Holds the path of the last file whose thumbnail was looked up for the "3105" type.
	 */
	private String objectId="";
	private String fileName="";
	public static final String ORG_ID="orgId";
	public static final String USER_ID="userId";
	public static final String APP_CODE="appCode";
	public static final String OBJECT_ID="objectId";
	public static final String FILENAME="fileName";
	private NewsPicSubmit submit;
	private String uploadUrl;

	/**
	 * Only stores the inputs; nothing is sent until the task is executed. uploadUrl may be blank,
	 * in which case the cached dynamic upload address is used.
	 */
	public HttpMultipartPost(Context context, List<String> filePathList,
			String biz_type,String biz_id,NewsPicSubmit submit,String uploadUrl) {
		this.context = context;
		this.filePathList = filePathList;
		this.mBiz_type = biz_type;
		this.mBiz_id=biz_id;
		this.submit=submit;
		this.uploadUrl=uploadUrl;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground. Making the dialog non-cancelable keeps it
		// up until onPostExecute dismisses it.
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		if(mBiz_type.equals("3105")){
			pd.setMessage("上传视频中...");
		}else{
			pd.setMessage("上传图片中...");
		}
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		final HttpContext httpcontext = new BasicHttpContext();
		String responseJsonString = "";
		// The fallback address is read from the "NMA_SETTING" preferences only when the static
		// cache is blank, and it is then kept in Cache for later tasks.
		if (StringHelper.isBlank(Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS)) {
			Map maps = SharedPreferenceHelper.getParams(context,
					"NMA_SETTING");
			Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS = (String) maps.get(Constants.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS);
		}
		try {
			HttpPost httppost = null;
			// An explicit uploadUrl takes precedence over the cached address.
			if(StringHelper.isNotBlank(uploadUrl)){
				httppost = new HttpPost(uploadUrl);
			}else{
				httppost = new HttpPost(Cache.DYNAMIC_ATTACHMENT_UPLOAD_ADDRESS);
			}
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long value) {
							// Called as bytes are written: 512 of 2048 bytes gives (512 / 2048f) *
							// 100 = 25. The float cast avoids integer division, which would report
							// 0 until the very end.
							publishProgress((int) ((value / (float) totalSize) * 100));
						}
					});

			// Each non-null path adds a "file" part with the file content and a "data" part with
			// the path as text; null entries are skipped.
			for (int i = 0; i < filePathList.size(); i++) {
				if (filePathList.get(i) != null) {
					multipartContent.addPart("file", new FileBody(new File(
							filePathList.get(i))));
					multipartContent.addPart("data",
							new org.apache.http.entity.mime.content.StringBody(filePathList.get(i),Charset.forName("UTF-8")));
					//视频上传时附带其缩略图
					if (mBiz_type.equals("3105")) {
						fileName=filePathList.get(i).toString();
						// The thumbnail is looked up at external storage
						// im/video/image/<name>.jpg, where the name is the path's last segment
						// without its extension, and it is attached only when that file exists.
						File file= new File(Environment.getExternalStorageDirectory()+File.separator+"im/video/image/" +getFileName(fileName)+ ".jpg");// 获取图片的文件
						if (file.exists()) {
							multipartContent.addPart(FILENAME,new FileBody(file));
						}
					}
				}
			}
			// Sent with every upload: the organisation id, the session id as userId, and the
			// business type as appCode.
			multipartContent.addPart(ORG_ID, new
			org.apache.http.entity.mime.content.StringBody(Cache.ORG_ID));
			multipartContent.addPart(USER_ID, new
			org.apache.http.entity.mime.content.StringBody(Cache.SID));
			multipartContent
			.addPart(APP_CODE,
					new org.apache.http.entity.mime.content.StringBody(
							mBiz_type));
			// objectId is sent only for "3105" and only when the biz id is not blank.
			if(!StringHelper.isBlank(mBiz_id)){
				if(mBiz_type.equals("3105")){
					multipartContent.addPart(OBJECT_ID,new org.apache.http.entity.mime.content.StringBody(mBiz_id.toString(),Charset.forName("UTF-8")));
				}
			}
			// This must run after the last addPart so that the length covers every part; the
			// listener reads it while execute writes the body.
			totalSize = multipartContent.getContentLength();
			System.out.println("totalSize:=========" + totalSize);
			// Send it
			httppost.setEntity(multipartContent);
			HttpResponse response = httpclient.execute(httppost, httpcontext);
			responseJsonString = EntityUtils.toString(response.getEntity(),
					"UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the client's connections on both success and failure.
			httpclient.getConnectionManager().shutdown();
			// Any failure, including a caught exception, returns "", so onPostExecute skips
			// parsing, reports the failure and dismisses the dialog.
			if (StringHelper.isBlank(responseJsonString)) {
				return "";
			} else {
				return responseJsonString;
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// progress[0] is the percentage computed in the upload listener.
		pd.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// The reply is expected as JSON with "success" equal to the string "0" and "data" a list
		// whose first map holds objectId and aUrl. Any parse or cast error lands in the catch and
		// shows the failure toast.
		try{
			if(StringHelper.isNotBlank(result)){
				Map<String,Object> resultMap=(Map<String,Object>)Utility.stringToObject(result,Map.class);
				if(resultMap.get("success").equals("0")){
					if(!TextUtils.isEmpty(resultMap.get("data").toString())){
						List<Map<String,Object>> data=(List<Map<String,Object>>)resultMap.get("data");
						// Only the first returned entry is passed to submit, even when several
						// files were uploaded.
						submit.asyncTask(((String)data.get(0).get("objectId")).toString(),((String)data.get(0).get("aUrl")).toString());
					}
				}else{
					((BaseActivity)context).showToast((Activity) context, "图片上传失败！",
							Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					
				}
			}else{
				((BaseActivity)context).showToast((Activity) context, "图片上传失败！",
						Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
			}
		}catch(Exception e){
			e.printStackTrace();
			((BaseActivity)context).showToast((Activity) context, "图片上传失败！",
					Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		}finally{
			// Dismissing in finally closes the non-cancelable dialog on every path.
			if(pd!=null){
				pd.dismiss();
			}
		}
		}

	/**
	 * @Description：截取出文件名
	 * @param string
	 * @return
	 */
	private String getFileName(String string) {
		String name = null;
		// For "/sdcard/v/clip.mp4" the last "/" is at 9 and the last "." at 14, so substring(10,
		// 14) gives "clip". Returns null when either character is missing.
		int start = string.lastIndexOf("/");
		int end = string.lastIndexOf(".");
		if (start != -1 && end != -1) {
			name = string.substring(start + 1, end);

		}
		return name;

	}
	@Override
	protected void onCancelled() {
		System.out.println("cancle");
	}
}
