package com.bribetor.ioop.bcs.agreement.pojo.ebulletin;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  公告接口公共定义
 */
public interface EBulletin extends IMutual {

}
