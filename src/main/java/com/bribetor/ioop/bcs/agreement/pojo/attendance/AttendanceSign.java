package com.bribetor.ioop.bcs.agreement.pojo.attendance;

import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**
 * 行为接口名称: ATTENDANCE_SIGN<br>
 * 功能说明: 员工考勤签到<br>
 */
public interface AttendanceSign extends Attendance{
	
	/** 服务名称 */
	public static final String SERVICE = "/resources/attendance/sign";
	
	/** 客户端请求参数对象 */
	public static interface Request extends IRequestObject {
		/** 坐标串 */
		public static final String COORDINATE = "COORDINATE";
		/** 考勤类型  1：上班；2：下班考勤 */
		public static final String TYPE = "TYPE";
    }
	
	/** 服务端返回参数对象 */
	public static interface Response extends IResponseObject {
		
	}
}
