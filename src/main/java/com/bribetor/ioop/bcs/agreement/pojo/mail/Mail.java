package com.bribetor.ioop.bcs.agreement.pojo.mail;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  邮件接口公共定义
 */
public interface Mail extends IMutual {

}
