package com.bribetor.ioop.bcs.agreement.pojo.meeting;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  会议接口公共定义
 */
public interface Meeting extends IMutual {

}
