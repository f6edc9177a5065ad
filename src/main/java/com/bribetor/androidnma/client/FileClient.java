/*
 * Deletes attachments at the address in Cache.ATTACHMENT_DELETE_ADDRESS, either synchronously with
 * deleteFile or by building RequestParams for a caller to send. Both paths send fileId and type.
 */
package com.bribetor.androidnma.client;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.bribetor.util.Cache;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FileClient extends BaseClient {
	
	/**
	 * Read from Cache when the client is created, so a later change to the cached address does not
	 * reach an existing instance.
	 */
	public String url = Cache.ATTACHMENT_DELETE_ADDRESS;

    /**
     * 删除附件
     * @param key
     * @param id
     * @return
     */
    public ResponseObject deleteFile(String key , String id) throws Exception{
    	List<BasicNameValuePair> params = createReqParam();
    	params.add(new BasicNameValuePair("fileId", key));
		params.add(new BasicNameValuePair("type", id));
		resultJSON = HttpClient.postParticular(url,params);
		// Any text before the first {" is dropped so that getResult receives the JSON object. If
		// the marker is missing, indexOf returns -1 and substring throws to the caller.
		int start = resultJSON.indexOf("{\"");
		resultJSON = resultJSON.substring(start);
	    return getResult(resultJSON);
    }
    
    /**
     * 删除附件
     * @param key
     * @param id
     * @return
     */
    public RequestParams deleteFileParams(String key , String id){
    	RequestParams params = commonParams();
    	params.add("fileId", key);
    	params.add("type", id);
    	return params;
    }
	
}
