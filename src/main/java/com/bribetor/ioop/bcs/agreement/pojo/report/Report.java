package com.bribetor.ioop.bcs.agreement.pojo.report;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  汇报接口公共定义
 */
public interface Report extends IMutual {

}
