package com.bribetor.ioop.bcs.agreement.pojo.schedule;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  日程接口公共定义
 */
public interface Schedule extends IMutual {

}
