package com.bribetor.ioop.bcs.agreement.pojo.contacts;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  通讯录接口公共定义
 */
public interface Contact extends IMutual {

}
