package com.bribetor.ioop.bcs.agreement.pojo.sys;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  系统接口公共定义
 */
public interface Sys extends IMutual {

}
