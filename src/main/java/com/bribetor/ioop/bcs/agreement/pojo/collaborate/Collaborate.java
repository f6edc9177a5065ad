package com.bribetor.ioop.bcs.agreement.pojo.collaborate;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  审批接口公共定义
 */
public interface Collaborate extends IMutual {

}
