/*
 * Starts two image pickers for an activity: a camera capture that writes a JPEG into a prepared
 * temp folder, and PhotoWallActivity for choosing several existing pictures. Both launch through
 * startActivityForResult with REQUEST_CAMARA or REQUEST_OPEN_GALLARY. The camera's target path is
 * kept in the static CAMARA_URL so it can be read after the result arrives.
 */
package com.bribetor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bribetor.components.multiPic.ui.PhotoWallActivity;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelectHelper {

	public final static int REQUEST_CAMARA = 1529;
	public final static int REQUEST_OPEN_GALLARY = 1530;
	/**
	 * Every OpenCamara call overwrites this, so only the most recent capture path is kept.
	 */
	public static String CAMARA_URL = "";

	/** 打开相机*/
	public void OpenCamara(Activity mActivity){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		StringBuffer sb = new StringBuffer();

		if(hasSDcard()){
			//存放照片的文件夹
			sb.append(Environment.getExternalStorageDirectory()).append(ConfigurationHelper.getPropertyByStr("client.filePath")).append("/temp_picture/");
		}else{
			// Without mounted external storage the folder goes under the app's internal files directory
			// instead. Both branches append the configured client.filePath and /temp_picture/.
			sb.append(mActivity.getFilesDir().getPath()).append(ConfigurationHelper.getPropertyByStr("client.filePath")).append("/temp_picture/");
		}
		File files = new File(sb.toString());
		//判断文件夹是否存在，如果不存在则先创建。
		if(!files.exists())
			files.mkdirs();
		//相片名称为当前系统时间的long值
		File file = new File(files, String.valueOf(System.currentTimeMillis()) + ".jpg");

		CAMARA_URL = file.getPath();
		Uri uri = Uri.fromFile(file);
		//指定照片的输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mActivity.startActivityForResult(intent, REQUEST_CAMARA);
	}

	/**
	 * Only MEDIA_MOUNTED counts; any other state, including a read-only mount, makes OpenCamara
	 * use internal storage.
	 */
	public static boolean hasSDcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	/** 打开图库*/
	public static void OpenPhotoWall(Activity mActivity,int size,ArrayList<String> pathlist){
		Intent intent = new Intent(mActivity, PhotoWallActivity.class);
		// Passes the given paths and size as the pathList and max_count extras.
		intent.putExtra("pathList", pathlist);
		intent.putExtra("max_count", size);
		mActivity.startActivityForResult(intent, REQUEST_OPEN_GALLARY);
	}
}
