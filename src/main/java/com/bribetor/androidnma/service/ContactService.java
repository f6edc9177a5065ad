/*
 * Syncs an organization's units, departments and staff from the server into the local contact
 * database. A start with an "org_id" extra first checks ifNeedSync and the network. It then runs a
 * worker thread that fixes the table schema if needed and marks the org's timestamp as in
 * progress. The thread fetches units, the department tree and staff in that order, and marks the
 * org done or failed. Static flags record progress and errors across instances. ConBinder hands
 * bound clients this service instance.
 */
package com.bribetor.androidnma.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bribetor.androidnma.client.ContactClient;
import com.bribetor.androidnma.db.ContactDbHelper;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.bribetor.util.LogUtils;
import com.bribetor.util.NetworkHelper;
import com.bribetor.util.StringHelper;

import java.util.List;
import java.util.Map;

public class ContactService extends Service {
	/**
	 * Set to false after a sync fully succeeds; this file never sets it back to true.
	 */
	private static boolean isUpdate = true;
	/**
	 * This file only ever sets this flag to true, in the worker's catch block.
	 */
	private static boolean isError = false;
	private ContactClient client;
	private ContactDbHelper mDbHelper;
	private Context mContext;
	/**
	 * The same binder is returned to every client that binds.
	 */
	private IBinder iBinder = new ConBinder();

	private ResponseObject unitAllResInfo;
	private ResponseObject treeDepResInfo;
	private ResponseObject treeUserInfo;

	private List<Map<String, String>> treeAllUnit;
	private List<Map<String, String>> treeDepData;
	private List<Map<String, String>> treeUserData;
	/**
	 * True only for the short time between storing staff and the worker's finally block, which
	 * always clears it.
	 */
	private static boolean ifPersonFinish = false;

	@Override
	public IBinder onBind(Intent intent) {
		return iBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mDbHelper = new ContactDbHelper(mContext);
		// Opens the shared database through the static open() when the helper reports it closed.
		if (!mDbHelper.bIfDBOpen())
			ContactDbHelper.open();
		client = new ContactClient();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			final String orgId = intent.getStringExtra("org_id");
			Log.i("syncdev", orgId);
			if (ifNeedSync(orgId)) {
				//判断网络
				if (NetworkHelper.isConnected(this)) {
					try {
						// Network and database work run off the main thread, so onStartCommand
						// returns at once.
						new Thread() {

							@Override
							public void run() {
								boolean personFinished = false;
								try {
									if (mDbHelper == null) {
										mDbHelper = new ContactDbHelper(getApplicationContext());
									}
									if (!mDbHelper.bIfDBOpen()) {
										ContactDbHelper.open();
									}
									// If the table lacks the vidio_expiration_time column, it is
									// rebuilt, which removes its rows. asyUnitDepStaff then
									// refills it.
									if (!mDbHelper.isFieldExist("unit_dept_user", "vidio_expiration_time")) {
										mDbHelper.dropUNIT_DEPT_USER();
										mDbHelper.createUNIT_DEPT_USER();
									}

									// The empty marker records a sync in progress. ifNeedSync
									// treats any value other than "true" as needing a sync, so an
									// interrupted run is retried on the next start.
									mDbHelper.updateTimeStampInUnitAll(orgId, "");
									asyUnitAll();
									// Thread.sleep takes milliseconds, so this pauses 2 ms between
									// steps and 100 ms after the staff step.
									sleep(2);
									asyUnitDepTree(orgId);
									sleep(2);
									asyUnitDepStaff(orgId);
									// Set once staff are stored. The catch and finally blocks read
									// the local flag of this run to choose the marker value.
									personFinished = true;
									ifPersonFinish = true;
									sleep(100);
									isUpdate = false;
									// Once "true" is stored, later starts for this org skip the
									// sync unless it is the current Cache.ORG_ID.
									mDbHelper.updateTimeStampInUnitAll(orgId, "true");

									ContactDbHelper dbHelper = new ContactDbHelper(getApplicationContext());
									ContactDbHelper.open();
									Cursor mCursor = dbHelper.queryPersonByUserId(Cache.SID);
									String userName = "";
									String img = "";
									String userImg = "";
									if (mCursor != null && mCursor.getCount() > 0) {
										mCursor.moveToFirst();
										userName = mCursor.getString(mCursor.getColumnIndex("user_name"));
										img = mCursor.getString(mCursor.getColumnIndex("user_img"));
										// Keeps the image value up to the first "&", so
										// "a.png&v=3" gives "a.png". Without "&", userImg stays
										// "".
										if (StringHelper.isNotBlank(img) && img.contains("&")) {
											userImg = img.substring(0, img.indexOf("&"));
										}
										LogUtils.e("contact" + userName);
										LogUtils.e("contact" + userImg);
									}
									if (mCursor != null) {
										mCursor.close();
									}
									stopSelf();
								} catch (Exception e) {
									e.printStackTrace();
									// If staff were already stored and a later step fails, the
									// marker is set to "true"; otherwise it is set to "false".
									mDbHelper.updateTimeStampInUnitAll(orgId, personFinished ? "true" : "false");
									ifPersonFinish = false;
									isError = true;
								} finally {
									// This also covers throwables the catch does not take. For
									// example, a failure in the user lookup after staff are stored
									// leaves "true" from the catch and is skipped here.
									if (!personFinished)
										mDbHelper.updateTimeStampInUnitAll(orgId, personFinished ? "true" : "false");
									ifPersonFinish = false;
									stopSelf();
								}
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
						stopSelf();
					}
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The current org (Cache.ORG_ID) always syncs. For any other org, only a stored "true" skips
	 * the sync, so "" or "false" triggers one.
	 */
	public boolean ifNeedSync(String orgId) {
		if (orgId.equals(Cache.ORG_ID)) {
			return true;
		}
		String ifSync = mDbHelper.ifNeedSync(orgId);
		if (ifSync.equals("true")) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes the units only when the reply succeeds and the list is non-empty; an empty list
	 * leaves stored rows untouched. Client exceptions propagate to the worker's catch, and the two
	 * steps below follow the same pattern.
	 */
	public void asyUnitAll() throws Exception {
		unitAllResInfo = client.getUnitAll();
		if (unitAllResInfo != null && unitAllResInfo.getSuccess() == 0) {
			treeAllUnit = unitAllResInfo.getList("ORG_LIST");
			if (treeAllUnit != null && treeAllUnit.size() > 0) {
				mDbHelper.asyUnitAll(treeAllUnit);
			}
		}
	}

	public void asyUnitDepTree(String orgId) throws Exception {
		treeDepResInfo = client.getUnitDepTree(orgId);
		if (treeDepResInfo != null && treeDepResInfo.getSuccess() == 0) {
			treeDepData = treeDepResInfo.getList("DEPT_LIST");
			if (treeDepData != null && treeDepData.size() > 0) {
				mDbHelper.asyUnitDepTree(treeDepData, orgId);
			}
		}
	}

	public void asyUnitDepStaff(String orgId) throws Exception {
		treeUserInfo = client.getUnitDepUser(orgId);
		if (treeUserInfo != null && treeUserInfo.getSuccess() == 0) {
			treeUserData = treeUserInfo.getList("USER_LIST");
			if (treeUserData != null && treeUserData.size() > 0) {
				mDbHelper.asyUnitDepStaff(treeUserData, orgId);
			}
		}
	}

	public class ConBinder extends Binder {
		public ContactService getContactService() {
			return ContactService.this;
		}
	}
}
