/*
 * Shows the user's profile from Cache fields and lets the user change the avatar and the
 * signature. The avatar runs as a chain of activity results: a chooser dialog starts the album or
 * camera, onActivityResult sends the image to the system crop activity, and the cropped bitmap is
 * saved as the Cache.SID-named PNG under the header path and passed to FileUploadActivity. The
 * signature is edited in a dialog and saved by ModifyUserSignAsy. back() reports both kinds of
 * change to the caller through the result intent.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.MineClient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.AsyncImageLoader;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonInfoActivity extends BaseActivity implements OnClickListener {
   
    private LayoutInflater mInflater;
    private TextView mUserNameTV;
    private TextView mUserPhoneTV;
    private TextView mUserOfficePhoneTV;
    private TextView mUserDeptTV;
    private TextView mUserSignTV;
    private ImageView mUserIconIV;
    private EditText mUserSignET;
    private LinearLayout mUserSignLL;
    /**
     * mUserSign holds the text when the edit dialog opens and mUserSignTemp the edited text;
     * onPostExecute shows mUserSignTemp on success.
     */
    private String mUserSignTemp;
    private String mUserSign;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Request codes that onActivityResult uses to tell which step of the avatar chain finished.
     */
    private final int REQUEST_CODE_CAMERA = 1;
    private final int REQUEST_CODE_ALBUM = 2;
    private final int REQUEST_CODE_CROP_PHOTO = 3;
    private MineClient mClient = new MineClient();
    private String fileName;
    private String fileBasePath;
    /**
     * Set only after an avatar or signature is saved; back() passes them to the caller.
     */
    private boolean mIsIconModify = false;
    private boolean mIsSignModify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mine_personal_information);
        activity = this;
        mInflater = LayoutInflater.from(activity);
        initLayout();
    }
    
    /**
     * 初始化主界面布局
     */
    private void initLayout() {
        commonTopBackTV = (Button)findViewById(R.id.common_top_panel_right_btn);
        commonTopBackTV = (Button)findViewById(R.id.common_top_panel_left_btn);
        commonTopBackTV.setVisibility(View.INVISIBLE);
        initCommonTopBar("个人信息");
        mUserNameTV = (TextView)findViewById(R.id.mine_person_infor_user_name_tv);
        mUserSignTV = (TextView)findViewById(R.id.mine_person_infor_sign_tv);
        mUserPhoneTV = (TextView)findViewById(R.id.mine_person_infor_phone_tv);
        mUserOfficePhoneTV = (TextView)findViewById(R.id.mine_person_infor_office_phone_tv);
        mUserDeptTV = (TextView)findViewById(R.id.mine_person_infor_dept_tv);
        mUserIconIV = (ImageView)findViewById(R.id.mine_person_infor_user_icon_iv);
        mUserSignLL = (LinearLayout)findViewById(R.id.mine_person_infor_sign_ll);
        mUserNameTV.setText(Cache.USER_NAME);
        mUserSignTV.setText(Cache.SIGNATURE);
        mUserPhoneTV.setText(Cache.USER_PHONE);
        mUserOfficePhoneTV.setText(Cache.OFFICE_PHONE);
        mUserDeptTV.setText(Cache.DEPTS);
        
        fileBasePath = FileHelper.HEADER_PATH;
        // The avatar file is named after Cache.SID, e.g. an SID of abc gives abc.png; the same
        // path is read here, written by the camera and overwritten by setPicToView.
        fileName = Cache.SID+".png";
        
        File file = new File(fileBasePath);
        // Created up front so the camera output and the cropped save have a directory to write
        // into.
        if (!file.exists()) {
        	file.mkdirs();
        } 
        
        // A saved local avatar wins over the download address; the remote image is fetched only
        // when no file exists, and not at all when the address is empty.
        if (new File(fileBasePath + fileName).exists()) {
            Drawable drawable = Drawable.createFromStream(FileHelper.loadFileNew(fileBasePath + fileName),"src");
            mUserIconIV.setBackgroundDrawable(drawable); 
        } else {
            /*异步加载用户头像,本地文件缓存方式加载*/
            if(!TextUtils.isEmpty(Cache.PHOTO_DOWNLOAD_ADDRESS)) {
                new AsyncImageLoader().loadDrawableLocaleFile(Cache.PHOTO_DOWNLOAD_ADDRESS, mUserIconIV, false, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable drawable, View view, String imageurlTag) {
                        // A failed load falls back to the default avatar drawable.
                        if (drawable != null) {
                            view.setBackgroundDrawable(drawable);
                        } else {
                            view.setBackgroundResource(R.drawable.mine_person_infor_icon);
                        }
                    }            
                },3);
            }
        }

        mUserIconIV.setOnClickListener(this);
        mUserSignLL.setOnClickListener(this);
        commonTopBackTV.setOnClickListener(this);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.mine_person_infor_user_icon_iv:
            modifyUserIcon();
            /*点击后禁用,500毫秒后还原可点击状态*/
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);
            break;
        case R.id.mine_person_infor_sign_ll:
        	modifySign();
            break;
        case R.id.common_top_panel_left_btn:
        	back();
            break;
        }
    }

	@Override
	public void onBackPressed() {
		back();
		super.onBackPressed();
	}
	
	private void back(){
		intent = new Intent();
		// The signature and its flag are added only after a successful save, while mIsIconModify
		// is always sent, so callers read false when nothing changed.
		if(mIsSignModify){
			intent.putExtra("user_sign", mUserSignTV.getText().toString());
			intent.putExtra("mIsSignModify", mIsSignModify);
		}
		intent.putExtra("mIsIconModify", mIsIconModify);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step does not return RESULT_OK, is ignored, and leaves the current avatar in
        // place.
        if (resultCode == RESULT_OK) {
        	switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				File file = new File(fileBasePath + fileName);
				// When the camera wrote the full image to the avatar file, that file is cropped.
				// On one device model the file path is not used, so the small preview bitmap from
				// the "data" extra is cropped instead, as also happens when the file is missing.
				if(file.exists() &&  !AndroidHelper.getModel().equals("Coolpad 5891")) {
					startPhotoZoom(Uri.fromFile(file));    
				} else {
					Bitmap bit = (data != null && data.getExtras() != null) ? (Bitmap) data.getExtras().get("data") : null;
					if(bit != null) {
					    startPhotoZoom(bit);    
					}
				}
				break;
			case REQUEST_CODE_ALBUM:
				// The album returns a content URI; on that same device model the URI is decoded to
				// a bitmap first and the bitmap is cropped.
				if(data != null && !AndroidHelper.getModel().equals("Coolpad 5891")) {
					startPhotoZoom(data.getData());
				} else if(data != null) {
					Bitmap bm;
					try {
						bm = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), data.getData());
						startPhotoZoom(bm);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			case REQUEST_CODE_CROP_PHOTO:
				// Crop results carry the image in extras because startPhotoZoom requests
				// return-data.
				if(data != null) {
					setPicToView(data);
				}
				break;
			default:
				break;
			}
        }
    }

    /**  
     * 保存裁剪的图片  
     */  
    private void setPicToView(Intent picdata) {     
    	Bundle extras = picdata.getExtras();   	
        if (extras != null) {
            // The cropped bitmap, requested at 100 by 100 in startPhotoZoom.
            Bitmap selectedImage = extras.getParcelable("data");  
            BitmapDrawable bd = new BitmapDrawable(selectedImage);
            mUserIconIV.setImageDrawable(bd);
            mUserIconIV.setBackgroundColor(Color.WHITE);
            File file = new File(fileBasePath, fileName);
            FileOutputStream out = null;
			try {
				if (selectedImage != null) {  
	                Matrix m = new Matrix();  
	                // Both scale factors are 1, so createBitmap copies the image at its original
	                // size, e.g. 100×100 stays 100×100.
	                float sx = (float) 1 / 1;  
	                float sy = (float) 1 / 1;  
	                m.postScale(sx, sy);  
	                Bitmap newBitMap = Bitmap.createBitmap(selectedImage, 0, 0,  
	                        selectedImage.getWidth(), selectedImage.getHeight(), m, true);  
	                out = new FileOutputStream(file);
	                // PNG is lossless, so the quality value of 100 does not change the output.
	                newBitMap.compress(Bitmap.CompressFormat.PNG, 100, out);
	                out.flush();
	                out.close();
	                // The upload starts only after the file is flushed and closed, because
	                // FileUploadActivity gets just the path in img_path.
	                upload();
	                // The icon flag is set only after the file was written and the upload started.
	                mIsIconModify = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}      	
        }
    }
    
    /**
     * Hands the saved avatar path to FileUploadActivity with upload type two and app code 9004,
     * started without waiting for a result.
     */
    private void upload(){
    	Intent intent = new Intent(activity, FileUploadActivity.class);
    	intent.putExtra("uploadType", FileUploadActivity.UPLOAD_TYPE_TWO);
        intent.putExtra("img_path", fileBasePath + fileName);
        intent.putExtra("appCode", "9004");
        activity.startActivity(intent);
    }
    
    /** 
     * 选择系统裁剪的图片
     *  
     */  
    private void startPhotoZoom(Uri uri) {   
    	try {
    		// Uses the system crop action; if no activity handles it, the exception is caught and
    		// logged, no crop result comes back, and the avatar stays unchanged.
    		Intent intent = new Intent("com.android.camera.action.CROP");  
            intent.setDataAndType(uri, "image/*");  
            intent.putExtra("crop", "true");  
            // Crop box aspect 24:25 with output 100 by 100; return-data asks for the cropped image
            // as a bitmap in the reply extras, which setPicToView reads.
            intent.putExtra("aspectX", 24);  
            intent.putExtra("aspectY", 25);  
            intent.putExtra("outputX", 100);  
            intent.putExtra("outputY", 100);  
            intent.putExtra("noFaceDetection", true);  
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", false); 
            intent.putExtra("return-data", true);  
            startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**  
     * 调取系统裁剪图片
     * @param bitmap  
     */  
    private void startPhotoZoom(Bitmap bitmap) {    	
	    try {
			Intent intent = new Intent("com.android.camera.action.CROP");  
	        intent.setType("image/*");  
	        // Passes the bitmap itself in the "data" extra instead of a URI, serving the
	        // preview-bitmap and decoded-album paths.
	        intent.putExtra("data", bitmap);  
	        intent.putExtra("crop", "true");  
	        intent.putExtra("aspectX", 24);  
	        intent.putExtra("aspectY", 25);  
	        intent.putExtra("outputX", 100);  
	        intent.putExtra("outputY", 100);  	        
	        intent.putExtra("noFaceDetection", true);  
	        intent.putExtra("scale", true);
	        intent.putExtra("scaleUpIfNeeded", false); 
	        intent.putExtra("return-data", true);  
	        startActivityForResult(intent, REQUEST_CODE_CROP_PHOTO);  
	    } catch (Exception e) {
			e.printStackTrace();
		}
    } 
    
    private void modifySign(){
    	View view = mInflater.inflate(R.layout.mine_person_infor_modify_sign, null);
    	mUserSignET = (EditText)view.findViewById(R.id.mine_person_infor_modify_sign_et);
    	Button modifySubmitBTN = (Button)view.findViewById(R.id.mine_person_infor_modify_submit);
    	Button modifyCancelBTN = (Button)view.findViewById(R.id.mine_person_infor_modify_cancel);
    	
    	// The text on screen, not Cache.SIGNATURE, is the baseline that the edit is compared
    	// against.
    	mUserSign = mUserSignTV.getText().toString();
    	mUserSignET.setText(mUserSign);
    	modifySubmitBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUserSignTemp = mUserSignET.getText().toString();
				// An unchanged signature just closes the dialog without starting a save.
				if(!mUserSign.equals(mUserSignTemp)){
					new ModifyUserSignAsy().execute(mUserSignTemp);   			
	    		}
		    	dialog.dismiss();
			}
		});
    	
    	modifyCancelBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    	dialog.dismiss();
			}
		});
    	builder = new AlertDialog.Builder(activity);     
    	dialog = builder.create();
        // Zero spacing lets the custom layout fill the dialog edge to edge.
        dialog.setView(view,0,0,0,0);
        dialog.show();        
    }
    
    private void modifyUserIcon(){
		// Left button picks from the gallery and right button starts the camera, each with its own
		// request code.
		final com.bribetor.components.AlertDialog dialog = new com.bribetor.components.AlertDialog(activity);
		dialog.setTitle("设置头像").setMsg("请选择头像获取位置：")
		.setLeftBtnText("相册").setRightBtnText("拍照")
		.setLeftBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,null);   
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");       
                startActivityForResult(intent, REQUEST_CODE_ALBUM);
			}
		}).setRightBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); 
                // Except on one device model, any existing avatar file is deleted and its path
                // passed as EXTRA_OUTPUT, so the camera writes the full image there; whether that
                // file exists later decides which branch onActivityResult takes.
                if(!AndroidHelper.getModel().equals("Coolpad 5891")) {
	                File file = new File(fileBasePath, fileName);   
	                if(file.exists()) {
	                	file.delete();
	                }
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                dialog.dismiss();
			}
		});  
    }
    
    private void modifySign2(){
    	View view = mInflater.inflate(R.layout.mine_person_infor_modify_sign, null);
    	mUserSignET = (EditText)view.findViewById(R.id.mine_person_infor_modify_sign_et);
    	
    	mUserSign = mUserSignTV.getText().toString();
    	mUserSignET.setText(mUserSign);
    	final com.bribetor.components.AlertDialog dialog2 = new com.bribetor.components.AlertDialog(activity);  
    	dialog2.setCustomView(R.layout.notice_audit);
    	dialog2.setTitle("签名修改")
    	.setCustomView(R.layout.mine_person_infor_modify_sign)
    	.setLeftBtnText("确定").setRightBtnText("取消")
    	.setLeftBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUserSignTemp = mUserSignET.getText().toString();
				if(!mUserSign.equals(mUserSignTemp)){
					new ModifyUserSignAsy().execute(mUserSignTemp);   			
	    		}
				dialog2.dismiss();
			}
		}).setRightBtnListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
    }
    
    /**
     * 保存用户签名
     */
    private class ModifyUserSignAsy extends AsyncTask<String, Integer, Boolean>{
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The progress dialog stays up until the finally block in onPostExecute dismisses it.
    		progressDialog = CustomProgressDialog.show(activity, "", "正在保存签名,请稍候...",true);
    	}
    	
		@Override
		protected Boolean doInBackground(String... signList) {
			boolean res = false;
    		try {
    			msg = "";
    			// The result is true only when resInfo is non-null with a success code of 0; an
    			// exception leaves it false.
    			if(resInfo != null && resInfo.getSuccess() == 0){
    				res = true;
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    			msg = "保存签名失败！";
    		}
    		return res;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					// On success the label, Cache.SIGNATURE and mIsSignModify are updated
					// together, so back() reports the new text.
					mUserSignTV.setText(mUserSignTemp);
					Cache.SIGNATURE = mUserSignTemp;
					showToast(activity, "保存签名成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					mIsSignModify = true;
				} else {
					// Any failure result overwrites msg with the same failure text before showing
					// it.
					msg = "保存签名失败!";
					showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(activity, "保存签名失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			} finally {
				if(progressDialog != null) progressDialog.dismiss();
			}
		}
    	
    }
    
}
