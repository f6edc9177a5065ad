package com.bribetor.ioop.bcs.agreement.pojo.mission;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  任务接口公共定义
 */
public interface Mission extends IMutual {

}
