/*
 * Runs the list searches behind a search screen: mail, notices, documents, collaboration items,
 * document reads, surveys, reports, work plans and missions. Each search method posts one request
 * through AsyncHttpclient. Its response handler then fills a list the caller passed in, replacing
 * the rows on a reload or appending them on load-more. After a successful response the handler
 * calls updateAdapter on the DealingData listener, stops the ZListView refresh and shows the
 * caller's no-data layout if the list is empty; most handlers also enable load-more only when
 * NEXT_PAGE is not empty. The paging state (pageUpNum, pageNum, pageNextNum) and resInfo and msg
 * are shared by all the searches, so a response of one type changes the page that the next request
 * of another type asks for.
 */
package com.bribetor.androidnma.activityzhjy.search;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.client.DocClient;
import com.bribetor.androidnma.client.DocReadCilent;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.androidnma.client.MissionClient;
import com.bribetor.androidnma.client.NoticeClient;
import com.bribetor.androidnma.client.ReportClient;
import com.bribetor.androidnma.client.SurveyClient;
import com.bribetor.androidnma.client.WorkplanClient;
import com.bribetor.androidnma.domain.MailListInfo;
import com.bribetor.androidnma.domain.MissionListInfo;
import com.bribetor.androidnma.domain.ReportListInfo;
import com.bribetor.androidnma.domain.WorkplanListInfo;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.zlistview.widget.ZListView;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.bribetor.util.TimeHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Every handler changes the caller's list object in place with clear, add and addAll, so the
 * adapter the caller refreshes in updateAdapter has to be backed by that same list object.
 */
public class SearchInterface extends BaseActivity {
    /**
     * Holds the REPORT_LIST rows of the latest successful report response; getReportListData reads
     * it back within the same callback, and no other method here uses it.
     */
    private List<Map<String, String>> tmpList;
    /**
     * Callback target for every search; handlers call it in finally blocks and on failure or
     * cancel paths without a null check, so it must be set before the first response arrives.
     */
    private DealingData mDealingDataListener;
    private MailClient mailClient = new MailClient();
    /**
     * This is the page requested on "load more" by the mail, doc, collaborate, docRead, report,
     * plan and mission searches; a reload ("00A", or arg -1) always asks for page 1. It starts at 2
     * because page 1 is what a reload fetches. The mail, notice, doc, collaborate, docRead, report,
     * plan and mission responses set it, from NEXT_PAGE, and one field is shared by every search
     * type.
     */
    private int pageUpNum = 2;
    /**
     * One client per search type; in this class each one is used only to build the parameter set
     * for its own endpoint, while the page numbers come from the shared paging fields.
     */
    private NoticeClient mNoticeClient = new NoticeClient();
    private DocClient mClient = new DocClient();
    private CollborateClient mcollborateClient = new CollborateClient();
    private DocReadCilent docReadClient = new DocReadCilent();
    private SurveyClient surveryclient = new SurveyClient();
    private ReportClient reportClient = new ReportClient();
    private WorkplanClient workplanClient = new WorkplanClient();
    private MissionClient missonClient = new MissionClient();
    /**
     * Handlers read the field when they finish, not when the request starts, so a listener set
     * while a request is pending receives that request's updateAdapter call.
     */
    public void setmDealingDataListener(DealingData pDealingDataListener) {
        mDealingDataListener = pDealingDataListener;
    }

    /**
     * Loads one page of the mail search into mailListInfo. mPullOrUp "00A" asks for page 1 and
     * clears the list on success; any other value asks for pageUpNum and appends. Each row becomes
     * a MailListInfo whose sort bucket comes from judgeDate.
     */
    public void getMailData(final String mailType,final String mPullOrUp, final String mailTitle, final ArrayList<MailListInfo> mailListInfo, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        // The page is chosen when the request is built, so a pageUpNum set by another search's
        // response also applies here; e.g. after any response with NEXT_PAGE "3", a mail load-more
        // asks for page 3.
        AsyncHttpclient.post("/resources/mail/list", mailClient.getMailListParams(mailType,mPullOrUp.equals("00A")?"1":String.valueOf(pageUpNum) ,mailTitle),new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // A reload clears the caller's list only after a successful response arrives, so
                // the adapter keeps the old rows if the request fails.
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    resInfo = getResult(response);
                    // NEXT_PAGE is read before resInfo is checked for null; a null result throws
                    // here, the catch logs it, and the finally block then works with the
                    // pageNextNum left by the previous response.
                    pageNextNum=resInfo.getString("NEXT_PAGE");
					// A NEXT_PAGE that is not a number makes parseInt throw, so the list is
					// neither cleared nor extended and only the finally block runs.
					if (pageNextNum != null && !pageNextNum.equals(""))
						pageUpNum = Integer.parseInt(pageNextNum);
                    // The success check comes after NEXT_PAGE is read, so a result that is not a
                    // success still moves pageUpNum when it carries a NEXT_PAGE.
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        if (mPullOrUp.equals("00A")) {
                            if (mailListInfo != null && mailListInfo.size() > 0) {
                                mailListInfo.clear();
                            }
                        }
                        // With MAIL_LIST missing or empty, a reload leaves the list empty and the
                        // finally block shows the no-data layout.
                        List<Map<String, String>> maillist = resInfo.getList("MAIL_LIST");
                        if (maillist != null && maillist.size() > 0) {
                            for (int i = 0; i < maillist.size(); i++) {
                                String MailTitle = maillist.get(i).get("MAIL_TITLE");
                                String SendTime = maillist.get(i).get("SEND_TIME");
                                // Keeps only the text before the first space, e.g. "D T" becomes
                                // "D". A SEND_TIME with no space, or a missing one, throws here;
                                // the catch logs it and the rows already added for earlier indexes
                                // stay in the list.
                                String Sendtime = SendTime.substring(0, SendTime.indexOf(" "));
                                String Read_Flag = maillist.get(i).get("READ_FLAG");
                                String MailStep = maillist.get(i).get("MAIL_STEP");
                                String Attach = maillist.get(i).get("ATTACHS");
                                String MailId = maillist.get(i).get("MAIL_ID");
                                String uids = maillist.get(i).get("UIDS");
                                // Sort bucket from judgeDate: 1 for today, 2 for yesterday, 3 for
                                // two days ago, 4 for any other date.
                                int today = judgeDate(Sendtime);
                                MailListInfo lmail = new MailListInfo();
                                lmail.setMailIcon(0);// 设置邮件图标id（打开、关闭）
                                lmail.setMailTitle(MailTitle);
                                lmail.setMailTime(Sendtime);
                                lmail.setMailSender(maillist.get(i).get("MAIL_SEND"));
                                lmail.setMailId(MailId);
                                lmail.setMailSort(today);// 排序
                                lmail.setCheckState(false);// 是否选中
                                lmail.setAttach(Attach);
                                lmail.setReadFlag(Read_Flag);
                                lmail.setMailStep(MailStep);
                                // The position is the index within this page's MAIL_LIST, not
                                // within mailListInfo, so on load-more it restarts at 0 for the
                                // appended rows.
                                lmail.setPosition(i);
                                lmail.setHeadIds(uids);
                                mailListInfo.add(lmail);
                            }
                        }
                    } else {
                        // msg is shared; a message left by an earlier response is kept, and only a
                        // blank one is replaced by the default text before requestFailTips.
                        if (StringHelper.isBlank(msg))msg = "获取数据失败！";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mDealingDataListener.updateAdapter();
                    mPullToRefreshListView.stopRefresh();
                    // This handler only shows the no-data layout; it never hides it, and mail's
                    // onStart does not hide it either.
                    if (mailListInfo.size() < 1) {
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                    // Load-more stays enabled only while the server sends a non-empty NEXT_PAGE;
                    // pageNextNum has to be non-null by this point, or equals throws inside the
                    // finally block.
                    if (pageNextNum.equals(""))
                        mPullToRefreshListView.setPullLoadEnable(false);
                    else
                        mPullToRefreshListView.setPullLoadEnable(true);
                }
            }

            // On a network or HTTP failure the list, pageUpNum and the load-more setting are left
            // as they were; only the refresh is stopped and the adapter notified.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }
        }, true);
    }

    /**
     * Compares sendtime as text with TimeHelper dates, so it only matches when sendtime uses the
     * same format as TimeHelper.getCurrentDate. For example, with current date D, a sendtime equal
     * to addDay(D, -1) returns 2, and one equal to addDay(D, -5) returns 4.
     */
    private int judgeDate(String sendtime) {
        String yestoday = TimeHelper.addDay(TimeHelper.getCurrentDate(), -1);
        String twodayago = TimeHelper.addDay(TimeHelper.getCurrentDate(), -2);
        int today = 0;
        // Checked in the order today, yesterday, two days ago; the first match wins, and the
        // fallback 4 also covers dates in the future.
        if (TimeHelper.getCurrentDate().equals(sendtime))
            today = 1;
        else if (yestoday.equals(sendtime))
            today = 2;
        else if (twodayago.equals(sendtime))
            today = 3;
        else
            today = 4;
        return today;
    }

    /**
     * Loads a page of notices into mNoticeDataList. Unlike most searches it asks for the shared
     * pageNum, not pageUpNum, and never changes pageNum itself; in this class only the report and
     * plan handlers set pageNum.
     */
    public void callRest(String needType, String typeId, final String serachTitle,
                         final List<Map<String, String>> mNoticeDataList, final LinearLayout mListViewNoDataLL,
                         final ZListView mPullToRefreshListView) {
        AsyncHttpclient.post("/resources/ebulletin/allList", mNoticeClient.getListDataParams(needType,
                        typeId, serachTitle, pageNum),
                new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Log.i("NMARest", "\n response:\n" + response);
                        try {
                            resInfo = getResult(response);
                            if (resInfo != null && resInfo.getSuccess() == 0) {
                                List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                                // The list is cleared whenever pageNum is "1", so while pageNum
                                // stays at "1" every call replaces the rows instead of appending
                                // them.
                                if (pageNum.equals("1")) {
                                    mNoticeDataList.clear();
                                }
                                list = resInfo.getList("BULLETIN_LIST");
                                mNoticeDataList.addAll(list);
                                // NEXT_PAGE moves pageUpNum, which this method does not use for
                                // its own requests but the other searches do.
                                pageNextNum = resInfo.getString("NEXT_PAGE");
                                if (pageNextNum != null && !pageNextNum.equals(""))
                                    pageUpNum = Integer.parseInt(pageNextNum);
                            } else {
                                // The server message is shown with all spaces removed, e.g. "a b"
                                // shows as "ab". If getMsg returns null, replaceAll throws and the
                                // catch shows the default toast instead.
                                if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg().replaceAll(" ", ""))) {
                                    msg = resInfo.getMsg().replaceAll(" ", "");
                                } else if (StringHelper.isBlank(msg)) {
                                    msg = "获取列表失败!";
                                }
                                showToast(activity,msg,Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        } finally {
                            mDealingDataListener.updateAdapter();
                            mPullToRefreshListView.stopRefresh();
                            if (mNoticeDataList.size() < 1) {
                                mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                                mListViewNoDataLL.setVisibility(View.VISIBLE);
                            }
                            if (pageNextNum.equals(""))
                                mPullToRefreshListView.setPullLoadEnable(false);
                            else
                                mPullToRefreshListView.setPullLoadEnable(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.i("NMARest", "\n errorResponse:\n" + responseString);
                        try {
                            msg = "获取列表失败!";
                            showToast(activity, msg, Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        } finally {
                            mPullToRefreshListView.stopRefresh();
                            mDealingDataListener.updateAdapter();
                            // On failure, the no-data layout is shown only when the list is empty
                            // and no search text was given; a failed search with text leaves the
                            // placeholder off.
                            if (mNoticeDataList.size() < 1
                                    && (serachTitle == null || serachTitle.equals("")) && mListViewNoDataLL != null) {
                                mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                                mListViewNoDataLL.setVisibility(View.VISIBLE);
                            }
                            if (mPullToRefreshListView != null) {
                                mPullToRefreshListView.stopRefresh();
                                if (pageNextNum.equals(""))
                                    mPullToRefreshListView.setPullLoadEnable(false);
                                else
                                    mPullToRefreshListView.setPullLoadEnable(true);
                            }
                        }
                    }

                    // Cancel skips updateAdapter and the empty check; it only stops the refresh
                    // and asks the caller to dismiss its progress indicator.
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        mPullToRefreshListView.stopRefresh();
                        mDealingDataListener.dismissprogress();
                    }


                }, true);
    }

    /**
     * Loads a page of documents into mList. arg -1 asks for page 1 and clears the list on success;
     * any other arg appends the page numbered pageUpNum. A blank Cache.DOC_IS_READ is sent as an
     * empty string.
     */
    public void getDocListData(final int arg, String docKind, String docType, String searchText, final List<Map<String, String>> mList, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        AsyncHttpclient.post("/resources/doc/doc_list", mClient.getListParams(
                docKind, docType, StringHelper.isBlank(Cache.DOC_IS_READ) ? "" : Cache.DOC_IS_READ, searchText,
                arg == -1 ? "1" : String.valueOf(pageUpNum)), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    resInfo = getResult(response);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        // Here NEXT_PAGE is read only on a successful result, so a failed one
                        // keeps the previous pageNextNum and with it the previous load-more
                        // setting.
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                        if (pageNextNum != null && !pageNextNum.equals(""))
                            pageUpNum = Integer.parseInt(pageNextNum);
                        if (arg == -1) {
                            mList.clear();
                        }
                        List<Map<String, String>> tlist = resInfo.getList("DOC_LIST");
                        mList.addAll(tlist);
                        // The loop covers all of mList, not only the new rows, so every row's
                        // DOC_DEPT is set to Cache.ORG_DISPLAY_NAME, replacing any value the
                        // server sent.
                        for (Map<String, String> map : mList) {
                            map.put("DOC_DEPT", Cache.ORG_DISPLAY_NAME);
                        }
                    } else {// 请求失败，向用户提供信息
                        if (StringHelper.isBlank(msg))msg = "数据获取失败！";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mDealingDataListener.updateAdapter();
                    mPullToRefreshListView.stopRefresh();
                    if (mList.size() < 1) {
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                    if (pageNextNum.equals(""))
                        mPullToRefreshListView.setPullLoadEnable(false);
                    else
                        mPullToRefreshListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }
        }, true);
    }


    /**
     * Loads a page of collaboration items. arg -1 asks for page 1 and clears mcolList on success.
     * The first list parameter is always sent empty, and the rows are read from the DOC_LIST key,
     * the same key the document search uses.
     */
    public void loadCollborateListData(final int arg, String typestr, String sercharTitle, final List<Map<String, String>> mcolList, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        try {
            AsyncHttpclient.post("/resources/collaborate/collaborate_list", mcollborateClient.getListParams(
                    "", typestr, sercharTitle, arg == -1 ? "1" : String.valueOf(pageUpNum)), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    // The no-data layout is hidden when the request starts; the success handler
                    // shows it again if the list is still empty.
                    mListViewNoDataLL.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        resInfo = getResult(response);
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            if (arg == -1) {
                                mcolList.clear();
                            }
                            pageNextNum = resInfo.getString("NEXT_PAGE");
                            if (pageNextNum != null && !pageNextNum.equals(""))
                                pageUpNum = Integer.parseInt(pageNextNum);
                            List<Map<String, String>> tlist = resInfo.getList("DOC_LIST");
                            mcolList.addAll(tlist);
                        } else {
                            /*判断是否有自定义信息 Error信息*/
                            if (!msg.contains(":")) {
                                // A msg without a colon goes to requestFailTips, with the default
                                // text when blank. A null msg makes contains throw, which lands in
                                // the catch and passes the same default text.
                                if (StringHelper.isBlank(msg)) msg = "获取列表数据失败！";
                                requestFailTips(resInfo, msg);
                            } else {
                                // With a colon, only the text after the first colon is shown, as
                                // an INFO toast; e.g. "code:text" shows "text" and also leaves msg
                                // as "text" for later responses.
                                msg = msg.substring(msg.indexOf(":") + 1, msg.length());
                                showToast(activity,msg,Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        requestFailTips(null, "获取列表数据失败！");
                    } finally {
                        mDealingDataListener.updateAdapter();
                        mPullToRefreshListView.stopRefresh();
                        if (mcolList.size() < 1) {
                            mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                            mListViewNoDataLL.setVisibility(View.VISIBLE);
                        }
                        if (pageNextNum.equals(""))
                            mPullToRefreshListView.setPullLoadEnable(false);
                        else
                            mPullToRefreshListView.setPullLoadEnable(true);
                    }
                }

                // This failure path leaves the no-data layout hidden by onStart, even when the
                // list is empty, and keeps the load-more setting.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    throwable.printStackTrace();
                    requestFailTips(null, "获取列表数据失败！");
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }, true);
        } catch (Exception e) {
            // Catches an exception from building the parameters or from the post call itself,
            // before any callback runs; here dismissprogress is called instead of updateAdapter.
            e.printStackTrace();
            requestFailTips(null, "获取列表数据失败！");
            mPullToRefreshListView.stopRefresh();
            mDealingDataListener.dismissprogress();
        }
    }

    /**
     * An arg of -1 clears the list on success. A failed response also finishes the activity.
     */
    public void loaddocReadData(final int arg, String readType, String readTitle, final List<Map<String, String>> list, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        // A reload is arg -1, as in the document search; the rows come from DOCREAD_LIST.
        AsyncHttpclient.post("/resources/doc/doc_read", docReadClient.getListParams(
                readType, readTitle, arg == -1 ? "1" : String.valueOf(pageUpNum)), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mListViewNoDataLL.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    resInfo = getResult(response);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        if (arg == -1) {
                            list.clear();
                        }
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                        if (pageNextNum != null && !pageNextNum.equals(""))
                            pageUpNum = Integer.parseInt(pageNextNum);
                        List<Map<String, String>> tlist = resInfo.getList("DOCREAD_LIST");
                        list.addAll(tlist);
                    } else {// 请求失败，向用户提供信息
                        if (StringHelper.isBlank(msg))msg = "数据获取失败！";
                        requestFailTips(resInfo, msg);
                        // finish only requests that this activity close; the finally block below
                        // still runs its adapter and list view calls afterwards.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                    finish();
                } finally {
                    mDealingDataListener.updateAdapter();
                    mPullToRefreshListView.stopRefresh();
                    if (list.size() < 1) {
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                    }
                    if (pageNextNum.equals(""))
                        mPullToRefreshListView.setPullLoadEnable(false);
                    else
                        mPullToRefreshListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity, "获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }
        }, true);
    }

    /**
     * Loads a page of surveys. Like callRest it asks for the shared pageNum and clears the list
     * when pageNum is "1", and it never updates pageUpNum.
     */
    public void callRestGetList(String type, String serchTitle, final List<Map<String, String>> list, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        AsyncHttpclient.post("/resources/survey/list", surveryclient.getListSurvey(
                type, serchTitle, pageNum), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mListViewNoDataLL.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    resInfo = getResult(response);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        if (pageNum.equals("1")) {
                            list.clear();
                        }
                        List<Map<String, String>> tlist = resInfo.getList("SURVEY_LIST");
                        list.addAll(tlist);
                        // The loop edits the maps after addAll, and the rows in list change too
                        // because both lists hold the same map objects; a subject A with user name
                        // B becomes "A(B)", while rows without a user name keep the plain subject.
                        for (Map<String, String> s : tlist) {
                            if (StringHelper.isNotBlank(s.get("SURVEY_USER_NAME"))) {
                                s.put("SURVEY_SUBJECT", s.get("SURVEY_SUBJECT") + "(" + s.get("SURVEY_USER_NAME") + ")");
                            }
                        }
                        // Only pageNextNum is set from NEXT_PAGE; it decides load-more in the
                        // finally block, but no page counter moves.
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                    } else {
                        // The toast shows the shared msg as it stands, with no default text, and
                        // resInfo's own message is not used.
                        showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // On an exception the toast shows the exception's own message.
                    showToast(activity, e.getMessage(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                    if (pageNextNum.equals(""))
                        mPullToRefreshListView.setPullLoadEnable(false);
                    else
                        mPullToRefreshListView.setPullLoadEnable(true);
                    if (list.size() < 1) {
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast(activity, "获取信息失败", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                mPullToRefreshListView.stopRefresh();
                mDealingDataListener.updateAdapter();
                // The failure path also applies the load-more setting, using the pageNextNum left
                // by the latest response of any search.
                if (pageNextNum.equals(""))
                    mPullToRefreshListView.setPullLoadEnable(false);
                else
                    mPullToRefreshListView.setPullLoadEnable(true);
            }
        }, true);
    }

    /**
     * 调用服务
     *
     * @param type        00A 重新加载数据  00B 加载更多数据
     * @param searchWord  搜索关键字
     */
    public void getReportListData(final String type, final String listType, final String subType, final String reportType, final String searchWord, final List<ReportListInfo> reportList, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        // The report list always requests page 1 for "00A" and pageUpNum otherwise. A successful
        // response moves pageUpNum to NEXT_PAGE when it is not empty.
        AsyncHttpclient.post("/resources/report/report_list", reportClient.getReportListParams(listType, subType,
                reportType, searchWord, type.equals("00A")?"1":String.valueOf(pageUpNum)),new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mListViewNoDataLL.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // resInfo is cleared before parsing, so if getResult throws it stays null instead
                // of holding another search's result.
                resInfo = null;
                // pageNum is not used by this request but is the page callRest and callRestGetList
                // ask for: a reload sets it to "1", and a load-more keeps it unless the last
                // NEXT_PAGE was empty. A success then adds one, so after a reload pageNum is "2".
                if (type.equals("00B"))
                    pageNum = pageNextNum.equals("") ? "1" : pageNum;
                else
                    pageNum = "1";
                try {
                    resInfo = getResult(response);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        tmpList = resInfo.getList("REPORT_LIST");
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                        if (pageNextNum != null && !pageNextNum.equals(""))
                            pageUpNum = Integer.parseInt(pageNextNum);
                        // Unlike the mail and document searches, load-more is set only on a
                        // successful result; a failure keeps the previous setting.
                        if (pageNextNum.equals(""))
                            mPullToRefreshListView.setPullLoadEnable(false);
                        else
                            mPullToRefreshListView.setPullLoadEnable(true);
                        // The list is cleared only on a successful reload ("00A"); "00B" appends
                        // the new rows.
                        if (type.equals("00A"))
                            reportList.clear();
                        // Example: pageNum "1" becomes "2", and "4" becomes "5".
                        pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);
                        for (Map<String, String> s : tmpList) {
                            ReportListInfo info = new ReportListInfo();
                            info.setReportId(s.get("REPORT_ID"));
                            info.setReportTitle(s.get("REPORT_TITLE"));
                            info.setReportType(s.get("REPORT_TYPE"));
                            info.setCreaterName(s.get("CREATER_NAME"));
                            info.setDeadLine(s.get("DEAD_LINE"));
                            info.setNotSubCount(s.get("NOT_SUB_COUNT"));
                            // String.valueOf turns a missing PY_COUNT or PY_READ_COUNT into the
                            // text "null", whereas the other missing fields stay null.
                            info.setPyCount(String.valueOf(s.get("PY_COUNT")));
                            info.setPyReadCount(String.valueOf(s.get("PY_READ_COUNT")));
                            info.setSubTime(s.get("SUB_TIME"));
                            info.setSubCount(s.get("SUB_COUNT"));
                            // subType comes from the call, not the response, so every row of the
                            // page gets the same value.
                            info.setSubType(subType);
                            reportList.add(info);
                        }
                    } else {// 请求失败，向用户提供信息
                        if (StringHelper.isBlank(msg))msg = "数据获取失败！";
                        requestFailTips(resInfo, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    requestFailTips(null, "数据获取失败！");
                } finally {
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.stopRefresh();
                    }
                    mDealingDataListener.updateAdapter();
                    // This runs in finally, so the no-data layout is shown after a failed result
                    // too whenever the list is empty.
                    if (reportList.size() == 0) {
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity , "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }
        },true);
    }

    /**
     * Implemented by the caller that owns the adapter and list views.
     */
    public interface DealingData {
        /**
         * Called after a handler has changed the caller's list, and also after failures that left
         * it unchanged.
         */
        void updateAdapter();
        /**
         * Called by the notice search on cancel, and by the collaboration and mission searches
         * when posting or the request fails.
         */
        void dismissprogress();
    }

    /**
     * @param type      00A 重新加载数据  00B 加载更多数据
     * @param listType  列表类型
     * @param subType   列表子类型
     */
	public void getPlanListData(final String type, final String listType, final String subType, final String planType, final String searchWord, final List<WorkplanListInfo> workplanList, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        // As with reports, the page sent is 1 for "00A" and pageUpNum otherwise, and a successful
        // NEXT_PAGE moves pageUpNum.
        AsyncHttpclient.post("/resources/plan/list", workplanClient.getPlanListParams(listType, subType,
                planType, searchWord, type.equals("00A")?"1":String.valueOf(pageUpNum)), new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                mListViewNoDataLL.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // This first pageNum value is replaced on success below, and it remains only
                    // when the result is not a success.
                    if (type.equals("00B")) {
                        pageNum = (pageNextNum.equals("")) ? "1" : pageNum;
                    } else {
                        pageNum = "1";
                    }
                    resInfo = getResult(response);
                    if (resInfo != null && resInfo.getSuccess() == 0) {
                        List<Map<String, String>> lstPlan = resInfo.getList("PLAN_LIST");
                        pageNextNum = resInfo.getString("NEXT_PAGE");
                        if (pageNextNum != null && !pageNextNum.equals(""))
                            pageUpNum = Integer.parseInt(pageNextNum);
                        // Example: a "00B" response with NEXT_PAGE "3" sets pageNum to "3", then
                        // "4" after the increment; a "00A" response, or one with an empty
                        // NEXT_PAGE, leaves pageNum at "2".
                        if (type.equals("00B") && !pageNextNum.equals("")) {
                            pageNum = pageNextNum;
                        } else {
                            pageNum = "1";
                        }
                        if (pageNextNum.equals("")) {
                            mPullToRefreshListView.setPullLoadEnable(false);
                        } else {
                            mPullToRefreshListView.setPullLoadEnable(true);
                        }
                        pageNum = String.valueOf(Integer.parseInt(pageNum) + 1);
                        // Like the report list, the plan list is cleared only on a successful
                        // reload ("00A"); "00B" appends the new rows.
                        if (type.equals("00A"))
                            workplanList.clear();
                        for (Map<String, String> map : lstPlan) {
                            WorkplanListInfo info = new WorkplanListInfo();
                            info.setPlanId(map.get("PLAN_ID"));
                            info.setPlanTitle(map.get("PLAN_TITLE"));
                            info.setPlanType(map.get("PLAN_TYPE"));
                            info.setCreaterName(map.get("CREATER_NAME"));
                            info.setDeadLine(map.get("DEAD_LINE"));
                            info.setNotSubCount(map.get("NOT_SUB_COUNT"));
                            info.setPyCount(String.valueOf(map.get("PY_COUNT")));
                            info.setPyReadCount(String.valueOf(map.get("PY_READ_COUNT")));
                            info.setSubTime(map.get("SUB_TIME"));
                            info.setSubCount(map.get("SUB_COUNT"));
                            info.setSubType(subType);
                            workplanList.add(info);
                        }
                    } else if (msg != null && !msg.equals("")) {
                        // Failure text is chosen in order: the shared msg, then resInfo's message,
                        // then a default; unlike most searches, nothing goes to requestFailTips.
                        showToast(activity,msg,Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg())) {
                        showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    } else {
                        showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(activity, "获取数据失败！", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
                } finally {
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.stopRefresh();
                    }
                    mDealingDataListener.updateAdapter();
                    if (workplanList.size() == 0) {
                        mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                        mListViewNoDataLL.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                try {
                    LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
                    showToast(activity,"获取数据失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                } finally {
                    mPullToRefreshListView.stopRefresh();
                    mDealingDataListener.updateAdapter();
                }
            }
        },true);
    }

    /**
     * Loads a page of missions. type "00A" asks for page 1 and clears missionList on success;
     * other types append the page numbered pageUpNum. mIsShow is copied onto every row.
     */
    public void getMissionList(final String type, final String listType, final boolean mIsShow, final String searchText, final ArrayList<MissionListInfo> missionList, final LinearLayout mListViewNoDataLL, final ZListView mPullToRefreshListView) {
        try {
            AsyncHttpclient.post("/resources/task/list", missonClient.getMissionListParams(listType,
                    searchText, type.equals("00A")?"1":String.valueOf(pageUpNum)), new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    mListViewNoDataLL.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    try {
                        resInfo = getResult(response);
                        if (resInfo != null && resInfo.getSuccess() == 0) {
                            List<Map<String, String>> lstMsList = resInfo.getList("MISSION_LIST");
                            pageNextNum = resInfo.getString("NEXT_PAGE");
                            if (pageNextNum != null && !pageNextNum.equals(""))
                                pageUpNum = Integer.parseInt(pageNextNum);
                            // Like the mail search, the mission list is cleared only after a
                            // successful reload response. A failed reload keeps the old rows.
                            if (type.equals("00A")) {
                                missionList.clear();
                            }
                            for (Map<String, String> map : lstMsList) {
                                String mtid = map.get("TASK_ID");
                                String mtName = map.get("TASK_TITLE");
                                String mtProcess = map.get("PERCENTAGE");
                                // A blank PERCENTAGE is stored as "0", so every row has a progress
                                // value.
                                if (StringHelper.isBlank(mtProcess)) mtProcess = "0";
                                String mtPriority = map.get("PRIORITY");
                                String mtState = map.get("MISSION_STATE");
                                String mStartTime = map.get("START_TIME");
                                String mEndTime = map.get("END_TIME");
                                MissionListInfo mInfo = new MissionListInfo();
                                mInfo.setId(mtid);
                                mInfo.setTitle(mtName);
                                mInfo.setProcess(mtProcess);
                                mInfo.setPriority(mtPriority);
                                mInfo.setState(mtState);
                                mInfo.setStartTime(mStartTime);
                                mInfo.setEndTime(mEndTime);
                                mInfo.setbIfShow(mIsShow);
                                // User id and name are always set empty here; the response is not
                                // read for them.
                                mInfo.setUserId("");
                                mInfo.setUserName("");
                                missionList.add(mInfo);
                            }
                        } else {
							/*获取错误信息*/
							/*判断是否有自定义信息 Error信息*/
                            if (resInfo != null && StringHelper.isNotBlank(resInfo.getMsg()))
                                msg = resInfo.getMsg();
                            else if (StringHelper.isBlank(msg)) msg = "获取列表失败!";
                            showToast(activity,msg,Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    } finally {
                        mPullToRefreshListView.stopRefresh();
                        mDealingDataListener.updateAdapter();
                        // Load-more is set from pageNextNum even after a failed result, so it then
                        // follows the latest NEXT_PAGE from any search.
                        if (pageNextNum.equals(""))
                            mPullToRefreshListView.setPullLoadEnable(false);
                        else
                            mPullToRefreshListView.setPullLoadEnable(true);
                        if (missionList.size() < 1) {
                            mPullToRefreshListView.setEmptyView(mListViewNoDataLL);
                            mListViewNoDataLL.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // This failure path calls dismissprogress instead of updateAdapter and leaves
                    // the list, the no-data layout and the load-more setting as they were.
                    throwable.printStackTrace();
                    showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
                    if (mPullToRefreshListView != null) {
                        mPullToRefreshListView.stopRefresh();
                    }
                    mDealingDataListener.dismissprogress();
                }
            }, true);
        } catch (Exception e) {
            // Handles an exception from building the parameters or from the post call in the same
            // way as a failed request.
            e.printStackTrace();
            showToast(activity, "获取列表失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.stopRefresh();
            }
            mDealingDataListener.dismissprogress();
        }
    }
}
