/*
 * Composes a mail and sends it, or saves it as a draft, through the "/resources/mail/add"
 * endpoint. Depending on the "opt" extra, the screen starts blank, starts from picks made in the
 * contacts screen, or is pre-filled from an existing mail taken from MailViewActivity.detail and
 * from the "/resources/mail/detail" response. Recipients are chosen in ConDeptSelActivity, which
 * shares its selection through Cache.conUnitSel and Cache.conPersonSel. onActivityResult copies
 * that selection into the static MailClient main and copy maps, and InitSelPerson turns those maps
 * into comma-joined id and name strings. Attachments are uploaded through FileUploadActivity,
 * shown as rows in filesLayout, and deleted on the server before they are removed locally. save
 * validates the form and picks a mailType, then getMailSave posts all fields and closes the screen
 * on success.
 */
package com.bribetor.androidnma.activityzhjy.mail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.contact.ConDeptSelActivity;
import com.bribetor.androidnma.activityzhjy.file.FileDownloadActivity;
import com.bribetor.androidnma.activityzhjy.file.FileUploadActivity;
import com.bribetor.androidnma.client.FileClient;
import com.bribetor.androidnma.client.MailClient;
import com.bribetor.androidnma.domain.Contact;
import com.bribetor.androidnma.domain.FileInfo;
import com.bribetor.components.AlertDialog;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.crouton.Style;
import com.bribetor.util.AndroidHelper;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class MailAddActivity extends BaseActivity {
	/**
	 * Text passed to requestFailTips when the server reports failure; it defaults to "获取数据失败！"
	 * when blank and holds the success text after a good save.
	 */
	private String msg = "";

	/**
	 * Server id of the mail being edited, normalised to "" in onCreate; a non-empty value triggers
	 * the detail load, and clearing it makes the next save create a new mail.
	 */
	private String mailId = "";
	/**
	 * Attachment group id sent to FileUploadActivity and saveMailParams; it comes from an upload
	 * result or from the detail response.
	 */
	private String objectId = "";

	private String title = "";
	/**
	 * Appended after the typed text when the mail is posted, so it carries quoted original content
	 * that is not shown in the edit box.
	 */
	private String content = "";
	/**
	 * Typed body; it is reset to "" whenever SetContent moves it into the WebView.
	 */
	private String originalContent = "";
	private String conWebView = "";

	/**
	 * Recipient ids joined with commas; this string, not the receiver text box, is what gets sent.
	 */
	private String mainSendIds = "";
	/**
	 * Main-recipient ids as first loaded from the server; leave() compares against them to detect
	 * edits.
	 */
	private String orignalIds = "";
	private String mainRevicer = "";

	private String copySendIds = "";
	private String copyRevicer = "";

	private String sendUserId = ""; // 邮件发送人 Id

	/**
	 * The fields from here to code are filled only when the screen is opened from the contacts
	 * screen ("ifFromCon").
	 */
	private boolean bIfFromCon;
	private String userId;
	private boolean bIfDept;
	private String userName;
	private String orgId;
	private String code;

	/**
	 * Raw mail map, taken from MailViewActivity.detail unless "bIfNew" is set, and replaced by the
	 * detail response for most optType values.
	 */
	private Map mail;
	private boolean bIfFromMailView;

	private EditText titleEt;
	private EditText contentEt;
	private WebView contentWV;
	private EditText mainSendET;
	private EditText copySendET;

	private String mailBox;
	private CheckBox smsCheckBox;
	private CheckBox messageCheckBox;
	/**
	 * "1" or "0" flags posted with the mail; the checkbox listeners keep them in step, and the
	 * detail load may set them to "0".
	 */
	private String isSmsSend = "1";
	private String isMessageSend = "1";

	private LinearLayout filesLayout;
	private LayoutInflater mInflater;
	private TextView fileNameTv;
	private ImageView fileIcon;
	private ImageView fileDeleteBtn;

	/**
	 * Set when an attachment is added and mailType is not "301"; when set, leave() asks before
	 * discarding.
	 */
	private boolean attachChanged = false;
	/**
	 * Parallel to filesIdList: each loadAttach adds one id, and removeAttach drops the file from
	 * both lists.
	 */
	private List<FileInfo> fileList = new ArrayList<FileInfo>();
	private List<String> filesIdList;

	private final int REQUEST_CODE_MAIN = 1001;
	private final int REQUEST_CODE_COPY = 1002;
	private final int REQUEST_CODE_OPTION = 1003;

	private final int REQUEST_CODE_FILE = 1005;

	/**
	 * Tag counter for filesLayout children; it goes up once for each view added and down once for
	 * each view removed, so it tracks the child count.
	 */
	private int pos = 0;

	/**
	 * From the "opt" extra, default 1; it chooses the title, how the form is pre-filled, and
	 * whether mailId is cleared before posting.
	 */
	private int optType;
	/**
	 * true for the draft button and false for the send button; after a successful post it decides
	 * whether the result intent carries "saveDraft".
	 */
	private boolean bIfSaveDraft = false;

	private ScrollView scrollView;
	private int[] location;

	private MailClient mailClient = new MailClient();

	/**
	 * Order matters: the static MailClient maps must be fresh before getJoiner and
	 * initDefaultValue run, and initLayout must bind the views before initDefaultValue writes into
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		bundle = getIntent().getExtras();
		setContentView(R.layout.mail_add);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  

		activity = this;
		mailId = getIntent().getStringExtra("mailId");
		mailId = mailId == null ? "" : mailId;
		mailBox = getIntent().getStringExtra("mailbox");
		optType = getIntent().getIntExtra("opt", 1);
		filesIdList = new ArrayList<String>();

		// UPLOAD_MENU_LIST is shared across launches, so the contains check stops the upload-file
		// entry from being added twice.
		if (!Constants.UPLOAD_MENU_LIST.contains(Constants.UPLOAD_FILE_MAP)) {
			Constants.UPLOAD_MENU_LIST.add(Constants.UPLOAD_FILE_MAP);
		}

		// For optType 2 and 5 the mailbox becomes "BN", so updateUI routes the body through
		// SetContent; objectId starts empty and is later taken from the detail response.
		if (optType == 2 || optType == 5) {
			mailBox = "BN";
			objectId = "";
		}

		boolean bIfNew = getIntent().getBooleanExtra("bIfNew", false);
		if (!bIfNew) {
			mail = MailViewActivity.detail;
		}
		bIfFromCon = getIntent().getBooleanExtra("ifFromCon", false);

		// Each launch gets empty static selection maps; onDestroy clears them again.
		MailClient.mainSendUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
		MailClient.mainSendPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();
		MailClient.copySendUnitSel = new HashMap<String, LinkedHashMap<String, Contact>>();
		MailClient.copySendPerSel = new HashMap<String, LinkedHashMap<String, Contact>>();

		initLayout();

		if (bIfFromCon) {
			userId = getIntent().getStringExtra("userId");
			bIfDept = getIntent().getBooleanExtra("bIfDept", false);
			userName = getIntent().getStringExtra("name");
			orgId = getIntent().getStringExtra("orgId");
			code = getIntent().getStringExtra("code");

			// Contact-screen extras are passed to getJoiner before initDefaultValue reads
			// Cache.conUnitSel and Cache.conPersonSel.
			getJoiner(bIfDept, orgId, code, userId, userName, "");
		}

		initDefaultValue();

		// The detail request runs after the defaults are set, so its response overrides them
		// through updateUI.
		if (!(null == mailId || mailId.equals(""))) {
			getMailDetailData();
		}

	}

	/**
	 * Clears the shared static and Cache selections before super.onDestroy, so the next compose or
	 * picker screen starts with nothing selected.
	 */
	@Override
	protected void onDestroy() {
		MailClient.mainSendUnitSel.clear();
		MailClient.mainSendPerSel.clear();
		MailClient.copySendUnitSel.clear();
		MailClient.copySendPerSel.clear();
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
		super.onDestroy();
	}

	/**
	 * Picks the top-bar title resource from optType; 1, 8 and any unlisted value fall through to
	 * the new-mail title.
	 */
	private void initTitle() {
		switch (optType) {
			case 2:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_resend), "" }, "", true, false);
				break;
			case 3:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_reply), "" }, "", true, false);
				break;
			case 4:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_sendbox), "" }, "", true, false);
				break;
			case 5:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_reply_content), "" }, "", true, false);
				break;
			case 6:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_reply_all), "" }, "", true, false);
				break;
			default:
				initCommonTopOptBar(new String[] { "", getResources().getString(R.string.top_title_mail_add_new), "" }, "", true, false);
				break;
		}
	}

	/**
	 * The top-right text works as the draft button: it sets bIfSaveDraft before calling
	 * save(false), and the back text goes through leave() like the hardware back key.
	 */
	private void initLayout() {
		initTitle();

		commonTopOptRightTv.setText("存草稿");
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bIfSaveDraft = true;
				save(false);
			}
		});

		mInflater = LayoutInflater.from(this);
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				leave();
			}
		});

		titleEt = (EditText) findViewById(R.id.mail_add_title);
		contentEt = (EditText) findViewById(R.id.mail_add_content);
		contentWV = (WebView) findViewById(R.id.wv_content);
		contentWV.setVerticalScrollBarEnabled(false);
		contentWV.setVisibility(View.GONE);
		mainSendET = (EditText) findViewById(R.id.mail_add_main_receiver);
		copySendET = (EditText) findViewById(R.id.mail_add_copy_receiver);

		smsCheckBox = (CheckBox)findViewById(R.id.mail_add_send_sms);
		smsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isSmsSend = "1";
				} else {
					isSmsSend = "0";
				}
			}
		});
		messageCheckBox = (CheckBox)findViewById(R.id.mail_add_send_message);
		messageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isMessageSend = "1";
				} else {
					isMessageSend = "0";
				}
			}
		});

		// The receiver boxes only display names: TYPE_NULL and a hidden cursor keep the keyboard
		// away, and the ids live in mainSendIds and copySendIds.
		mainSendET.setCursorVisible(false);
		mainSendET.setInputType(InputType.TYPE_NULL);
		copySendET.setCursorVisible(false);
		copySendET.setInputType(InputType.TYPE_NULL);

		filesLayout = (LinearLayout) findViewById(R.id.layout_file_list);
		scrollView = (ScrollView) findViewById(R.id.mail_add_sv);
	}

	/**
	 * With a mail map, pre-fills the form by optType; without one, it takes recipients already
	 * chosen in the Cache selection maps.
	 */
	private void initDefaultValue() {
		if (null != mail) {
			title = (String) mail.get("MAIL_TITLE");
			originalContent = (String) mail.get("MAIL_CONTENT");
			content = (String) mail.get("MAIL_CONTENT"); // 有需要拼接的内容，单独赋值

			switch (optType) {
				// Replies only to ADDRESSER, drops the quoted body (content "") and clears mailId
				// so the save creates a new mail.
				case 3:
					title = "回复：" + title;
					mainSendIds = (String) mail.get("ADDRESSER");
					mainRevicer = (String) mail.get("SEND_USER_NAME");
					mainSendET.setText(mainRevicer);
					mailId = "";
					originalContent = "";
					content = "";
					break;
				// Quotes the body: SetContent moves "<br/>" plus the original into the WebView and
				// blanks originalContent, so the edit box starts empty; content still holds
				// MAIL_CONTENT, so the original is appended when the mail is posted.
				case 5:
					title = "回复：" + title;
					originalContent = "<br/>" + originalContent;
					SetContent();
					contentEt.setText(Html.fromHtml(originalContent));
					contentEt.requestFocus();
					contentEt.setSelection(0);
					mainSendIds = (String) mail.get("ADDRESSER");
					mainRevicer = (String) mail.get("SEND_USER_NAME");
					mainSendET.setText(mainRevicer);
					break;
				// Addresses everyone on the original (ADDRESSEE plus the sender), rebuilds the
				// main and copy selections from ids, and clears the body and mailId.
				case 6:

					originalContent = "";
					content = ""; // 有需要拼接的内容，单独赋值
					contentEt.setText(Html.fromHtml(""));
					contentEt.requestFocus();
					contentEt.setSelection(0);
					title = "回复：" + title;

					sendUserId = (String) mail.get("ADDRESSER");

					// 获取到联系人的Id、名称
					mainSendIds = (String) mail.get("ADDRESSEE");
					mainRevicer = (String) mail.get("ADDR_TEXT");

					copySendIds = (String) mail.get("COPY_PERSON");
					copyRevicer = (String) mail.get("COPY_TEXT");

					// 主送人中不包含发送人时，补上发送人
					if (mainSendIds.indexOf(sendUserId) < 0) {
						mainSendIds += "," + sendUserId;
					}

					Cache.conUnitSel.clear();
					Cache.conPersonSel.clear();

					// Rebuilds the Cache selection from the ids, copies it into the main maps, and
					// lets InitSelPerson(true) rewrite mainSendIds and mainRevicer in the
					// background.
					addUserToCacheByUserId(mainSendIds);
					copyMapData(Cache.conUnitSel, MailClient.mainSendUnitSel, true);
					copyMapData(Cache.conPersonSel, MailClient.mainSendPerSel, false);
					new InitSelPerson().execute(true);
					if (!TextUtils.isEmpty(copySendIds)) {
						//过滤copySendIds 不包含 mainSendIds的参数
						String[] ids = copySendIds.split(",");
						String addIds = "";
						for (String id:ids) {
							if (mainSendIds.indexOf(id) < 0) {
								addIds += id + ",";
							}
						}
						if (!TextUtils.isEmpty(addIds)) {
							// Clearing the person cache first keeps the main recipients out of the
							// copy maps.
							Cache.conPersonSel.clear();
							addUserToCacheByUserId(addIds);
							copyMapData(Cache.conPersonSel, MailClient.copySendPerSel, true);
							new InitSelPerson().execute(false);
						} else {
							copySendIds = "";
						}
					}
					mailId = "";
					break;
				// Prefixes the title and moves the original body into the WebView through
				// SetContent; recipients stay empty, and mailId is cleared later in getMailSave.
				case 2:
					title = "转发：" + title;
					SetContent();
					contentEt.setText(Html.fromHtml(originalContent));
					contentEt.requestFocus();
					contentEt.setSelection(0);
					break;
				// Re-opens the mail as new: recipients, copy list and body text are shown, the
				// title is unchanged, and mailId and content are cleared. fileList becomes the
				// same list object as MailClient.fileList, so later adds and removes change that
				// shared list.
				case 8:
					originalContent = "<br/>" + originalContent;
					contentEt.setText(Html.fromHtml(originalContent));
					contentEt.requestFocus();
					contentEt.setSelection(0);
					mainSendIds = (String) mail.get("ADDRESSEE");
					mainRevicer = (String) mail.get("ADDR_TEXT");
					mainSendET.setText(mainRevicer);

					copySendIds = (String) mail.get("COPY_PERSON");
					copyRevicer = (String) mail.get("COPY_TEXT");
					copySendET.setText(copyRevicer);
					mailId = "";
					originalContent = "";
					content = ""; // 有需要拼接的内容，单独赋值
					if (MailClient.fileList != null && MailClient.fileList.size() > 0) {
						fileList = MailClient.fileList;
						for (int i = 0; i < fileList.size(); i++) {
							loadAttach(fileList.get(i));
						}
					}

					break;
			}
			// Runs after the switch so the prefixes take effect; optType values without a case
			// keep the raw MAIL_TITLE.
			titleEt.setText(title);
		} else {
			if (!Cache.conUnitSel.isEmpty()) {
				for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
					String key = entry.getKey();

					for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
						String code = entry2.getValue().getDeptCode();

						// Each selected unit entry is passed on with its map key and the contact's
						// dept code.
						this.getUserIdAndNameByDeptId(key, code);
					}
				}
			}
			if (!Cache.conPersonSel.isEmpty()) {
				mainSendIds = "";
				mainRevicer = "";
				copyMapData(Cache.conUnitSel, MailClient.mainSendUnitSel, true);
				copyMapData(Cache.conPersonSel, MailClient.mainSendPerSel, true);
				// Ids and names keep a trailing comma here; for example, two contacts give
				// "id1,id2,". Unlike InitSelPerson, no "ACCOUNTUSER_" prefix is added.
				StringBuffer ids = new StringBuffer("");
				StringBuffer names = new StringBuffer("");

				for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : MailClient.mainSendPerSel.entrySet()) {

					for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
						ids.append(entry2.getValue().getDeptId()).append(",");
						names.append(entry2.getValue().getDeptName()).append(",");
					}
				}

				mainSendIds = ids.toString();
				mainRevicer = names.toString();
				mainSendET.setText(mainRevicer);
			}
		}

	}

	/**
	 * Renders the fields loaded by getMailDetailData; in the "BN" mailbox, SetContent empties
	 * originalContent first, so the edit box then gets "". Exceptions are only printed.
	 */
	private void updateUI() {
		try {
			if (null != mail) {
				titleEt.setText(title);
				if (mailBox.equals("BN")) {
					SetContent();
				}
				contentEt.setText(Html.fromHtml(originalContent));
				mainSendET.setText(mainRevicer);
				copySendET.setText(copyRevicer);

				if ((fileList != null) && (fileList.size() > 0)) {
					for (FileInfo info : fileList) {
						loadAttach(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void forClick(View v) {
		int id = v.getId();
		if (id == R.id.mail_add_btn_upload) {
			getFileUploadList();

			// The popup lists UPLOAD_MENU_LIST, which onCreate made sure contains the upload-file
			// entry; clickListener handles the choice.
			mPopupWindow = new PopupWindows(activity, filesLayout, Constants.UPLOAD_MENU_LIST, clickListener);
		} else if (id == R.id.mail_add_btn_option) {
			mailOption();
		} else if (id == R.id.mail_add_btn_send) {
			bIfSaveDraft = false;
			save(true);
		}
	}

	/**
	 * Maps the chosen menu id to operType 1, 2 or 3 (0 for any other id) and opens
	 * FileUploadActivity with the current objectId, so new uploads join the same group; the result
	 * comes back under REQUEST_CODE_FILE.
	 */
	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String action = Constants.UPLOAD_MENU_LIST.get(position).get("id");
			int opertype = 0;
			switch (action) {
				case "ACTION_TAKE_PHOTO":
					opertype = 1;
					break;
				case "ACTION_PHOTO_WALL":
					opertype = 2;
					break;
				case "ACTION_LOCAL_FILE":
					opertype = 3;
					break;
			}
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
			intent = new Intent(MailAddActivity.this, FileUploadActivity.class);
			intent.putExtra("operType", opertype);
			intent.putExtra("objectId", objectId);
			intent.putExtra("uploadType", FileUploadActivity.UPLOAD_TYPE_ONE);
			intent.putExtra("appCode", "1000");
			startActivityForResult(intent, REQUEST_CODE_FILE);
		}
	};

	/**
	 * Defaults posted with every save until the options screen returns or the detail load
	 * overwrites mailStep and isReceipt.
	 */
	private String mailStep = "3";
	private String isSave = "1";
	private String isReceipt = "0";
	private void mailOption() {
		intent = new Intent(MailAddActivity.this, MailAddOptionActivity.class);
		intent.putExtra("isSave", isSave);// 是否保存副本
		intent.putExtra("isReceipt", isReceipt);// 是否需要回执
		intent.putExtra("mailStep", mailStep);// 优先级
		startActivityForResult(intent, REQUEST_CODE_OPTION);
	}

	/**
	 * Seeds the Cache selection from the current main units and ids, so the picker opens with them
	 * checked; multi-unit choice is allowed when any menu entry has type "1000" and unit "1".
	 */
	public void mainSend(View v) {
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
		copyMapData(MailClient.mainSendUnitSel, Cache.conUnitSel, false);

		addUserToCacheByUserId(mainSendIds);

		intent = new Intent(MailAddActivity.this, ConDeptSelActivity.class);
		for (Map<String, String> m : Cache.MENU_LIST) {
			if (m.get("type").equals("1000") && m.get("unit").equals("1")) {
				intent.putExtra("bIfChooseMutiUnit", true);
				break;
			}
		}
		startActivityForResult(intent, REQUEST_CODE_MAIN);
	}

	/**
	 * Same as mainSend, but for the copy list, with the result under REQUEST_CODE_COPY.
	 */
	public void copySend(View v) {
		Cache.conUnitSel.clear();
		Cache.conPersonSel.clear();
		copyMapData(MailClient.copySendUnitSel, Cache.conUnitSel, false);

		addUserToCacheByUserId(copySendIds);

		intent = new Intent(MailAddActivity.this, ConDeptSelActivity.class);
		for (Map<String, String> m : Cache.MENU_LIST) {
			if (m.get("type").equals("1000") && m.get("unit").equals("1")) {
				intent.putExtra("bIfChooseMutiUnit", true);
				break;
			}
		}
		startActivityForResult(intent, REQUEST_CODE_COPY);
	}

	/**
	 * Set on the first save attempt and kept afterwards; leave() and the success toast both test
	 * it against "301".
	 */
	private String mailType;

	/**
	 * Checks recipients (send only), then the title, then sets mailType and mailId and posts. An
	 * empty title opens a confirmation instead, and SaveDraftListener finishes the remaining
	 * steps.
	 */
	private void save(boolean bIfFromSendBtn) {
		title = titleEt.getText().toString().trim();
		originalContent = contentEt.getText().toString().trim();


		// Ids made only of commas count as empty; for example, "," becomes "" after replaceAll and
		// fails the check.
		if (bIfFromSendBtn && (StringHelper.isBlank(mainSendIds) || StringHelper.isBlank(mainSendIds.replaceAll(",", "")))) {
			if (mainSendET.isFocusable()) {
				mainSendET.requestFocus();
			}
			scrollTo(mainSendET);
			showCrouton(createCrouton(activity, "请选择邮件主送人!", Style.ALERT, R.id.mail_mainsend_fl), 1000);
			return;
		}

		if (null != title && !title.equals("")) {

			// The limit applies to the trimmed title, so 128 characters pass and 129 show the
			// error.
			if (title.length() > 128) {
				contentEt.requestFocus();
				titleEt.requestFocus();
				titleEt.setError("邮件主题过长!");
				return;
			} else if (title.indexOf("<") != -1) {
				contentEt.requestFocus();
				titleEt.requestFocus();
				// Selects the first "<" so the user can see which character was rejected.
				titleEt.setSelection(title.indexOf("<"), title.indexOf("<") + 1);
				titleEt.setError("请不要输入非法字符!");
				return;
			} else if (title.indexOf(">") != -1) {
				contentEt.requestFocus();
				titleEt.requestFocus();
				titleEt.setSelection(title.indexOf(">"), title.indexOf(">") + 1);
				titleEt.setError("请不要输入非法字符!");
				return;
			}
		} else {
			TipDialog tipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, "没有填写主题,确定要".concat(bIfSaveDraft ? "保存吗?" : "发送吗?"), null, null, new SaveDraftListener(bIfFromSendBtn));
			mTipDialog = tipDialog.getInstance();
			return;
		}

		// Chosen only once: "301" from the send button, "303" for a draft when optType is 4, and
		// "302" for any other draft.
		if (mailType == null || mailType.equals("")) {
			mailType = bIfFromSendBtn ? "301" : optType == 4 ? "303" : "302";
		}

		// Sending from a mailbox other than "CN" clears mailId so the server stores a new mail; a
		// null or empty mailbox keeps the id.
		if (bIfFromSendBtn && !TextUtils.isEmpty(mailBox) && !mailBox.equals("CN")) {
			mailId = "";
		}

		getMailSave();
	}

	/**
	 * Finishes the empty-title path after the user confirms; it repeats the mailType and mailId
	 * steps from save, skips the title checks, and dismisses the dialog before posting.
	 */
	private class SaveDraftListener implements android.view.View.OnClickListener {
		private boolean bIfFromSendBtn;

		public SaveDraftListener(boolean bIfFromSendBtn) {
			this.bIfFromSendBtn = bIfFromSendBtn;
		}

		@Override
		public void onClick(View v) {
			if (mailType == null || mailType.equals("")) {
				mailType = bIfFromSendBtn ? "301" : optType == 4 ? "303" : "302";
			}

			if (bIfFromSendBtn && !TextUtils.isEmpty(mailBox) && !mailBox.equals("CN")) {
				mailId = "";
			}

			if (null != mTipDialog) {
				mTipDialog.dismiss();
			}

			getMailSave();
		}

	}

	@Override
	public void onBackPressed() {
		leave();
	}

	/**
	 * Exits at once only when nothing would be lost. After a "301" save that means every stored
	 * field is empty and there are no files; otherwise each stored value must equal its widget's
	 * current text and attachChanged must be false. mailType is null before any save, so the
	 * second branch applies then. Any mismatch opens the discard dialog.
	 */
	private void leave() {
		if ("301".equals(mailType)) {
			if (("").equals(title) && ("").equals(originalContent) && ("").equals(mainSendIds) && ("").equals(copySendIds) && fileList.size() <= 0) {
				finish();
				return;
			}
		} else {
			if (mainSendIds.equals(mainSendET.getText().toString().trim()) && orignalIds.equals(mainSendIds) && copySendIds.equals(copySendET.getText().toString().trim())
				&& title.equals(titleEt.getText().toString().trim()) && originalContent.trim().equals(contentEt.getText().toString().trim()) && !attachChanged) {
				finish();
				return;
			}
		}

		mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, "离开后您填写的数据将会丢弃,确定要离开吗?", null, null, leftClickListener).getInstance();
	}

	/**
	 * Confirms the discard: it closes the dialog and finishes without saving.
	 */
	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mTipDialog) {
				mTipDialog.dismiss();
			}
			finish();
		}
	};

	/**
	 * Only RESULT_OK results are handled. The picker results rebuild ids from the shared Cache
	 * selection, the option result copies three flags, and the file result appends one attachment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_MAIN) { // 主送人
				// Ids and names are reset first; InitSelPerson refills them, or clears everything
				// (-1) when no person remains.
				mainSendIds = "";
				mainRevicer = "";

				if (!Cache.conUnitSel.isEmpty()) {
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
						String key = entry.getKey();

						for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
							String code = entry2.getValue().getDeptCode();

							this.getUserIdAndNameByDeptId(key, code);
						}
					}
				}

				copyMapData(Cache.conUnitSel, MailClient.mainSendUnitSel, true);
				copyMapData(Cache.conPersonSel, MailClient.mainSendPerSel, true);

				new InitSelPerson().execute(true);
			} else if (requestCode == REQUEST_CODE_COPY) { // 抄送人
				copySendIds = "";
				copyRevicer = "";

				if (!Cache.conUnitSel.isEmpty()) {
					for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : Cache.conUnitSel.entrySet()) {
						String key = entry.getKey();

						for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
							String code = entry2.getValue().getDeptCode();

							this.getUserIdAndNameByDeptId(key, code);
						}
					}
				}

				copyMapData(Cache.conUnitSel, MailClient.copySendUnitSel, true);
				copyMapData(Cache.conPersonSel, MailClient.copySendPerSel, true);

				new InitSelPerson().execute(false);
			} else if (requestCode == REQUEST_CODE_OPTION) { // 更多
				// getStringExtra gives null for a missing key, so the options screen must return
				// all three extras.
				isSave = data.getStringExtra("isSave");// 是否保存副本
				isReceipt = data.getStringExtra("isReceipt");// 是否需要回执
				mailStep = data.getStringExtra("mailStep");// 优先级
			} else if (requestCode == REQUEST_CODE_FILE) {
				// For optType 2 and 5, objectId stays as loaded from the detail response rather
				// than taking the upload's value.
				if (optType != 2 && optType != 5) {
					objectId = data.getStringExtra("objectId");
				}

				FileInfo file = (FileInfo) data.getSerializableExtra("fileInfo");
				fileList.add(file);
				if (!"301".equals(mailType)) {
					attachChanged = true;
				}
				loadAttach(file);
			}
		}
	}

	/**
	 * Children of filesLayout are tagged from the running pos counter: a separator before every
	 * item except the first, then the item. With two files the tags are item "0", separator "1",
	 * item "2".
	 */
	private void loadAttach(FileInfo file) {
		// LP_FW_1_H is shared, so its margins are set again before every separator is added.
		if (filesLayout.getChildCount() > 0) {
			View v = new View(this);
			v.setBackgroundColor(getResources().getColor(R.color.listviewseperate));
			LP_FW_1_H.setMargins(0, 10, 0, 10);
			v.setTag(pos++ + "");
			filesLayout.addView(v, LP_FW_1_H);
		}
		filesIdList.add(file.getFileId());
		LinearLayout edit_item = (LinearLayout) mInflater.inflate(R.layout.list_item_file_edit, null);
		fileIcon = (ImageView) edit_item.findViewById(R.id.iv_icon);
		fileNameTv = (TextView) edit_item.findViewById(R.id.tv_title);
		fileNameTv.setTag(file);
		fileNameTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rows open only for optType 2 or a mail with an id, so files still being composed
				// do nothing on tap. A size of "0.00KB" or a name without "." is rejected with a
				// toast.
				if (optType == 2 || !mailId.equals("")) {
					final FileInfo fileInfo = (FileInfo) v.getTag();
					if (fileInfo.getFileSize().equals("0.00KB") || fileInfo.getFileName().lastIndexOf(".") == -1) {
						Toast.makeText(MailAddActivity.this, "该文件已损坏，或未知类型文件！", Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = new Intent(MailAddActivity.this, FileDownloadActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					final AlertDialog dialog = new AlertDialog(MailAddActivity.this);
					dialog.setTitle("提示").setIcon(R.drawable.common_tips).setMsg("请选择文件操作类型：").setLeftBtnText("打开").setMiddleBtnText("下载").setRightBtnText("取消").setLeftBtnListener(
						new View.OnClickListener() {
							// Starts FileDownloadActivity with the file's url, id, name and type,
							// and isOpen true.
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(MailAddActivity.this, FileDownloadActivity.class);
								intent.putExtra("url", fileInfo.getaUrl());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("fileId", fileInfo.getFileId());
								intent.putExtra("fileName", fileInfo.getFileName());
								intent.putExtra("isOpen", true);
								intent.putExtra("downloadType", fileInfo.getFileType());
								MailAddActivity.this.startActivity(intent);
							}
						}).setMiddleBtnListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
							Intent intent = new Intent(MailAddActivity.this, FileDownloadActivity.class);
							intent.putExtra("url", fileInfo.getaUrl());
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("fileId", fileInfo.getFileId());
							intent.putExtra("fileName", fileInfo.getFileName());
							intent.putExtra("isOpen", true);
							intent.putExtra("downloadType", fileInfo.getFileType());
							MailAddActivity.this.startActivity(intent);
						}
					}).setRightBtnListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		fileDeleteBtn = (ImageView) edit_item.findViewById(R.id.iv_delete);
		// The row shows name and size, e.g. "a.pdf(12KB)", passed through Html.fromHtml.
		String title = file.getFileName() + "(" + file.getFileSize() + ")";
		fileNameTv.setText(Html.fromHtml(title));
		fileDeleteBtn.setTag(file);
		fileDeleteBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDelete(v);
			}
		});
		// The icon comes from the lower-cased extension, e.g. "Report.PDF" gives ".pdf"; names
		// without a dot keep the layout's icon.
		if (file.getFileName().lastIndexOf(".") != -1) {
			String suf = file.getFileName().substring(file.getFileName().lastIndexOf("."), file.getFileName().length());
			int typePic = AndroidHelper.getTypePic(suf.toLowerCase());
			fileIcon.setBackgroundResource(typePic);
		}

		edit_item.setTag(pos++ + "");
		filesLayout.addView(edit_item, LP_FW);
		filesLayout.setVisibility(View.VISIBLE);

		// Scrolls to the new row's screen position so the user sees the added file.
		final int[] locations = new int[2];
		edit_item.getLocationOnScreen(locations);
		scrollView.scrollTo(locations[0], locations[1]);
	}

	private void setfileTitle(FileInfo file) {
		if (titleEt.getText().toString().trim().equals("")) {
			titleEt.setText(file.getFileName());
		}
	}

	/**
	 * Asks the server to delete the file first; the local row is removed only when the response,
	 * cut from its first "{\"" onward, parses with success 0. Otherwise the server message or a
	 * failure toast is shown.
	 */
	private void deleteAttach(String fileId, FileInfo file, View v) {
		FileClient fileClient = new FileClient();
		try {
			AsyncHttpclient.post(Cache.ATTACHMENT_DELETE_ADDRESS, fileClient.deleteFileParams(fileId, "1"), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					throwable.printStackTrace();
					showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						String res = responseString.substring(responseString.indexOf("{\""));
						resInfo = getResult(res);
						if (resInfo != null && resInfo.getSuccess() == 0) {
							removeAttach(file, v);
							showToast(activity, "删除附件成功!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						} else {
							showToast(activity, resInfo.getMsg(), Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
					}
				}
			}, false);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(activity, "删除附件失败!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
		}
	}

	/**
	 * The tapped delete icon carries the FileInfo as its tag; the row removal later uses the
	 * icon's parent.
	 */
	private void confirmDelete(View v) {
		final FileInfo file = (FileInfo) v.getTag();
		mTipDialog = new TipDialog(getApplicationContext(), 0.8, 0.35, "您确定要删除该文件(" + file.getFileName().toLowerCase() + ")吗?", null, null, new DelClickListener(file, v)).getInstance();
	}

	/**
	 * Holds the file and the icon view until the user confirms.
	 */
	private class DelClickListener implements View.OnClickListener {
		private FileInfo file;
		private View view;

		public DelClickListener(FileInfo info, View v) {
			this.file = info;
			this.view = v;
		}

		@Override
		public void onClick(View v) {
			if (null != mTipDialog) {
				mTipDialog.dismiss();
			}
			deleteAttach(file.getFileId(), file, view);
		}
	}

	/**
	 * Turns the static MailClient person maps into id and name strings off the UI thread. The
	 * Boolean parameter picks the main (true) or copy (false) list, and the returned flag tells
	 * onPostExecute what to show; an exception leaves flag 0 and nothing changes.
	 */
	private class InitSelPerson extends AsyncTask<Boolean, Integer, Integer> {
		StringBuffer ids;
		StringBuffer names;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			ids = new StringBuffer();
			names = new StringBuffer();
		}

		@Override
		protected Integer doInBackground(Boolean... params) {
			int flag = 0;
			try {
				boolean bIfMainSend = params[0];
				if (bIfMainSend) {
					boolean bIfNotNull = false;

					if (!MailClient.mainSendPerSel.isEmpty()) {
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : MailClient.mainSendPerSel.entrySet()) {
							String key = entry.getKey();

							for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
								if (!bIfNotNull) {
									bIfNotNull = true;
								}
								// Persons from other orgs get an "ACCOUNTUSER_" id prefix and a
								// bracketed org name, e.g. "ACCOUNTUSER_u1" shown as "【X】Name".
								if (key.equals(Cache.ORG_ID)) {// 本单位人员
									ids.append(entry2.getValue().getDeptId()).append(",");
									names.append(entry2.getValue().getDeptName()).append(",");
								} else {// 外单位人员，名称前加单位名
									ids.append("ACCOUNTUSER_").append(entry2.getValue().getDeptId()).append(",");
									names.append("【" + getOrgNameByDeptId(key) + "】").append(entry2.getValue().getDeptName()).append(",");
								}
							}
						}

					}

					if (bIfNotNull) {
						mainSendIds = ids.toString();
						mainRevicer = names.toString();

						// Drops the final comma, e.g. "a,b," becomes "a,b".
						mainSendIds = mainSendIds.substring(0, mainSendIds.lastIndexOf(","));
						mainRevicer = mainRevicer.substring(0, mainRevicer.lastIndexOf(","));

						flag = 1;
					} else {
						flag = -1;
					}
				} else {
					if (!MailClient.copySendPerSel.isEmpty()) {
						for (Map.Entry<String, LinkedHashMap<String, Contact>> entry : MailClient.copySendPerSel.entrySet()) {
							String key = entry.getKey();

							for (Map.Entry<String, Contact> entry2 : entry.getValue().entrySet()) {
								if (key.equals(Cache.ORG_ID)) {// 本单位人员
									ids.append(entry2.getValue().getDeptId()).append(",");
									names.append(entry2.getValue().getDeptName()).append(",");
								} else {// 外单位人员，名称前加单位名
									ids.append("ACCOUNTUSER_").append(entry2.getValue().getDeptId()).append(",");
									names.append("【" + getOrgNameByDeptId(key) + "】").append(entry2.getValue().getDeptName()).append(",");
								}
							}
						}

						copySendIds = ids.toString();
						copyRevicer = names.toString();

						copySendIds = copySendIds.substring(0, copySendIds.lastIndexOf(","));
						copyRevicer = copyRevicer.substring(0, copyRevicer.lastIndexOf(","));

						flag = 2;
					} else {
						flag = -2;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// 1 and 2 show the names and clear any error; -1 and -2 also clear the static maps, so
			// the next picker opens empty.
			switch (result) {
				case 1:
					mainSendET.setText(mainRevicer);
					mainSendET.setError(null);
					break;
				case 2:
					copySendET.setText(copyRevicer);
					copySendET.setError(null);
					break;

				case -1:
					mainSendIds = "";
					mainRevicer = "";

					MailClient.mainSendUnitSel.clear();
					MailClient.mainSendPerSel.clear();

					mainSendET.setText("");
					break;
				case -2:
					copySendIds = "";
					copyRevicer = "";

					MailClient.copySendUnitSel.clear();
					MailClient.copySendPerSel.clear();

					copySendET.setText("");
					break;
			}
		}

	}

	/**
	 * Loads the mail. For optType 2 and 5 only OBJECT_ID and the attachments are used, because the
	 * body came from MailViewActivity.detail. Otherwise all fields are replaced, orignalIds is
	 * recorded for leave(), and updateUI renders them. A reply without success 0 shows tips and
	 * closes the screen.
	 */
	private void getMailDetailData() {
		AsyncHttpclient.post("/resources/mail/detail", mailClient.getMailViewParams(mailId, mailBox), new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(MailAddActivity.this, "", "正在加载数据,请稍候...", true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "获取详情失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					if (resInfo != null && resInfo.getSuccess() == 0) {
						if (optType == 2 || optType == 5) {
							objectId = (String) resInfo.getData().get("OBJECT_ID");

							List<Map<String, String>> fileDatas = resInfo.getList("MAIL_FILE_LIST");
							if (fileDatas != null && fileDatas.size() > 0) {
								for (int j = 0; j < fileDatas.size(); j++) {
									FileInfo info = new FileInfo();
									info.setFileId(fileDatas.get(j).get("MAIL_FILE_ID"));
									info.setFileName(fileDatas.get(j).get("MAIL_FILE_TITLE"));
									info.setFileType(fileDatas.get(j).get("MAIL_FILE_TYPE"));
									info.setFileSize(fileDatas.get(j).get("MAIL_FILE_SIZE"));
									info.setaUrl(fileDatas.get(j).get("MAIL_FILE_URL"));
									fileList.add(info);
								}
							}

							if (null != fileList && fileList.size() > 0) {
								for (FileInfo info : fileList) {
									loadAttach(info);
								}
							}
						}

						if (optType != 2 && optType != 5) {
							mail = resInfo.getData();
							title = (String) mail.get("MAIL_TITLE");
							originalContent = (String) mail.get("MAIL_CONTENT");

							mainSendIds = (String) mail.get("ADDRESSEE");
							orignalIds = mainSendIds;
							mainRevicer = (String) mail.get("ADDR_TEXT");
							copySendIds = (String) mail.get("COPY_PERSON");
							copyRevicer = (String) mail.get("COPY_TEXT");

							mailStep = (String) mail.get("MAIL_STEP");
							isReceipt = (String) mail.get("IS_RECEIPT");
							isSmsSend = (String) mail.get("IS_SMS_SEND");
							isMessageSend = (String) mail.get("IS_PUSH_MESSAGE");
							// The boxes start checked, so only a "0" flag needs to change them.
							if (isSmsSend.equals("0")) {
								smsCheckBox.setChecked(false);
							}
							if (isMessageSend.equals("0")) {
								messageCheckBox.setChecked(false);
							}

							// Stored lists may end with a comma; for example, "a,b," becomes "a,b"
							// so comparisons and later joins stay consistent.
							if (mainSendIds.endsWith(",")) {
								mainSendIds = mainSendIds.substring(0, mainSendIds.length() - 1);
							}

							if (copySendIds.endsWith(",")) {
								copySendIds = copySendIds.substring(0, copySendIds.length() - 1);
							}

							List<Map<String, String>> fileDatas = resInfo.getList("MAIL_FILE_LIST");
							if (fileDatas != null && fileDatas.size() > 0) {
								for (int j = 0; j < fileDatas.size(); j++) {
									FileInfo info = new FileInfo();
									info.setFileId(fileDatas.get(j).get("MAIL_FILE_ID"));
									info.setFileName(fileDatas.get(j).get("MAIL_FILE_TITLE"));
									info.setFileType(fileDatas.get(j).get("MAIL_FILE_TYPE"));
									info.setFileSize(fileDatas.get(j).get("MAIL_FILE_SIZE"));
									info.setaUrl(fileDatas.get(j).get("MAIL_FILE_URL"));
									fileList.add(info);
								}
							}
							updateUI();
						}
					} else {
						if (StringHelper.isBlank(msg)) {
							msg = "获取数据失败！";
						}
						requestFailTips(resInfo, msg);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
				}
			}
		}, true);
	}

	private void getMailSave() {
		String fileIds = "";
		// Joins attachment ids and trims the last comma, e.g. ["f1","f2"] becomes "f1,f2"; no
		// files give "".
		for (int j = 0; j < filesIdList.size(); j++) {
			fileIds += filesIdList.get(j) + ",";
		}
		if (fileIds.length() > 0) {
			fileIds = fileIds.substring(0, fileIds.length() - 1);
		}
		// Non-breaking spaces from the edit box reach the server as "&nbsp;".
		originalContent = originalContent.replaceAll("\\u00A0", "&nbsp;");
		// Replies and forwards always post without mailId, so the server creates a new mail.
		if (optType == 2 || optType == 5 || optType == 3
			|| optType == 6) {
			mailId = "";
		}

		// The posted body is "\r\n", the typed text, "<br/><br/>", then content (the quoted
		// original, or "").
		AsyncHttpclient.post("/resources/mail/add", mailClient.saveMailParams(mailId, objectId, mainSendIds, copySendIds, mailStep, title, "\r\n"
			+ originalContent + "<br/><br/>" + content, isSave, mailType, isReceipt, fileIds, isSmsSend, isMessageSend), new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(MailAddActivity.this, "", "正在提交数据,请稍候...");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				try {
					LogUtils.e("网络状态：" + statusCode + "|||响应：" + responseString + "|||错误：" + throwable.getMessage());
					showToast(activity, "数据提交失败!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_LONG);
				} catch (Exception e) {
					LogUtils.e(e.getMessage());
				} finally {
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					resInfo = getResult(responseString);
					// On success a draft returns RESULT_OK with "saveDraft"; a send refreshes the
					// unread count when the own SID appears in either id string, broadcasts the
					// refresh action, and closes the screen. On server failure the screen stays
					// open and shows tips.
					if (resInfo != null && resInfo.getSuccess() == 0) {
						msg = mailType.equals("301") ? "发送成功！" : "保存成功！";
						showToast(activity, msg, Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
						if (bIfSaveDraft) {
							intent = new Intent();
							intent.putExtra("saveDraft", true);
							setResult(RESULT_OK, intent);
						} else {
							if (mainSendIds.contains(Cache.SID) || copySendIds.contains(Cache.SID)) {
								refreshUnread("com.bribetor.nma.action.NOTIFY_REFRESH", 1);
							}
							setResult(RESULT_OK);
							sendBroadcast(new Intent("com.bribetor.nma.action.NOTIFY_REFRESH"));
						}
						finish();
					} else {
						setResult(RESULT_OK);
						if (StringHelper.isBlank(msg)) {
							msg = "获取数据失败！";
						}
						requestFailTips(resInfo, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (null != progressDialog) {
						progressDialog.dismiss();
					}
				}
			}
		}, true);
	}

	/**
	 * Removes the row and keeps pos in step with the child count: one decrement for the separator
	 * when there is more than one child, and one for the row. When the last file is gone the list
	 * is hidden, and objectId is reset except for optType 2 and 5.
	 */
	private void removeAttach(FileInfo file, View v) {
		try {
			if (filesLayout.getChildCount() > 1) {
				// idx is the item's current child index. Its separator sits at idx - 1, and the
				// first item (idx 0) removes the separator after it, at index 1. Example: item 2
				// removes child 1 and then itself.
				int idx = filesLayout.indexOfChild((View) v.getParent());
				filesLayout.removeView(filesLayout.getChildAt(idx > 0 ? idx - 1 : 1));
				pos--;
			}
			if (fileList != null && fileList.size() > 0) {
				filesIdList.remove(file.getFileId());
				fileList.remove(file);
			}
			if (fileList != null && fileList.size() == 0) {
				if (optType != 2 && optType != 5) {
					objectId = "";
				}
				filesLayout.setVisibility(View.GONE);
			}
			filesLayout.removeView((View) v.getParent());
			pos--;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Scrolls to the view's on-screen position, or to the top when the view is the scroll view
	 * itself, then focuses it.
	 */
	private void scrollTo(View v) {
		location = new int[2];
		v.getLocationOnScreen(location);
		if (v.getId() == R.id.mail_add_sv) {
			location[1] = 0;
		}
		scrollView.scrollTo(location[0], location[1]);
		v.requestFocus();
	}

	/**
	 * Moves the body into the read-only WebView as HTML and blanks originalContent, so the edit
	 * box holds only new text.
	 */
	private void SetContent() {
		conWebView = "<br/>" + originalContent;
		originalContent = "";
		if (StringHelper.isBlank(conWebView)) {
			contentWV.setVisibility(View.GONE);
		} else {
			// Removes links whose href starts with "../meeting" or "../task" before display.
			conWebView = conWebView.replaceAll("<a href='../meeting.*'>.*</a>", "");
			conWebView = conWebView.replaceAll("<a href='../task.*'>.*</a>", "");
			// 相对路径补全为 OA 地址
			conWebView = conWebView.replaceAll("\\.\\./\\.\\./", getOaUrl() + "/\\.\\./\\.\\./");

			// Replaces a 0px line height with 20px in both quote styles, so those lines take up
			// height in the WebView.
			conWebView = conWebView.replaceAll("style=\"line-height: 0px;\"", "style=\"line-height: 20px;\"");
			conWebView = conWebView.replaceAll("style'line-height: 0px;'", "style='line-height: 20px;'");

			// Adds a collapsed-border table style before the content, so quoted tables show cell
			// borders.
			String s = "<style type=text/css> table{ border-collapse:collapse;}   th, td{   border: 2px solid ;} </style>";
			conWebView = s + conWebView;
			contentWV.loadDataWithBaseURL(null, conWebView, "text/html", "UTF-8", null);
			contentWV.setVisibility(View.VISIBLE);
		}

	}
}
