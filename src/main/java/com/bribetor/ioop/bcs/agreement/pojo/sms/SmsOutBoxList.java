package com.bribetor.ioop.bcs.agreement.pojo.sms;

import com.bribetor.ioop.bcs.agreement.pojo.IMutual;
import com.bribetor.ioop.bcs.agreement.pojo.IRequestObject;
import com.bribetor.ioop.bcs.agreement.pojo.IResponseObject;

/**   
 * @Title SmsOutBoxList
 * @Description 已发送短信列表
 */
public interface SmsOutBoxList extends IMutual 
{
	/**
	 * Path for the sent-message listing; one entry's detail is fetched through
	 * SmsOutBoxDetail.SERVICE.
	 */
	public static final  String SERVICE= "/resources/sms/sms_out_box_list";
	
	public interface Request extends IRequestObject 
	{
    public static final  String USER_ID= "USER_ID";//string  32  否	当前用户id  
	}
	
	public interface Response extends IResponseObject 
	{
	  /**
	   * Holds the result as a JSON array rather than a single object.
	   */
	  public static final  String OUT_BOX_LIST= "OUT_BOX_LIST";//list  结果集 数组 JSON 数组 
    public static final  String CONTENT_ID= "CONTENT_ID";//string  32  是  短信内容编号
    
    public static final  String SEND_USER_ID= "SEND_USER_ID";//string  32  是  发送用户的编号
    
    public static final  String SEND_USER_NAME= "SEND_USER_NAME";//string  32  是 发送用户名字 
    
    public static final  String CONTENT_CREATE_TIME= "CONTENT_CREATE_TIME";//string  32  是  短信生成时间	Yyyy-MM-dd  
    
    public static final  String CONTENT= "CONTENT";//string  100  否	短信内容 
    
    public static final  String STATE= "STATE";//string  32	是	短信状态  -1已删除 0 待发送 1 已保存草稿 2 已发 3 已加入邮件队列 4 发送中 5 发送失败 6 消息发送包含有效电话号码 7 单载体/多载体回执失败 8 单载体/多载体回执成功 9 发送超时 10 定时  
    
    public static final  String CONTENT_SEND_TYPE= "CONTENT_SEND_TYPE";//string  32	是	短信发送类型 0 发件箱 1 草稿箱 2 国内 3 省内
    
    /**
     * Only this listing returns IS_CLOCK; the detail service takes it as a request key.
     */
    public static final  String IS_CLOCK= "IS_CLOCK";//string  32  否  对应定时短信表编号
	}
}
