package com.bribetor.ioop.bcs.agreement.pojo.netmail;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  网络邮箱接口公共定义
 */
public interface NetMail extends IMutual {

}
