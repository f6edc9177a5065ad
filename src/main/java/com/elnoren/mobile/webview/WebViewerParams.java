/*
 * Carries the settings for one web-viewer screen across an Intent as a Parcelable: title and
 * addresses, load mode, button visibility flags, request options and display switches. Most
 * members are plain getter and setter pairs over fields, and the int constants give the meanings
 * for the state fields. writeToParcel and the Parcel constructor must handle exactly the same
 * fields in exactly the same order and types, because a Parcel stores no field names. CREATOR is
 * the hook Android uses to rebuild instances. getUrl falls back to webUrl when url is empty.
 */
package com.elnoren.mobile.webview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class WebViewerParams implements Parcelable {
	public enum METHOD_TYPES {
		GET,
		POST
	};

	/**
	 * Values for loadType. The fields are plain ints, so nothing checks a value against these. The
	 * STATE_ groups below differ in polarity: for the back button 0 means show, but for the home
	 * button 1 means show. Compare against the named constant, never a literal.
	 */
	public static final int LOAD_TYPE_SELF = 0;
	public static final int LOAD_TYPE_NEW_PAGE = 1;
	public static final int LOAD_TYPE_BROWSER = 2;
	public static final int LOAD_TYPE_VISIT_ADDRESS = 3;
	public static final int LOAD_TYPE_BOOKMARK_REMARKS = 4;// 书签备注

	// 显示web前页是否有回退按钮
	public static final int STATE_SHOW_BACK_BTN_ON_FRONT_PAGE = 0;
	// 不显示web前页是否有回退按钮
	public static final int STATE_UNSHOW_BACK_BTN_ON_FRONT_PAGE = 1;

	// 显示web主页按钮
	public static final int STATE_SHOW_WEB_HOME_BTN = 1;
	// 不显示web主页按钮
	public static final int STATE_UNSHOW_WEB_HOME_BTN = 0;

	// 显示web前页主页按钮
	public static final int STATE_SHOW_WEB_HOME_BTN_ON_FRONT_PAGE = 0;
	// 不显示web前页主页按钮
	public static final int STATE_UNSHOW_WEB_HOME_BTN_ON_FRONT_PAGE = 1;

	// 显示返回前页的关闭按钮
	public static final int STATE_SHOW_CLOSE_BTN_ON_FORWARD_PAGE = 1;
	// 不显示返回前页的关闭按钮
	public static final int STATE_UNSHOW_CLOSE_BTN_ON_FORWARD_PAGE = 0;

	// 系统返回键可以返回
	public static final int STATE_SYSTEMT_BTN_BACK_TRUE = 0;
	// 系统返回键不可以返回
	public static final int STATE_SYSTEMT_BTN_BACK_FALSE = 1;

	//不使用客户端的工具
	public static final int STATE_UNUSE_CLIENT_TOOL = 0;
	//使用客户端的工具
	public static final int STATE_USE_CLIENT_TOOL = 1;

	/**
	 * A third value for useClientTool beside 0 and 1; WebUtil always sets 1.
	 */
	public static final int STATE_USE_CLIENT_TOOL_RED_PACKET = 3;
	/**
	 * Android finds this field by its exact name when unparceling, so it must stay public static
	 * final and be named CREATOR; it delegates to the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<WebViewerParams> CREATOR = new Parcelable.Creator<WebViewerParams>() {
		public WebViewerParams createFromParcel(Parcel in) {
			return new WebViewerParams(in);
		}

		// Returns an array of the given size filled with nulls.
		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};

	/**
	 * These strings start as "" rather than null, so their getters return empty text when unset,
	 * while action, homeAction and the other undefaulted strings return null.
	 */
	private String title = "";
	private String url = "";
	private String webUrl = "";

	/**
	 * Int fields default to 0, which matches LOAD_TYPE_SELF, STATE_SHOW_BACK_BTN_ON_FRONT_PAGE,
	 * STATE_UNSHOW_WEB_HOME_BTN and STATE_UNUSE_CLIENT_TOOL.
	 */
	private int loadType;

	/**
	 * 登录检测类型
	 */
	private int checkLogin;

	/**
	 * 帐号类型
	 */
	private int accountType;

	private String imgUrl = "";
	private String content = "";
	private String postData = "";
	private String extraUrl = "";
	private int isOffline;
	private String html = "";
	private int useClientTool;
	//是否能进行排版文件的缩放
	private boolean scalability;
	private String action;
	private int favoritesType;
	private int showBackBtnOnFrontPage;
	private int showWebHomeBtnOnFrontPage;
	private String homeAction;
	private String homeBroadcastAction;
	private int systemBtnCanBack;
	/**
	 * Starts at 1, the value of STATE_SHOW_CLOSE_BTN_ON_FORWARD_PAGE, unlike the other state
	 * fields, which start at 0.
	 */
	private int showCloseBtnOnForwardPage = 1; // 显示返回前页的关闭按钮
	private boolean canPull;
	/**
	 * -1 lies outside every constant defined here, so it marks a toolbar type that was never set.
	 */
	private int toolbarType = -1;
	private int showWebHomeBtn;
	//Post请求的字段
	private HashMap<String,String> postFields;
	//是否能横屏
	private boolean canLandscape;
	//缓存方式 WebSettings
	private int cacheMode  = -1;
	//加载URL的referer
	private String referer;
	private int curriculumJSInsertFlag ;
	//是否需要请求后给url添加签名
	private int requestSignFlag;

	//请求类型
	private String requestMethod;
	//host替换
	public HashMap<String,Integer> hosts;
	private int noreferrer;
	//请求携带的头
	private String reqHeader;
	private int transparentWebView;

	//额外信息
	private String extras;
	private int autoRotateFlag;
	private int screenCastEnable;
	private int volumeEnable;
	private int defaultFullScreen;
	/**
	 * Leaves every field at its initializer default.
	 */
	public WebViewerParams() {
	}

	/**
	 * Field initializers run first and are then overwritten by the parcel values, so the read
	 * order here must match writeToParcel field for field. A byte that is not 0 restores a boolean
	 * as true, and a null string written out comes back as null, not "".
	 */
	protected WebViewerParams(Parcel in) {
		title = in.readString();
		url = in.readString();
		webUrl = in.readString();
		imgUrl = in.readString();
		content = in.readString();
		postData = in.readString();
		extraUrl = in.readString();
		loadType = in.readInt();
		checkLogin = in.readInt();
		accountType = in.readInt();
		canPull = in.readByte() != 0;
		isOffline = in.readInt();
		html = in.readString();
		useClientTool = in.readInt();
		showWebHomeBtn = in.readInt();
		scalability = in.readByte() != 0;
		action = in.readString();
		favoritesType = in.readInt();
		showBackBtnOnFrontPage = in.readInt();
		showWebHomeBtnOnFrontPage = in.readInt();
		homeAction = in.readString();
		homeBroadcastAction = in.readString();
		systemBtnCanBack = in.readInt();
		showCloseBtnOnForwardPage = in.readInt();
		toolbarType = in.readInt();
		canLandscape = in.readByte() != 0;
		curriculumJSInsertFlag = in.readInt();
		transparentWebView = in.readInt();
		extras = in.readString();
		cacheMode = in.readInt();
		referer = in.readString();
		autoRotateFlag = in.readInt();
		screenCastEnable = in.readInt();
		volumeEnable = in.readInt();
		defaultFullScreen = in.readInt();
		// The unchecked casts trust that the parcel holds a HashMap at this slot; a null map
		// written out is read back as null.
		postFields = (HashMap) in.readSerializable();
		reqHeader = in.readString();
		requestMethod = in.readString();
		hosts = (HashMap<String, Integer>) in.readSerializable();
		noreferrer = in.readInt();
		requestSignFlag = in.readInt();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Has a side effect: when url is null or "", it copies webUrl into url before returning. For
	 * example, url "" and webUrl "a" returns "a" and leaves url as "a", so later calls and
	 * writeToParcel see "a" in both slots.
	 */
	public String getUrl() {
		if(TextUtils.isEmpty(url)){
			url = webUrl;
		}
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public int getCheckLogin() {
		return checkLogin;
	}

	public void setCheckLogin(int checkLogin) {
		this.checkLogin = checkLogin;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getUseClientTool() {
		return useClientTool;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public int getShowWebHomeBtn() {
		return showWebHomeBtn;
	}

	public void setShowWebHomeBtn(int showWebHomeBtn) {
		this.showWebHomeBtn = showWebHomeBtn;
	}

	public boolean isScalability() {
		return scalability;
	}

	public void setScalability(boolean scalability) {
		this.scalability = scalability;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getFavoritesType() {
		return favoritesType;
	}

	public void setFavoritesType(int favoritesType) {
		this.favoritesType = favoritesType;
	}

	public int getShowBackBtnOnFrontPage() {
		return showBackBtnOnFrontPage;
	}

	public void setShowBackBtnOnFrontPage(int showBackBtnOnFrontPage) {
		this.showBackBtnOnFrontPage = showBackBtnOnFrontPage;
	}

	public int getShowWebHomeBtnOnFrontPage() {
		return showWebHomeBtnOnFrontPage;
	}

	public void setShowWebHomeBtnOnFrontPage(int showWebHomeBtnOnFrontPage) {
		this.showWebHomeBtnOnFrontPage = showWebHomeBtnOnFrontPage;
	}

	public String getHomeAction() {
		return homeAction;
	}

	public void setHomeAction(String homeAction) {
		this.homeAction = homeAction;
	}

	public String getHomeBroadcastAction() {
		return homeBroadcastAction;
	}

	public void setHomeBroadcastAction(String homeBroadcastAction) {
		this.homeBroadcastAction = homeBroadcastAction;
	}

	public String getPostData() {
		return postData;
	}

	/**
	 * Deprecated, but postData is still stored and parceled, so a value set here survives the
	 * Intent.
	 */
	public
    @Deprecated
    void setPostData(String postData) {
		this.postData = postData;
	}

	public int getSystemBtnCanBack() {
		return systemBtnCanBack;
	}

	public void setSystemBtnCanBack(int systemBtnCanBack) {
		this.systemBtnCanBack = systemBtnCanBack;
	}

	public int getToolbarType() {
		return toolbarType;
	}

	public void setToolbarType(int toolbarType) {
		this.toolbarType = toolbarType;
	}

	public int getShowCloseBtnOnForwardPage() {
		return showCloseBtnOnForwardPage;
	}

	public void setShowCloseBtnOnForwardPage(int showCloseBtnOnForwardPage) {
		this.showCloseBtnOnForwardPage = showCloseBtnOnForwardPage;
	}

	public boolean isCanPull() {
		return canPull;
	}

	public void setCanPull(boolean canPull) {
		this.canPull = canPull;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public int getIsOffline() {
		return isOffline;
	}

	public void setIsOffline(int isOffline) {
		this.isOffline = isOffline;
	}

	public String getExtraUrl() {
		return extraUrl;
	}

	public void setExtraUrl(String extraUrl) {
		this.extraUrl = extraUrl;
	}

	public boolean isCanLandscape() {
		return canLandscape;
	}

	public void setCanLandscape(boolean canLandscape) {
		this.canLandscape = canLandscape;
	}

	public int getCacheMode() {
		return cacheMode;
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public int getAutoRotateFlag() {
		return autoRotateFlag;
	}

	public void setAutoRotateFlag(int autoRotateFlag) {
		this.autoRotateFlag = autoRotateFlag;
	}

	/**
	 * The setter's name differs from its getter, getScreenCastEnable, but both use
	 * screenCastEnable.
	 */
	public void setScreenCastControl(int screenCastEnable) {
		this.screenCastEnable = screenCastEnable;
	}
	public int getScreenCastEnable(){
		return this.screenCastEnable;
	}
	public int getVolumeEnable() {
		return volumeEnable;
	}

	public void setVolumeEnable(int volumeEnable) {
		this.volumeEnable = volumeEnable;
	}

	public int getDefaultFullScreen() {
		return defaultFullScreen;
	}

	public void setDefaultFullScreen(int defaultFullScreen) {
		this.defaultFullScreen = defaultFullScreen;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller change this object.
	 */
	public HashMap<String, String> getPostFields() {
		return postFields;
	}

	/**
	 * Keeps the caller's map by reference and may be null; null survives parceling as null.
	 */
	public void setPostFields(HashMap<String, String> postFields) {
		this.postFields = postFields;
	}

	public int getCurriculumJSInsertFlag() {
		return curriculumJSInsertFlag;
	}

	public void setCurriculumJSInsertFlag(int curriculumJSInsertFlag) {
		this.curriculumJSInsertFlag = curriculumJSInsertFlag;
	}

	public int getTransparentWebView() {
		return transparentWebView;
	}

	public void setTransparentWebView(int transparentWebView) {
		this.transparentWebView = transparentWebView;
	}

	public String getReqHeader() {
		return reqHeader;
	}

	public void setReqHeader(String reqHeader) {
		this.reqHeader = reqHeader;
	}

	public HashMap<String, Integer> getHosts() {
		return hosts;
	}

	/**
	 * Stores the caller's map by reference; the field is also public, so it can be changed without
	 * this setter.
	 */
	public void setHosts(HashMap<String, Integer> hosts) {
		this.hosts = hosts;
	}

	public int getNoreferrer() {
		return noreferrer;
	}

	public void setNoreferrer(int noreferrer) {
		this.noreferrer = noreferrer;
	}

	public int getRequestSignFlag() {
		return requestSignFlag;
	}

	public void setRequestSignFlag(int requestSignFlag) {
		this.requestSignFlag = requestSignFlag;
	}

	@Override
	public int describeContents() {
		// 0 declares that the parcel contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(webUrl);
		dest.writeString(imgUrl);
		dest.writeString(content);
		dest.writeString(postData);
		dest.writeString(extraUrl);
		dest.writeInt(loadType);
		dest.writeInt(checkLogin);
		dest.writeInt(accountType);
		dest.writeByte((byte) (canPull ? 1 : 0));
		dest.writeInt(isOffline);
		dest.writeString(html);
		dest.writeInt(useClientTool);
		dest.writeInt(showWebHomeBtn);
		dest.writeByte((byte) (scalability ? 1 : 0));
		dest.writeString(action);
		dest.writeInt(favoritesType);
		dest.writeInt(showBackBtnOnFrontPage);
		dest.writeInt(showWebHomeBtnOnFrontPage);
		dest.writeString(homeAction);
		dest.writeString(homeBroadcastAction);
		dest.writeInt(systemBtnCanBack);
		dest.writeInt(showCloseBtnOnForwardPage);
		dest.writeInt(toolbarType);
		dest.writeByte((byte) (canLandscape ? 1 : 0));
		dest.writeInt(curriculumJSInsertFlag);
		dest.writeInt(transparentWebView);
		dest.writeString(extras);
		dest.writeInt(cacheMode);
		dest.writeString(referer);
		dest.writeInt(autoRotateFlag);
		dest.writeInt(screenCastEnable);
		dest.writeInt(volumeEnable);
		dest.writeInt(defaultFullScreen);
		// Both maps go through Java serialization, which works here because HashMap, String and
		// Integer are all Serializable.
		dest.writeSerializable(postFields);
		dest.writeString(reqHeader);
		dest.writeString(requestMethod);
		dest.writeSerializable(hosts);
		dest.writeInt(noreferrer);
		dest.writeInt(requestSignFlag);
	}
}
