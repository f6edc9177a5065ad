package com.bribetor.androidnma.client;

import com.loopj.android.http.RequestParams;

/**维群Client
 * @description 维群线上
 *
 */
public class WQClient extends BaseClient {
	
	public RequestParams getPersonListParams(String orgId,String subOrgFlag){
		return commonParams();
	}
	
	/**维群在线上传个人当前位置
	 * @param userId
	 * @param longitude 经度
	 * @param latitude 纬度
	 * @param locationTitle 位置文字描述
	 * @param eventTime 时间
	 * @param locationType 定位类型
	 */
	public RequestParams reportPosition(String userId, String longitude, String latitude, String locationTitle, String eventTime,String locationType){
		return commonParams();
	}
	
	/**维群在线获取个人当前位置
	 * @param userId 用户ID
	 * @param param
	 */
	public RequestParams getPosition(String userId ,String param){
		return commonParams();
	}
	
	/**维群在线获取个人轨迹列表
	 * @param userId 用户ID
	 * @param startTime 起始时间
	 * @param endTime 结束时间
	 * @param pageNo 当前页码
	 * @param pageSize 每页条数
	 */
	public RequestParams getTraceList(String userId ,String startTime,String endTime,String pageNo,String pageSize){
		return commonParams();
	}
}
