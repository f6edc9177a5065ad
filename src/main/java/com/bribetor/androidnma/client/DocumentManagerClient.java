/*
 * Builds RequestParams on commonParams for document-manager actions: listing, adding a folder,
 * moving and deleting. Nothing is sent from here.
 */
package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

public class DocumentManagerClient extends BaseClient {
	
	public RequestParams getDocumentListParam(String fwqId, String group, String keyWord) throws Exception {
		RequestParams param = commonParams();
		param.add("ID", fwqId);
		param.add("GROUP", group);
		param.add("SEARCHTITLE", keyWord);
		return param;
		
	}
	
	public RequestParams addDocumentFolderParam(String docId, String folderId) throws Exception {
		RequestParams param = commonParams();
		param.add("ID", docId);
		param.add("NAME", folderId);
		// GROUP is fixed at "1" here, while the list and delete builders take it from the caller.
		// The folderId argument goes out as NAME.
		param.add("GROUP", "1");
		return param;
	}
	
	/**移动
	 * @param docId  文件Id
	 * @param ficId  文件夹Id
	 * @return
	 * @throws Exception
	 */
	public RequestParams moveDocumentParams(String docId, String ficId) throws Exception {
		RequestParams param = commonParams();
		// SRCLIST carries the document ID and TARGET the destination folder ID.
		param.add("SRCLIST", docId);
		param.add("TARGET", ficId);
		return param;
	}
	/**
	 * 刪除
	 * @param fwqId
	 * @param group
	 * @param deleteIds 删除文件Id
	 * @return
	 * @throws Exception
	 */
	public RequestParams deleteDocumentParams(String fwqId , String group , String deleteIds) throws Exception {
		RequestParams param = commonParams();
		param.add("ID", fwqId);
		param.add("GROUP", group);
		param.add("DELETE_IDS", deleteIds);
		return param;
	}
}
