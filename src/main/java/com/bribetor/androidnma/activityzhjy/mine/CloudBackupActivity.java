/*
 * Shows how many contacts are on the phone and in the cloud backup, and when the last backup was
 * made, with actions to upload a backup and to restore from it. On create, AsyRestoreTask fetches
 * the cloud backup and counts local contacts, and its parsed list goes into restoreData. The
 * restore row and the choice dialog read restoreData and start RestoreTask with a flag for
 * client.exportBook. The backup row starts AsyBackupTask, which uploads every local contact and
 * replaces restoreData with what the server returns. The tasks share the progressDialog, msg and
 * response fields.
 */
package com.bribetor.androidnma.activityzhjy.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.adapter.MineCustomDialogListAdapter;
import com.bribetor.androidnma.client.ContactClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 云备份
 */
public class CloudBackupActivity extends BaseActivity {
	
	/**
	 * Clickable rows: backup starts AsyBackupTask, restore opens the choice dialog.
	 */
	private LinearLayout backup,restore;
	
	/**
	 * Filled only by the tasks' onPostExecute: local count, cloud count and last backup time.
	 */
	private TextView backLocal, backServer, backTime;
	
	private ContactClient client;
	
	/**
	 * Set on the background thread and read in onPostExecute; a reply counts as success only when
	 * getSuccess() is 0.
	 */
	protected ResponseObject resRestore;
	
	/**
	 * Opened only to count rows and closed right after each count.
	 */
	private Cursor localCursor;
	
	/**
	 * Assigned only when at least one local contact was read and uploaded.
	 */
	protected ResponseObject resBackup;
	
	/**
	 * Fallback error text shared by the tasks; a non-blank server message takes its place, and it
	 * is only overwritten by the default text when blank.
	 */
	private String msg;
	
	private AlertDialog.Builder builder;
	
	private AlertDialog dialog;
	
	/**
	 * Cloud contacts, empty until backup content parses; the list is replaced whole, never
	 * appended to, and its size decides between the no-backup toast and the dialog.
	 */
	private List<Contact> restoreData = new ArrayList<Contact>();
	
	/**
	 * Counted in AsyRestoreTask.doInBackground and again after a restore.
	 */
	private int lacalCount = 0;	//本机通讯录个数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mine_cloud_backup);
		activity = this;
		client = new ContactClient();
		initLayout();
		// Until this finishes restoreData is empty, so tapping restore shows the no-backup toast.
		new AsyRestoreTask().execute("");
	}
	
	private void initLayout(){
		
		initCommonTopOptBar(new String[] { "云备份" }, null, false,
				false);
		backLocal = (TextView)this.findViewById(R.id.mine_cloud_backup_lacal_num_tv);
		backServer = (TextView)this.findViewById(R.id.mine_cloud_backup_cloud_num_tv);
		backup = (LinearLayout)this.findViewById(R.id.mine_cloud_backup_up_ll);
		backTime = (TextView)this.findViewById(R.id.mine_cloud_backup_last_time_tv);
		
		backup.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new AsyBackupTask().execute("");
			}
			
		});
		restore = (LinearLayout)this.findViewById(R.id.mine_cloud_backup_down_ll);
		restore.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				if(restoreData.size() == 0){
					showToast(activity, "您在云端没有备份", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}else{
					initCustomDialog(activity);
				}
			}
			
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids are 1, 2 and 4; only 1 and 2 are handled in onContextItemSelected.
		menu.add(0, 1, 1, "覆盖已有手机联系人");
		menu.add(0, 2, 2, "不覆盖已有手机联系人");
		menu.add(0, 4, 3, "取消操作"); 
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 1 and 2 pass the same flags as dialog positions 0 and 1; any other id only reaches
		// super.
		switch(item.getItemId()){
			case 1:
				new RestoreTask(restoreData, false).execute("");
				break;
			case 2:
				new RestoreTask(restoreData, true).execute("");
				break;
		};
		return super.onContextItemSelected(item);
	}
	
	/**
	 * The dialog field is assigned before show, so the item listener can always dismiss it.
	 */
	private void initCustomDialog(Context context){
		ArrayList<String> funcList = new ArrayList<String>();
		funcList.add("覆盖手机联系人");
		funcList.add("不覆盖已有手机联系人");
		funcList.add("取消操作");
		ListView lv = new ListView(context);
		lv.setAdapter(new MineCustomDialogListAdapter(context, funcList));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (position) {
				case 0:
					// Position 0 passes isAll false and position 1 passes true, the same mapping
					// as the context menu.
					new RestoreTask(restoreData, false).execute("");
					dialog.dismiss();
					break;
				case 1:
					new RestoreTask(restoreData, true).execute("");
					dialog.dismiss();
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
			
		});
		builder = new AlertDialog.Builder(activity);
		dialog = builder.create();
		// All spacing zero so the list fills the dialog.
		int vSpace = 0;
		int hSpace = 0;
		int hPadding = 0;
		int vPadding = 0;
		dialog.setView(lv, vSpace, hSpace, hPadding, vPadding);
		dialog.show();
	}
	
	/**
	 * 恢复通讯录
	 */
	private class RestoreTask extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * Keeps the list reference it was built with, not the activity field of the same name.
		 */
		private List<Contact> restoreData;
		
		private boolean isAll;
		
		public RestoreTask(List<Contact> restoreData,Boolean isAll){
			this.restoreData = restoreData;
			this.isAll = isAll;
		}
		
		/**
		 * Becomes true only when exportBook returns without throwing; any exception leaves it
		 * false.
		 */
		private boolean result = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "正在还原通讯录,请稍候...", true);
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				client.exportBook(activity,restoreData,isAll);
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if(result){
					showToast(activity, "导入云端通讯录成功！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					// Recounts phone contacts so the local number reflects the import.
					localCursor = client.getLocalCursor(activity, "");
					lacalCount = localCursor.getCount();
					localCursor.close();
					backLocal.setText(String.valueOf(lacalCount));
				}else{
					showToast(activity, "导入云端通讯录失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			}catch(Exception e){
				e.printStackTrace();
				showToast(activity, "导入云端通讯录失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}finally{
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * 备份通讯录
	 */
	private class AsyBackupTask extends AsyncTask<String, Integer, Boolean>{
		
		/**
		 * Held in a field so finally can close it even when the loop throws.
		 */
		private Cursor bookCursor;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "正在备份通讯录,请稍候...", true);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				
				bookCursor = client.getLocalCursor(activity,"");
				List<Contact> contacts = new ArrayList<Contact>();
				String contactName = "";
				Long contactId;
				// On an empty cursor isAfterLast is already true, so the loop is skipped and
				// contacts stays empty.
				bookCursor.moveToFirst();
				while(!bookCursor.isAfterLast()){
					contactId = bookCursor.getLong(bookCursor.getColumnIndex("_id"));
					contactName = bookCursor.getString(bookCursor.getColumnIndex("display_name"));
					Cursor phones = null;
					try {
						// Numbers come ordered by IS_SUPER_PRIMARY descending and each row
						// overwrites contactNum, so the number kept is from the last row; rows
						// "12-34" then "56" store "56". A contact with no phone rows keeps "".
						phones = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.NUMBER },Phone.CONTACT_ID + "=" + contactId, null,Phone.IS_SUPER_PRIMARY + " DESC");
						String contactNum = "";
						if (phones != null) {
							while (phones.moveToNext()) {
								contactNum = phones.getString(phones.getColumnIndex(Phone.NUMBER));
								// Only hyphens are removed: "12-34" becomes "1234", while spaces
								// and other characters stay.
								if(contactNum.indexOf("-") > -1){
									contactNum =  contactNum.replaceAll("-", "");
								}
							}
						}
						Contact c = new Contact();
						// Contact's dept fields carry the contact: deptId empty, deptName the
						// display name.
						c.setDeptId("");	//id主键
						c.setDeptName(contactName);	//联系人姓名
						c.setPhone(contactNum);	//联系人电话
						contacts.add(c);
						
					} catch (Exception e) {
						// 读取单个联系人失败时跳过该联系人
					} finally {
						if (phones != null) {
							phones.close();
						}
					}
					bookCursor.moveToNext();
				}
				
				// Every contact is sent in one call as a JSON array of Contact.
				if(contacts.size() > 0){
					ObjectMapper mapper = new ObjectMapper();
					String conString = "";
					conString = mapper.writeValueAsString(contacts);
					resBackup = client.setAsyBackup(conString);
				}else{
					// This text reaches the toast in onPostExecute unless the server supplied a
					// message.
					msg = "未检测到本机通讯录！";
				}
				if(resBackup != null && resBackup.getSuccess() == 0){
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				showToast(activity, "备份通讯录失败，请重试！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}finally{
				if(bookCursor != null){
					bookCursor.close();
				}
			}
			return false;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if (result) {
					showToast(activity, "备份通讯录成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					// The backup reply carries the stored content and time, so restoreData is
					// refreshed from it without another fetch.
					String backupContent = resBackup.getString("BACKUP_CONTENT");
					String lastUpTime = resBackup.getString("LAST_UPDATE_TIME");
					ObjectMapper mapper = new ObjectMapper();
					// Null or empty content leaves restoreData as it was.
					if(backupContent != null && !backupContent.equals("")){
						restoreData = mapper.readValue(backupContent, new TypeReference<List<Contact>>() {});
					}
					backServer.setText(restoreData.size()+"");
					backTime.setText(lastUpTime);
				} else {
					if (resBackup != null	&& StringHelper.isNotBlank(resBackup.getMsg())) {
						msg = resBackup.getMsg();
					} else if (StringHelper.isBlank(msg)) {
						msg = "备份通讯录失败！";
					}
					showToast(activity,msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			}catch(Exception e){
				e.printStackTrace();
				showToast(activity, "备份通讯录失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}finally{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}
		
	/**
	 * 获取云端通讯录信息
	 */
	private class AsyRestoreTask extends AsyncTask<String, Integer, Boolean>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = CustomProgressDialog.show(activity, "", "正在获取云端通讯录信息,请稍候...", false);
		}
		@Override
		protected Boolean doInBackground(String... params) {
			try{
				// If the fetch throws, the local count is skipped and lacalCount keeps its
				// previous value.
				resRestore = client.getAsyBackup();
				localCursor = client.getLocalCursor(activity,"");
				lacalCount = localCursor.getCount();
				localCursor.close();
				if(resRestore != null && resRestore.getSuccess() == 0){
					return true;
				}
			}catch(Exception e){
				e.printStackTrace();
				msg = "获取云端通讯录信息失败！";
			}
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try{
				if (result) {
					String backupContent = resRestore.getString("BACKUP_CONTENT");
					String lastUpTime = resRestore.getString("LAST_UPDATE_TIME");
					ObjectMapper mapper = new ObjectMapper();
					if(backupContent != null && !backupContent.equals("")){
						// Older backups use the keys userPhone and userName. They are renamed to
						// deptId, phone and deptName so that they map onto Contact. The "id" key
						// is matched with its quotes and colon, so values containing "id" are
						// left as they are.
						if(backupContent.indexOf("userPhone") != -1 || backupContent.indexOf("userName") != -1){
							// Whitespace before the colon is captured and kept: {"id" :
							// 5,"userName":"A"} becomes {"deptId" : 5,"deptName":"A"} after the
							// next two steps.
							String contacts = backupContent.replaceAll("\"id\"(\\s*):", "\"deptId\"$1:");
							System.out.println(contacts);
							// These two replacements match the bare word, so every occurrence in
							// the text is renamed, not only keys.
							contacts = contacts.replaceAll("userPhone", "phone");
							System.out.println(contacts);
							contacts = contacts.replaceAll("userName", "deptName");
							restoreData = mapper.readValue(contacts, new TypeReference<List<Contact>>() {});
						}else{
							restoreData = mapper.readValue(backupContent, new TypeReference<List<Contact>>() {});
						}
					}
					// Set here on the UI thread although it was counted in the background.
					backLocal.setText(String.valueOf(lacalCount));
					backServer.setText(restoreData.size()+"");
					backTime.setText(lastUpTime);
				} else {
					// A non-blank server message is preferred over msg.
					if (resRestore != null	&& StringHelper.isNotBlank(resRestore.getMsg())) {
						msg = resRestore.getMsg();
					} else if (StringHelper.isBlank(msg)) {
						msg = "获取云端通讯录信息失败！";
					}
					showToast(activity,msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				}
			}catch(Exception e){
				e.printStackTrace();
				showToast(activity, "获取云端通讯录信息失败！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
			}finally{
				progressDialog.dismiss();
			}
		}
		
	}
}
