package com.bribetor.ioop.bcs.agreement.pojo;

/**
 * 
 *         请求接口
 *         decription:各服务的 Request 键名接口的父接口(与 IResponseObject 对应)
 */
public interface IRequestObject extends IMutual{

}
