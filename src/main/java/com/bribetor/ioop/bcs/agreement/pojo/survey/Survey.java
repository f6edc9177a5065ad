package com.bribetor.ioop.bcs.agreement.pojo.survey;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;

/*
 *  问卷调查接口公共定义
 */
public interface Survey extends IMutual {

}
