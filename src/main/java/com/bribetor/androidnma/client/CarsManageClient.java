/*
 * Builds endpoint addresses and form parameters for a vehicle-booking, fleet and driver service.
 * Each operation comes as a pair: one method returns the address and a companion returns the
 * RequestParams to send there, and the caller combines the two when issuing the request. Addresses
 * are fixed resource paths appended to base URLs read once from configuration when the class
 * loads. Every parameter set starts from the inherited commonParams(), and every builder except
 * getToken(String) adds a COMMON_USER_TOKEN read from one static field, which only authParams
 * writes, so authentication has to run before the other builders can send a token.
 */
package com.bribetor.androidnma.client;

import com.bribetor.util.ConfigurationHelper;
import com.loopj.android.http.RequestParams;

public class CarsManageClient extends BaseClient {
	
	 /**
	  * Static, so one value is shared by every instance of this client; it is null until
	  * authParams first sets it, and each builder reads it at call time, so parameters built
	  * earlier keep whatever value it held then.
	  */
	 private static  String token;
	 /**
	  * Resolved once when the class loads and then final, so later changes to the carmanage.url
	  * property are not seen by this class; every booking, vehicle and driver address is built on
	  * it.
	  */
	 private final static  String SERVER_URL = ConfigurationHelper.getPropertyByStr("carmanage.url");
	 /**
	  * Used only by getToken(), so token creation can be pointed at a different base than the
	  * booking endpoints.
	  */
	 private final static String SERVER_TOKEN_URL = ConfigurationHelper.getPropertyByStr("server.url");
	 /**
	  * Public for use by callers outside this class; no method here reads it.
	  */
	 public final static String SERVER_UPLOAD_URL = ConfigurationHelper.getPropertyByStr("carmanagefile.url");
    
	 
	 /**
	  * 历史用车/待用车辆/ 
	  */
	 public String applyInfoListUrl(){
	      // Plain string concatenation: a base of X yields X/resources/apply/list, so a base that
	      // already ends with a slash produces a doubled slash in the path.
	      return SERVER_URL + "/resources/apply/list";
	 }
      /**
       * PAGE_SIZE comes from the inherited pageSize rather than an argument, so only the page
       * number and the list type vary per call; type is passed through unchanged to pick among the
       * lists named above.
       */
      public RequestParams applyInfoListParams(String pageNo,String type) {
    	    RequestParams params = commonParams();
            params.add("PAGE_NO", pageNo);
            params.add("PAGE_SIZE", pageSize);
            params.add("type", type);
            params.add("COMMON_USER_TOKEN", token);
            return params;
      }
      
      /**
       * 获取token
       * @return
       */
      public String getToken(){
    	return SERVER_TOKEN_URL + "/resources/commons/createToken";  
      }
      /**
       * Unlike every other builder in this class it attaches no COMMON_USER_TOKEN and sends only
       * the common fields plus the fixed appCode; it pairs with the getToken() address on the
       * separate token base.
       */
      public RequestParams getToken(String token){
    	  RequestParams params = commonParams();
    	  params.add("appCode", "6700");  
   	      return params;
      }
      
      /**
       * 申请提交
       */
      public String applaySave(){
    	  return SERVER_URL +"/resources/apply/save";
      }
      
      /**
       * 人为下一个审核人
       */
      public String addAduit(){
    	  return SERVER_URL +"/resources/apply/nextNode";
      }
      /**
       * Each user field is a single string, so when several reviewers are chosen, joining their
       * ids, names and numbers into one value is the caller's job.
       */
      public RequestParams addAduitParams(String userIds,String userNames,String applyInfoId,String auditOpnino,String userMdn){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
  		  params.add("userIds", userIds);
  		  params.add("userNames", userNames);
  		  params.add("applyInfoId", applyInfoId);
  		  params.add("auditOpnino", auditOpnino);
  		  params.add("userMdn", userMdn);
    	  return params;
      }
      /**
       * All values are sent exactly as given, so the time formats and the reviewer id, name and
       * phone strings must already be in the form the server expects; pair with applaySave().
       */
      public RequestParams applaySaveParams(String applyReason ,String beginTime,String endTime,String personNum,String desTinaTion,String applyInfoId,String auditUserIds,String auditUserPhones,String auditUserNames){
    	  RequestParams params =commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("applyReason", applyReason);//用车事由
		  params.add("beginTime", beginTime);//开始时间
		  params.add("endTime", endTime);//结束时间
		  params.add("personNum", personNum);//乘车人数
		  params.add("desTinaTion", desTinaTion);//目的地
		  params.add("applyInfoId", applyInfoId);
		  params.add("auditUserIds", auditUserIds);//审核人IDS
		  params.add("auditUserNames", auditUserNames);//审核人信息
		  params.add("auditUserPhones", auditUserPhones);//审核人电话
    	  return  params;
      }
      /**
       * 提交后的详情查看
       */
      public String applyView(){
    	  return SERVER_URL +"/resources/apply/view";
      }
      public RequestParams applyViewParams(String applyInfoId,String uType){
    	  RequestParams params =commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("uType", uType);
    	  params.add("applyInfoId", applyInfoId);
    	  return  params;
      }
      /**
       * 审核不通过
       */
      public String  auditNoPass(){
    	  return SERVER_URL +"/resources/apply/auditNoPass";
      }
      public RequestParams auditNoPassParams(String applyInfoId,String auditOpnino){
    	  RequestParams params =commonParams(); 
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("applyInfoId", applyInfoId);
    	  params.add("auditOpnino", auditOpnino);
    	  return  params;
      }
      /**
       * 审核通过
       */
      public String  auditPass(){
    	  return SERVER_URL +"/resources/apply/auditPass";
      }
      /**
       * Sends the same keys as auditNoPassParams, so whether an application is approved or
       * rejected depends only on which address, auditPass() or auditNoPass(), these parameters are
       * posted to.
       */
      public RequestParams auditPassParams(String applyInfoId,String auditOpnino){
    	  RequestParams params =commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("applyInfoId", applyInfoId);
    	  params.add("auditOpnino", auditOpnino);
    	  return  params;
      }
      /**
       *  申请审核一级审核不通过后撤回
       */
      public String auditNoPass1(){
    	  return SERVER_URL +"/resources/apply/auditNoPass1";
      }
      public RequestParams auditNoPass1Params(String applyInfoId){
    	  RequestParams params =commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("applyInfoId", applyInfoId);
    	  return  params;
      }
      /**
       * 申请状态为待确认，司机确认用车
       */
      public String confirm(){
    	  return SERVER_URL +"/resources/apply/confirmEnd";
      }
      public RequestParams confirmParams(String applyInfoId){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("applyInfoId", applyInfoId);
    	  return params;
      }
      /**
       * 查询用车时间段司机表"resources.driver.getUsableList",[v1:开始时间; v2:结束时间。]
       */
      public String driverSelectList(){
    	  return SERVER_URL +"/resources/driver/getUsableList";
      }
      
      /**
       * beginTime and endTime bound the usage window; pair with driverSelectList().
       */
      public RequestParams driverSelectListParams(String beginTime ,String endTime){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("beginTime", beginTime);
    	  params.add("endTime", endTime);
    	  return params;
      }
      /**
       * 车辆管理-查询用车时间段车辆表"resources.vehicles.getUsableList", [v1:开始时间; v2:结束时间; v3:车辆类型。]
       */
      public String carSelectList(){
    	  return SERVER_URL +"/resources/vehicles/getUsableList";
      }
      /**
       * Same window as driverSelectListParams plus a vehiclesType filter; pair with
       * carSelectList().
       */
      public RequestParams carSelectListParams(String beginTime ,String endTime,String vehiclesType){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("beginTime", beginTime);
    	  params.add("endTime", endTime);
    	  params.add("vehiclesType", vehiclesType);
    	  return params;
      }
      /**
       * 车辆类型
       */
      public String vehiclesTypeListUrl(){
    	  return SERVER_URL + "/resources/vehicles/typeList";
      }
      public RequestParams vehiclesTypeListParams(){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  return params;
      }
      /**
	  *车辆管理-提交"/resources/apply/auditPass1"
	  *（reserved1、reserved2 不发送）
	  */
	  public String submitVeh(){
		  return SERVER_URL +"/resources/apply/auditPass1";
	  }
	  public RequestParams submitVehParams(String applyInfoId,String reserved1,String reserved2,String vehiclesIds,String vehiclesNames,String auditOpnino){
		  RequestParams params = commonParams();
		  params.add("COMMON_USER_TOKEN", token);
		  params.add("applyInfoId", applyInfoId);
		  params.add("vehiclesIds",vehiclesIds);
		  params.add("vehiclesNames",vehiclesNames);
		  params.add("auditOpnino", auditOpnino);
		  return params;
	  }
      /**
       * 车辆信息管理查询列表
       */
      public String carManageList(){
    	  return SERVER_URL +"/resources/vehicles/list";
      }
      /**
       * An overload sharing its name with the address method carManageList(); the version taking
       * vehiclesType is the one that builds the parameters.
       */
      public RequestParams carManageList(String vehiclesType){
    	  RequestParams params = commonParams();
    	  params.add("vehiclesType",vehiclesType);
    	  params.add("COMMON_USER_TOKEN", token);
    	  return params;
      }
      
      /**
       * 车辆管理新增/修改
       */
      public String carManageSave(){
    	  return SERVER_URL +"/resources/vehicles/save";
      }
      /**
       * On each call all fifteen record fields are added after the token, whatever their values;
       * one builder serves both adding and editing, and the values are sent as the caller
       * formatted them. Pair with the no-argument carManageSave().
       */
      public RequestParams carManageSave(String vehiclesName,String vehiclesType,String engineNo ,String mileAge ,String vehiclesAge,
    		                                                String state,String plateNumber,String seatNum,String vehiclesPrice,String remark,String purchaseDate,String vehiclesColour,String vehiclesIcon,String vehiclesId,String objectId){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("vehiclesName",vehiclesName);
    	  params.add("vehiclesType",vehiclesType);
    	  params.add("engineNo",engineNo);
    	  params.add("mileAge",mileAge);
    	  params.add("vehiclesAge",vehiclesAge);
    	  params.add("state",state);
    	  params.add("plateNumber",plateNumber);
    	  params.add("seatNum",seatNum);
    	  params.add("vehiclesPrice",vehiclesPrice);
    	  params.add("remark",remark);
    	  params.add("purchaseDate",purchaseDate);
    	  params.add("vehiclesColour",vehiclesColour);
    	  params.add("vehiclesIcon",vehiclesIcon);
    	  params.add("vehiclesId",vehiclesId);
    	  params.add("objectId",objectId);
    	  return params;
      }
      /**
       * 车辆管理详情
       */
      public String carManageView(){
    	  return SERVER_URL +"/resources/vehicles/view";
      }
      public RequestParams carManageViewParams(String vehiclesId){
    	  RequestParams params = commonParams();
     	  params.add("COMMON_USER_TOKEN", token);
     	  params.add("vehiclesId",vehiclesId); 	  
    	  return params;
      }
  	 /**
     * 司机信息管理列表
     */
    public String driverManageList(){
    	  return SERVER_URL +"/resources/driver/list";
    }
    public RequestParams driverManageListParams(){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  return params;
    }
    /** 
     * 司机信息新增或者修改
     */
    public String driverManageSave(){
    	  return SERVER_URL +"/resources/driver/save";	    	  
    }
    /**
     * Overload of driverManageSave(): this version builds the parameters and always adds all
     * eleven driver fields after the token.
     */
    public RequestParams driverManageSave(String driverName,String driverSex,String drivingLicenseType,String drivingYears,String phoneNum,String driverAge,String state,
                                   String userId,String driverId,String driverIcon,String objectId ){
    	  RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
    	  params.add("driverName",driverName);
    	  params.add("driverSex",driverSex);
    	  params.add("drivingLicenseType",drivingLicenseType);
    	  params.add("drivingYears",drivingYears);
    	  params.add("phoneNum",phoneNum);
    	  params.add("driverAge",driverAge);
    	  params.add("state",state);
    	  params.add("userId",userId);		
    	  params.add("driverId",driverId);
    	  params.add("driverIcon",driverIcon);
    	  params.add("objectId",objectId);
    	  return params;
    }
     /**
      * 司机信息详情
      */
    public String driverManageView(){
    	  return SERVER_URL +"/resources/driver/view";	
    }
    public RequestParams driverManageViewParams(String driverId){
 	      RequestParams params = commonParams();
	      params.add("driverId", driverId);
	      params.add("COMMON_USER_TOKEN", token);
	      return params;
    }
    
   
    
      /**
       * 用户认证
       */
     public String authUrl(){
    	 return SERVER_URL + "/resources/vehicles/auth";
     }
	/**
	 * Stores the given token in the shared static field before building its own parameters, so
	 * this request and every later builder on any instance send it.
	 */
	public RequestParams authParams(String token2) {
		// Must come before the add below, because that line reads the static field rather than
		// token2; with the two swapped, this request would carry the previous token.
		CarsManageClient.token = token2;
		RequestParams params = commonParams();
    	  params.add("COMMON_USER_TOKEN", token);
		return params;
	}

}
