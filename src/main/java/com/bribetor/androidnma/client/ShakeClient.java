/*
 * Builds attendance and shake requests in two ways. Methods returning ResponseObject add fields to
 * the list from createReqParam, post it to an attendance endpoint through HttpClient, store the
 * reply in the inherited resultJSON, and parse it with getResult. Methods returning RequestParams
 * start from commonParams() and hand the result to the caller to send. resultJSON must be assigned
 * before getResult reads it, which is why each posting method assigns it first.
 */
package com.bribetor.androidnma.client;

import android.text.TextUtils;

import com.bribetor.http.HttpClient;
import com.bribetor.ioop.bcs.agreement.pojo.ResponseObject;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 摇一摇数据
 */
public class ShakeClient extends BaseClient {
    /***
     * 假日列表界面返回数据获取
     * @param SEARCHTIME
     * @param param
     * @return
     */
    public RequestParams getWdshList(String SEARCHTIME, String param) {
        return this.commonParams();
    }


    /***
     * 假日申请提交返回数据
     * @param subFlag
     * @param param
     * @return
     */
    public RequestParams savePostil(String subFlag, String param) {
        return this.commonParams();
    }

    /***
     * 获取是否打卡标志列表
     * @param dateTime 日期yyyy-MM-dd
     * @return
     */
    public ResponseObject getShakeList(String dateTime) throws Exception {
        // SEARCHTIME is sent exactly as given; the doc comment expects yyyy-MM-dd, but nothing
        // here checks it.
        List<BasicNameValuePair> params = this.createReqParam();
        params.add(new BasicNameValuePair("SEARCHTIME", dateTime));
        // The raw reply goes into the shared resultJSON field and is then parsed, so a later call
        // on the same client replaces it.
        resultJSON = HttpClient.post("/resources/attendance/list", params);
        return getResult(resultJSON);
    }


    /***
     * 获取某月某天考勤数据
     * @param param
     * @return
     */
    public RequestParams getCalendarListAMonth(String param) {
        return this.commonParams();
    }

    /***
     * 获取某人某天的考勤内容
     * @param param
     * @return
     */
    public RequestParams getDataOfSomeday(String param) {
        return this.commonParams();
    }


    /***
     * 获取统计数据
     * @param param
     * @return
     */
    public RequestParams getDetail(String param) {
        return this.commonParams();
    }


    /***
     * Wifi值
     * @return
     */
    public RequestParams getAttPoints() {
        return this.commonParams();
    }


    /***
     * 删除考勤点绑定的wifi
     * @return
     */
    public RequestParams delWifi(String param) {
        return this.commonParams();
    }

    /***
     * 执行wifi考勤
     * @return
     */
    public RequestParams signByWifi(String param) {
        return this.commonParams();
    }

    /***
     * 执行gps考勤
     * @param COORDINATE 坐标
     * @param TYPE 类型：0 上班卡，1 下班卡，2 外出卡，3 加班卡
     * @return
     */
    public ResponseObject saveLocation(String COORDINATE, String TYPE) throws Exception {
        // COORDINATE is always sent, even when null or empty.
        List<BasicNameValuePair> params = this.createReqParam();
        params.add(new BasicNameValuePair("COORDINATE", COORDINATE)); // 坐标
        // TextUtils.isEmpty is true for null or "", so in either case the request carries no TYPE
        // field at all.
        if (!TextUtils.isEmpty(TYPE)) {
            params.add(new BasicNameValuePair("TYPE", TYPE));// 0 上班卡，1 下班卡，2 外出卡，3 加班卡
        }
        resultJSON = HttpClient.post("/resources/attendance/sign", params);
        return getResult(resultJSON);
    }


    /**
     * 执行gps考勤
     */
    public RequestParams saveLocation(String COORDINATE, String TYPE, String sj, String xj, String bd, String param) {
        // Unlike the posting overload, this one always adds TYPE, even when it is null or empty.
        RequestParams params = this.commonParams();
        params.add("COORDINATE", COORDINATE); // 坐标
        params.add("TYPE", TYPE);// 0 上班卡，1 下班卡，2 外出卡， 3 加班卡
        return params;
    }


    /***
     * 获取已绑定考勤点wifi列表
     * @return
     */
    public RequestParams getBindWifiList() {
        return this.commonParams();
    }

    /***
     * 考勤点wifi绑定
     * @return
     */
    public RequestParams addWifi(String param1, String param2, String param3) {
        return this.commonParams();
    }

    /***
     * 获取摇一摇Wifi绑定的考勤点
     * @return
     */
    public ResponseObject getSignList(String time) throws Exception {
        // Posts to the attendance info endpoint with the query time, using the same
        // store-then-parse path as the other posting methods.
        List<BasicNameValuePair> params = this.createReqParam();
        params.add(new BasicNameValuePair("SEARCHTIME", time)); // 查询时间
        resultJSON = HttpClient.post("/resources/attendance/info", params);
        return getResult(resultJSON);
    }

    /***
     * 获取考勤点
     * @return
     */
    public RequestParams getAttPoint(String param) {
        return this.commonParams();
    }
}
