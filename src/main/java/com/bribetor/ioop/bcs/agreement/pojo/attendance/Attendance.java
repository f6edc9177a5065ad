package com.bribetor.ioop.bcs.agreement.pojo.attendance;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  考勤接口公共定义
 */
public interface Attendance extends IMutual {

}
