package com.bribetor.ioop.bcs.agreement;

import java.io.Serializable;

/**
 * 
 *         协议标记接口
 *         decription:协议层的所有类型(请求/响应对象、接口定义、解析器)都可序列化
 */
public interface Agreement extends Serializable{

}
