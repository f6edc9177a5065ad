/*
 * Talks to the server for organisation units, departments, department members, the personal group
 * list and address-book backup, and reads and writes the phone's own contacts through
 * ContentResolver. Server calls build parameters with createReqParam, post them through
 * HttpClient, keep the raw reply in the inherited resultJSON field and turn it into a
 * ResponseObject with getResult. The import runs exportBook on a new thread, which copies the
 * chosen people out of Cache.conPersonSel and clears the selection caches. The list overload then
 * looks up each name and either calls insertBook to add a new raw contact or calls updateBook to
 * change the mobile number of an existing one.
 */
package com.bribetor.androidnma.client;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.bribetor.androidnma.domain.Contact;
import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.message.BasicNameValuePair;

public class ContactClient extends BaseClient {
	
	/**
	 * 查询单位（全部）
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getUnitAll() throws Exception{
		// Only the base request parameters are posted. The reply is stored in resultJSON, which
		// every server call on this instance overwrites, before getResult converts it.
		List<BasicNameValuePair> params = createReqParam();
		resultJSON = HttpClient.post("/resources/contacts/orgList", params);
		return getResult(resultJSON);
	}
	
	/**
	 * 查询单位部门（指定单位）
	 * @param depId
	 * @return
	 * @throws Exception
	 */
	public ResponseObject getUnitDepTree(String depId) throws Exception{
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("ORG_ID", depId));
		resultJSON = HttpClient.post("/resources/contacts/deptList", params);
		return getResult(resultJSON);
	}
	
	/**
	 * 查询部门人员
	 * @param depId 部门ID
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject getUnitDepUser(String depId) throws Exception {
		// SID and orgId are sent as a query string on the URL rather than as posted fields. The
		// body is read as a gzip stream, so a reply that is not gzip makes the GZIPInputStream
		// constructor throw before getResult2 runs.
		InputStream is = HttpClient.loadResource(Cache.ADDRESS_PC_URL+"?SID="+Cache.SID+"&orgId="+depId);
		InputStreamReader isr = new InputStreamReader(new GZIPInputStream(is), "utf-8");
		return getResult2(isr);
	}
	
	/**
	 * 查询私有通信录
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject getPersonal() throws Exception{
		List<BasicNameValuePair> params = createReqParam();
		resultJSON = HttpClient.post("/nma/mbe/personalGroup_list", params);
		return getResult(resultJSON);
	}
	
	/**
	 * 上传备份通讯录
	 * @param backupContent 通讯录内容
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject setAsyBackup(String backupContent) throws Exception{
		List<BasicNameValuePair> params = createReqParam();
		// Upload and getAsyBackup send the same OBJECT_ID, OBJECT_TYPE and BACKUP_TYPE values, so
		// a change to one must be mirrored in the other.
		params.add(new BasicNameValuePair("OBJECT_ID",Cache.SID));
		params.add(new BasicNameValuePair("OBJECT_TYPE", "0"));
		params.add(new BasicNameValuePair("BACKUP_TYPE", "0"));
		params.add(new BasicNameValuePair("BACKUP_CONTENT", backupContent));
		resultJSON = HttpClient.post("/resources/sys/backupupload", params);
		return getResult(resultJSON);
	}
	
	/**
	 * 查询备份通讯录
	 * @return
	 * @throws Exception 
	 */
	public ResponseObject getAsyBackup() throws Exception{
		List<BasicNameValuePair> params = createReqParam();
		params.add(new BasicNameValuePair("OBJECT_ID",Cache.SID));
		params.add(new BasicNameValuePair("OBJECT_TYPE", "0"));
		params.add(new BasicNameValuePair("BACKUP_TYPE", "0"));
		resultJSON = HttpClient.post("/resources/sys/backupdownload", params);
		return getResult(resultJSON);
	}

	/**
	 * 本地通讯录 查询
	 * @param context
	 * @param nameStr
	 * @return
	 */
	public Cursor getLocalCursor(Context context, String nameStr){
		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection ={
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER
				};
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		// An empty name returns every contact. Any other text is wrapped for a substring LIKE
		// match, for example "li" becomes "%li%". A null name throws here. The caller owns the
		// returned cursor and must close it.
		if(!nameStr.equals("")){
			cursor = resolver.query(uri, projection,
					ContactsContract.Contacts.DISPLAY_NAME+" LIKE ?", new String[]{ "%"+nameStr+"%" },
					ContactsContract.Contacts.DISPLAY_NAME +" COLLATE LOCALIZED ASC" );
		}else{
			cursor = resolver.query(uri,projection, null, null,
				ContactsContract.Contacts.DISPLAY_NAME +" COLLATE LOCALIZED ASC");
		}
		
		return cursor;
	}
	
	/**
	 * 一键导入通讯录
	 * @param context
	 * @param itemMap
	 */
	public void exportBook(final Context context ,Map<String, LinkedHashMap<String, Contact>> itemMap,final Boolean isCover , String status) {
		//清楚重新写入新数据
		new Thread(){
			// The body runs on a new thread, so the outer method returns before any contact is
			// written.
			public void run() {
				super.run();
				List<Contact> list = new ArrayList<Contact>();
				// Nothing is collected unless the selection holds an entry for Cache.ORG_ID. When
				// it does, every entry of every inner map is flattened, not only that one.
				if(Cache.conPersonSel.get(Cache.ORG_ID)!=null){
					for (Iterator<Map.Entry<String, LinkedHashMap<String, Contact>>> iterator = Cache.conPersonSel
							.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry<String, LinkedHashMap<String, Contact>> entry = iterator
								.next();
						
						LinkedHashMap<String, Contact> contact_map=entry.getValue();
						for(Iterator<Map.Entry<String, Contact>> iterator2 = contact_map.entrySet().iterator(); iterator2.hasNext();){
							Map.Entry<String, Contact> entry_map = iterator2.next();
							Contact contact=new Contact();
							contact.setDeptId(entry_map.getKey());
							contact.setDeptName(entry_map.getValue().getDeptName());
							contact.setPhone(entry_map.getValue().getPhone());
							list.add(contact);
						}
					}
				}
				// Both selection caches are cleared even when nothing was collected, so the import
				// works only from the copied list.
				Cache.conPersonSel.clear();
				Cache.conUnitSel.clear();
				exportBook(context , list ,isCover);
			}} .start();
		
	}
	
	/**
	 * 一键导入通讯录
	 * @param context
	 * @param list
	 */
	public void exportBook(Context context ,List<Contact> list,Boolean isCover){
		Cursor cursor = null;
		Contact contact = null;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			contact = (Contact) iterator.next();
			try {
				String[] projection = { ContactsContract.Contacts._ID};
				// Contacts are matched by exact DISPLAY_NAME against deptName, and only the first
				// match's _ID is used.
				cursor = context.getContentResolver().query(Contacts.CONTENT_URI, projection, Contacts.DISPLAY_NAME +"=?", new String[]{ contact.getDeptName()}, null);
				if (cursor != null) {
					String contactId = null ;			
					if (cursor.moveToFirst()) {  
						int idColumn = cursor.getColumnIndex("_id");
						contactId = cursor.getString(idColumn);
					}
					// If there is no match, or isCover is set, a new raw contact is inserted even
					// when a contact with that name already exists. Otherwise only the mobile
					// number of that contact's first raw contact is updated. For example, a name
					// matching contact 42 with isCover false looks up the raw contacts whose
					// CONTACT_ID is 42 and updates the first one.
					if(contactId==null || contactId.equals("") || isCover ){
						insertBook(context, contact);
					}else{//不覆盖
						
						Cursor rawContactCursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID }, 
								RawContacts.CONTACT_ID + "=?", 
							    new String[] { String.valueOf(contactId) }, null
							);
						try {
							if (rawContactCursor.moveToFirst()) {
								//更新电话号码
								updateBook(context, rawContactCursor.getLong(0), contact);
							}
							}
							finally {
							rawContactCursor.close();
							}
						
					}
					
					cursor.close();
				}
			} catch (Exception e) {
				// Errors are caught per contact, so a failing entry is logged and the loop moves
				// on to the next.
				e.printStackTrace();
			}
		}
	}
	
	/** 单个插入通讯录
	 * @param context
	 * @param contact 
	 */
	public void insertBook(Context context ,Contact contact){
		try {
			ContentValues values = new ContentValues();
            //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId    
            Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);    
            // parseId reads the trailing numeric segment of the returned URI. That ID links the
            // name row and the phone row below to this raw contact.
            long rawContactId = ContentUris.parseId(rawContactUri);    
            // Clearing between rows stops one data row's columns from being written into the next.
            values.clear();    
              
            values.put(Data.RAW_CONTACT_ID, rawContactId);    
            //设置内容类型    
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);    
            //设置联系人名字    
            values.put(StructuredName.GIVEN_NAME, contact.getDeptName());    
            //向联系人URI添加联系人名字    
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);    
            values.clear();    
              
            values.put(Data.RAW_CONTACT_ID, rawContactId);    
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);    
            //设置联系人的电话号码    
            values.put(Phone.NUMBER, contact.getPhone());    
            //设置电话类型    
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);    
            //向联系人电话号码URI添加电话号码    
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);    
		} catch (Exception e) {
			// The three inserts are separate calls, not a batch. A failure after the first one
			// leaves the rows already written in place, and the exception is only logged.
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 单个更新通讯录电话号码
	 * @param context
	 * @param rawContactId
	 * @param contact
	 */
    public void updateBook(Context context , long rawContactId , Contact contact){
        ArrayList<ContentProviderOperation> opsList = new ArrayList<ContentProviderOperation>(); 

        // The selection limits the update to this raw contact's phone rows of type TYPE_MOBILE. If
        // it has no such row, zero rows match and nothing changes. Phone.DATA1 is the column
        // behind Phone.NUMBER.
        opsList.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI) 
            .withSelection(Data.RAW_CONTACT_ID+"=? AND "+ Data.MIMETYPE + " = ? AND "+Phone.TYPE+"=?", 
                new String[] { String.valueOf(rawContactId),Phone.CONTENT_ITEM_TYPE,String.valueOf(Phone.TYPE_MOBILE) }) //指定需要操作的联系人 
		    .withValue(Phone.DATA1, contact.getPhone()).build()); 
        
        try { 
            // Both checked batch failures are only logged, so the caller gets no sign that the
            // update failed.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, opsList);
        } catch (RemoteException e) {  
            e.printStackTrace(); 
        } catch (OperationApplicationException e) { 
            e.printStackTrace(); 
        } 

    }
	
	public RequestParams getCombineContactParams(String name) {
		// Requests a single page: page 1 with a page size of 999.
		RequestParams params = commonParams();
		params.put("SEARCH_PARTEN", name);
		params.put("PAGE_NO", 1);
		params.put("PAGE_SIZE", "999");
		return params;
	}
	
}
