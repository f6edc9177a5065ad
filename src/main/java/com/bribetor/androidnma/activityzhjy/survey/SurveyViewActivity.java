/*
 * Shows one survey, loads its questions from the server and lets the user answer and submit them.
 * onCreate runs init, which also builds the pull-to-refresh header, and only then
 * callRestGetDetail, because the response handler fills those views and onRefreshComplete writes
 * to the header text. Each detail response rebuilds one block per question: radio for type "0",
 * checkbox for "1", free text for "2". Listeners on those controls keep three lists of one-entry
 * maps keyed by question id. resultsFormat either scrolls to the first unanswered question or
 * joins the lists into one delimited string, which callRestSubmmit posts to
 * "/resources/survey/survey".
 */
package com.bribetor.androidnma.activityzhjy.survey;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.MainActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.SurveyClient;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.animation.IOptAnimation;
import com.bribetor.util.Constants;
import com.bribetor.util.GuideMode;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * Pull-to-refresh state, the question views and the answer lists all live in fields of this
 * activity, so the network callbacks and the view listeners share them without passing them
 * around.
 */
public class SurveyViewActivity extends BaseActivity {

	/**
	 * Read from the "surveyId" extra; when it is null, onCreate shows a toast and finishes without
	 * loading anything.
	 */
	private String surveyId = "";
	private SurveyClient client = new SurveyClient();
	/**
	 * Set for each question by the loop in callRestGetDetail just before updateUI runs; updateUI
	 * reads this field rather than taking the type as a parameter.
	 */
	private String surveyQuestionType = "";
	/**
	 * Holds the QUESTION_LIST of the last detail response; resultsFormat walks it in order to find
	 * the first question that has no answer.
	 */
	private ArrayList<Map<String, Object>> surveyQuestionList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> surveyQuestionItemList = new ArrayList<Map<String, Object>>();
	private String surveyQuestionName = "";
	/**
	 * Set only for text questions, from QUESTION_ITEM_ANWDER on the question map, and never reset
	 * for the other types; setQuestionAnwder writes it into the EditText.
	 */
	private String surveyAnwder = "";
	private String surveyQuestionId = "";

	/**
	 * Overwritten by the "surveyType" extra. judgeViewEdit makes every control read-only for "1"
	 * and "3", and addQuestionItem adds a progress row under each option only for "3".
	 */
	private String surveyType = "1";
	/**
	 * One map per answered radio question, mapping the question id to the checked option's view
	 * id, which addQuestionItem sets to QUESTION_ITEM_ORDER.
	 */
	private List<Map<String, String>> radiobuttonResultList = new ArrayList<Map<String, String>>();
	private List<String> checkboxTmpList = new ArrayList<String>();
	/**
	 * One map per question with at least one ticked box, mapping the question id to comma-joined
	 * option orders such as "1,3".
	 */
	private List<Map<String, String>> checkboxResultList = new ArrayList<Map<String, String>>();
	/**
	 * One map per text question with non-empty text; the map is removed again when the text is
	 * cleared.
	 */
	private List<Map<String, String>> editTextResultList = new ArrayList<Map<String, String>>();
	/**
	 * Built by resultsFormat as "id(answer)value(question)" runs; callRestSubmmit posts it without
	 * the final "(question)".
	 */
	private StringBuffer surveyAllAnwder;
	/**
	 * The 1-based position of the current question, shown as the "问题N:" prefix of its title.
	 */
	public int item_order;

	private TextView titleView, instrctionView, timeView;
	private LinearLayout surveyQuestionFrame;
	private ScrollView scrollView;
	private LayoutInflater inflater;
	private String surveyState;
	private String questionState;
	/**
	 * Number of questions in the last response; resultsFormat compares the total size of the three
	 * answer lists against it.
	 */
	private int questionCount;
	private int[] location;
	/**
	 * Stays -1 unless the activity was started with bIfFromHome, in which case it takes the
	 * "postion" extra.
	 */
	private int postion = -1;

	/**
	 * When true and this is not the root of its task, leaving sets a result code built from "2400"
	 * before finishing.
	 */
	private boolean bIfFromHome = false; 
	/**
	 * Maps question id to that question's title TextView, so resultsFormat can scroll to an
	 * unanswered question.
	 */
	private HashMap<String, Object> mViewId = new HashMap<String, Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.survey_view);
		activity = this;
		inflater = LayoutInflater.from(this);
		surveyId = getIntent().getStringExtra("surveyId");
		surveyType = getIntent().getStringExtra("surveyType");		
		bIfFromHome = getIntent().getBooleanExtra("bIfFromHome", false);
		if(bIfFromHome){
			postion = getIntent().getIntExtra("postion", -1);
		}
		// Without an id nothing can be loaded. If this is the root of its task, MainActivity is
		// started first so the task still has a screen after finish.
		if (surveyId != null) {
			init();
			callRestGetDetail();
		} else {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			if (isTaskRoot()) {
				intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			}

			finish();
		}

	}

	/**
	 * Binds the title, description, time and question container views and routes the top-bar back
	 * tap through back(). It then builds the pull header; that header must exist before any detail
	 * callback calls onRefreshComplete.
	 */
	private void init() {
		this.initCommonTopOptBar(new String[] { "调查详情" }, "", false, true);
		scrollView = (ScrollView) findViewById(R.id.survey_view_sv);
		titleView = (TextView) findViewById(R.id.survey_view_title);
		instrctionView = (TextView) findViewById(R.id.survey_view_desc);
		timeView = (TextView) findViewById(R.id.survey_view_time);
		surveyQuestionFrame = (LinearLayout) findViewById(R.id.survey_sub_linerLayout);
		commonTopOptBackTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();

			}
		});
		initHeader();
		setGuideMode(GuideMode.VIEW);
		setGuideResId(R.layout.guide_pull_refresh_layout);
		
	}

	/**
	 * Used for the first load, for the refresh button and for the pull gesture. onStart shows a
	 * progress dialog. Both the failure path and the finally block of the success path dismiss it
	 * and return the pull header to DONE.
	 */
	private void callRestGetDetail() {
		AsyncHttpclient.post("/resources/survey/detail", client.getSurveyView(
				surveyId, surveyType), new TextHttpResponseHandler() {

			@Override
			public void onStart() {
				progressDialog = CustomProgressDialog.show(
						activity, "",
						"正在获取数据,请稍候...", false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				showToast(activity, "获取数据失败!",
						Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				if (progressDialog != null)
					progressDialog.dismiss();
				SurveyViewActivity.this.onRefreshComplete();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				try {
					resInfo = getResult(responseString);
					// A success code of 0 means the survey exists; any other code, or no parsed
					// result, sets RESULT_OK, shows a toast and closes the screen.
					if (resInfo != null && resInfo.getSuccess() == 0) {
						String surveyUserName = "";
						String surveyName = resInfo.getString("SURVEY_SUBJECT");
						if (resInfo.getString("SURVEY_USER_NAME") == null) {
							surveyUserName = "";
						} else {
							surveyUserName = resInfo.getString("SURVEY_USER_NAME");
						}
						// The submitter name is appended only when present; subject "S" with user
						// "U" is shown as "S(U)".
						if (!"".equals(surveyUserName)) {
							surveyName = surveyName + "(" + surveyUserName + ")";
						}
						titleView.setText(surveyName);
						instrctionView.setText(resInfo.getString("SURVEY_DESC"));
						timeView.setText(resInfo
								.getString("EXPIRATION_TIME"));
						questionState = resInfo.getString("ANSWER_STATE");
						surveyState = resInfo.getString("EXPIRATION_STATE");
						// Missing states default to not answered yet ("1") and expired ("true").
						// With both defaults, addSubmitView attaches no submit listener.
						surveyState = surveyState == null ? "true"
								: surveyState;
						questionState = questionState == null ? "1"
								: questionState;
						// Switches the top bar to a "刷新" text button on every successful load.
						getData();
						surveyQuestionList = (ArrayList<Map<String, Object>>) resInfo
								.getList3("QUESTION_LIST");
						questionCount = surveyQuestionList.size();
						// On a reload, old question views and all recorded answers are dropped so
						// questions are not duplicated. mViewId entries with the same ids are
						// simply overwritten by updateUI.
						if (surveyQuestionFrame.getChildCount() > 0) {
							surveyQuestionFrame.removeAllViews();
							radiobuttonResultList.clear();
							checkboxResultList.clear();
							editTextResultList.clear();
						}
						// Each pass copies one question into the shared fields and then calls
						// updateUI, which reads them, so the assignments must stay before the
						// call.
						for (int i = 0; i < questionCount; i++) {
							surveyQuestionType = (String) surveyQuestionList
									.get(i).get("QUESTION_TYPE");
							// Only text questions carry their answer on the question map; choice
							// answers sit on each item map and are read in setQuestionAnwder.
							if (surveyQuestionType.equals("2")) {
								surveyAnwder = (String) surveyQuestionList
										.get(i).get("QUESTION_ITEM_ANWDER");
							}
							surveyQuestionName = (String) surveyQuestionList
									.get(i).get("QUESTION_TITLE");
							surveyQuestionId = (String) surveyQuestionList
									.get(i).get("QUESTION_ID");
							surveyQuestionItemList = (ArrayList<Map<String, Object>>) surveyQuestionList
									.get(i).get("QUESTION_ITEM_LIST");
							item_order = (i + 1);
							updateUI(surveyQuestionId);
						}
						addSubmitView();
					} else {
						SurveyViewActivity.this.setResult(RESULT_OK);
						showToast(activity, "该数据可能已不存在!",
								Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						if (isTaskRoot()) {
							intent = new Intent(activity, MainActivity.class);
							startActivity(intent);
						}
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast(activity, e.getMessage(),
							Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
				} finally {
					if (progressDialog != null)
						progressDialog.dismiss();
					SurveyViewActivity.this.onRefreshComplete();
				}

			}
		}, true);
	}

	/**
	 * Inflates the block for the current question type and appends it to the container. Any type
	 * other than "0", "1" or "2" adds nothing. Each title is tagged with the question id and
	 * registered in mViewId for resultsFormat.
	 */
	public void updateUI(String questionId) {
		if (surveyQuestionType.equals("0")) {
			View layout = inflater.inflate(
					R.layout.survey_add_detail_radio, null);
			TextView title = (TextView) layout
					.findViewById(R.id.survey_option_title_radio);
			title.setTag(questionId);
			mViewId.put(questionId, title);
			title.setText(Html.fromHtml("<font color=\"#000000\">问题"
					+ item_order + ": </font>" + surveyQuestionName));
			RadioGroup rg = (RadioGroup) layout
					.findViewById(R.id.survey_view_radiogroup);
			addQuestionItem(surveyQuestionType, rg, surveyQuestionItemList);
			// Every branch ends with a single map for this group holding the latest choice. An
			// earlier entry is removed and the new one is added at the end, so the list order
			// follows the order of the most recent changes.
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (radiobuttonResultList.size() > 0) {
						int index = inList(radiobuttonResultList, (group
								.getTag()).toString());
						if (index != -1) {
							radiobuttonResultList.remove(index);
							Map<String, String> rbResultMap = new HashMap<String, String>();
							rbResultMap.put(group.getTag().toString(),
									String.valueOf(checkedId));
							radiobuttonResultList.add(rbResultMap);
						} else {
							Map<String, String> rbResultMap = new HashMap<String, String>();
							rbResultMap.put(group.getTag().toString(),
									String.valueOf(checkedId));
							radiobuttonResultList.add(rbResultMap);
						}

					} else {
						Map<String, String> rbResultMap = new HashMap<String, String>();
						rbResultMap.put(group.getTag().toString(),
								String.valueOf(checkedId));
						radiobuttonResultList.add(rbResultMap);
					}

				}
			});

			// The listener reads the group's tag, so the tag has to be set before any user tap;
			// setting it here, after registration, is still in time.
			rg.setTag(questionId);
			surveyQuestionFrame.addView(layout);
		} else if (surveyQuestionType.equals("1")) {
			View layout = inflater.inflate(
					R.layout.survey_add_detail_checkbox, null);
			layout.setTag(questionId);
			TextView title = (TextView) layout
					.findViewById(R.id.survey_option_title_checkbox);
			title.setTag(questionId);
			mViewId.put(questionId, title);
			title.setText(Html.fromHtml("<font color=\"#000000\">问题"
					+ item_order + ": </font>" + surveyQuestionName));
			LinearLayout ll = (LinearLayout) layout
					.findViewById(R.id.checkbox_ll);
			// The checkbox listener finds the question id through cbutton.getParent(), so the id
			// has to sit on this inner layout that holds the boxes.
			ll.setTag(questionId);
			addQuestionItem(surveyQuestionType, ll, surveyQuestionItemList);
			surveyQuestionFrame.addView(layout);
		} else if (surveyQuestionType.equals("2")) {
			View layout = inflater.inflate(
					R.layout.survey_add_detail_edittext, null);
			layout.setTag(questionId);
			TextView title = (TextView) layout
					.findViewById(R.id.survey_option_title_edittext);
			title.setTag(questionId);
			mViewId.put(questionId, title);
			title.setText(Html.fromHtml("<font color=\"#000000\">问题"
					+ item_order + ": </font>" + surveyQuestionName));
			LinearLayout ll = (LinearLayout) layout
					.findViewById(R.id.editText_ll);
			// afterTextChanged reads the question id from the EditText's parent, which is this
			// layout.
			ll.setTag(questionId);
			addQuestionItem(surveyQuestionType, ll, surveyQuestionItemList);
			surveyQuestionFrame.addView(layout);
		}

	}

	/**
	 * Attaches the submit handler unless the question state is "1" and the survey state is "true".
	 * Whether the button is visible is decided separately by judgeViewEdit.
	 */
	private void addSubmitView() {
		if (!questionState.equals("1") || !surveyState.equals("true")) {
			Button submitBtn = (Button) findViewById(R.id.submit_btn);
			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					surveyAllAnwder = resultsFormat();
					if (surveyAllAnwder != null) {
						callRestSubmmit();
					}
				}
			});
		}
	}

	/**
	 * Fills v with the controls for one question of type "0", "1" or "2", preloads any saved
	 * answer and applies judgeViewEdit. Choice controls get the item's QUESTION_ITEM_ORDER as
	 * their view id, and that id is what the answer lists record.
	 */
	public void addQuestionItem(String type, ViewGroup v,
			List<Map<String, Object>> surveyQuestionItemList) {

		if (type.equals("0")) {
			for (int i = 0; i < surveyQuestionItemList.size(); i++) {
				// The progress row is inflated for every option but added only when surveyType is
				// "3".
				View layout = inflater.inflate(
						R.layout.survey_add_detail_progressbar, null);
				RadioButton rb = new RadioButton(this);
				rb.setText(
						surveyQuestionItemList.get(i).get("QUESTION_ITEM_ORDER").toString() + "."
								+ surveyQuestionItemList.get(i).get("QUESTION_ITEM_CONTENT") .toString());
				setQuestionAnwder(surveyQuestionItemList, type, rb, i);
				rb.setPadding(45, 20, 0, 20);
				rb.setTextColor(getResources().getColor(R.color.common_view_title));
				rb.setButtonDrawable(getResources().getDrawable(
						R.drawable.radio_button_custom));
				judgeViewEdit(surveyType, rb);
				// The view id doubles as the recorded answer: for the option labelled "2.xxx" a
				// check records "2".
				rb.setId(Integer.parseInt(surveyQuestionItemList.get(i).get(
						"QUESTION_ITEM_ORDER").toString()));
				v.addView(rb);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (surveyType.equals("3")) {
					ProgressBar progressBar = (ProgressBar) layout
							.findViewById(R.id.ProgressBar);
					TextView tv = (TextView) layout
							.findViewById(R.id.survey_count);
					// The count and progress are fixed at "10次" and 10 and do not come from the
					// response.
					tv.setText("10次");
					progressBar.setProgress(10);
					setProgressColor(progressBar, i);
					v.addView(layout);
				}
			}
		} else if (type.equals("1")) {
			for (int i = 0; i < surveyQuestionItemList.size(); i++) {
				View layout = inflater.inflate(
						R.layout.survey_add_detail_progressbar, null);
				CheckBox cb = new CheckBox(this);
				cb.setPadding(45, 20, 0, 20);
				cb.setTextColor(getResources().getColor(R.color.common_view_title));
				cb.setText(surveyQuestionItemList.get(i).get("QUESTION_ITEM_ORDER").toString() + "."
						+ surveyQuestionItemList.get(i).get("QUESTION_ITEM_CONTENT").toString());
				setQuestionAnwder(surveyQuestionItemList, type, cb, i);
				cb .setTextColor(getResources().getColor(R.color.black));
				cb.setButtonDrawable(getResources().getDrawable(
						R.drawable.vote_check_selector));
				judgeViewEdit(surveyType, cb);
				cb.setId(Integer.parseInt(surveyQuestionItemList.get(i).get("QUESTION_ITEM_ORDER").toString()));
				// Keeps the comma list for this question in step with the boxes. Checking 2 when
				// "1,3" is stored gives "1,3,2"; an id already present is dropped first and
				// appended once. Unchecking 1 from "1,3" builds "3," and trims it to "3";
				// unchecking the only id removes the map.
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton cbutton,
							boolean isChecked) {

						checkboxTmpList.clear();
						String choiceid = String.valueOf(cbutton.getId());
						String qustionName = ((LinearLayout) cbutton
								.getParent()).getTag().toString();

						if (isChecked) {
							if (checkboxResultList.size() > 0) {


								int index = inList(checkboxResultList,
										qustionName);
								if (index == -1) {
									Map<String, String> cbResultMap = new HashMap<String, String>();
									cbResultMap.put(qustionName, choiceid);
									checkboxResultList.add(cbResultMap);
								} else {
									Map<String, String> cbResultMap = checkboxResultList
											.get(index);
									String[] arrayIDs = cbResultMap.get(
											qustionName).toString().split(",");
									StringBuffer buf = new StringBuffer();
									for (int i = 0; i < arrayIDs.length; i++) {
										if (!arrayIDs[i].equals(choiceid)) {
											buf.append(arrayIDs[i]);
											buf.append(",");
										}
									}
									buf.append(choiceid);
									String valueStr = buf.toString();
									if (valueStr.endsWith(",")) {
										valueStr = valueStr
												.substring(
														0,
														buf.length() - 1);
									}

									cbResultMap.put(qustionName, valueStr);

								}
							} else {
								Map<String, String> cbResultMap = new HashMap<String, String>();
								cbResultMap.put(qustionName, choiceid);
								checkboxResultList.add(cbResultMap);
							}
						} else {

							if (checkboxResultList.size() > 0) {


								int index = inList(checkboxResultList,
										qustionName);
								if (index != -1) {
									Map<String, String> cbResultMap = checkboxResultList
											.get(index);
									String[] arrayIDs = cbResultMap.get(
											qustionName).toString().split(",");

									StringBuffer buf = new StringBuffer();
									for (int i = 0; i < arrayIDs.length; i++) {
										if (!arrayIDs[i].equals(choiceid)) {
											buf.append(arrayIDs[i]);
											buf.append(",");
										}
									}
									String valueStr = buf.toString();

									// An empty buffer means the unchecked box was the last one
									// ticked, so the whole entry goes and the question counts as
									// unanswered again.
									if (valueStr.equals("")
											&& checkboxResultList.size() > 0) {
										checkboxResultList.remove(index);
									} else {
										cbResultMap.put(qustionName, valueStr
												.substring(0,
														buf.length() - 1));
									}

								}
							}
						}

					}
				});
				v.addView(cb);
				layout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (surveyType.equals("3")) {
					ProgressBar progressBar = (ProgressBar) layout
							.findViewById(R.id.ProgressBar);
					TextView tv = (TextView) layout
							.findViewById(R.id.survey_count);
					tv.setText("10次");
					progressBar.setProgress(10);
					setProgressColor(progressBar, i);
					v.addView(layout);
				}
			}
		} else if (type.equals("2")) {
			// Text questions get one multi-line EditText of at least five lines instead of one
			// control per item.
			final EditText et = new EditText(this);
			et.setPadding(0, 10, 0, 10);
			et.setBackground(null);
			et.setGravity(Gravity.LEFT);
			et.setTextColor(getResources().getColor(R.color.main_text_grey_color));
			et.setHintTextColor(getResources().getColor(R.color.common_view_content));
			et.setSingleLine(false);
			et.setMinLines(5);
			et.setTextSize(14);
			et.setHint("请输入回答内容");
			setQuestionAnwder(null, type, et, 0);
			judgeViewEdit(surveyType, et);

			// Registered after setQuestionAnwder, so the preloaded text does not fire it; an entry
			// appears only once the text is edited.
			et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					LinearLayout ll_pa = (LinearLayout) et.getParent();
					String questionId = ll_pa.getTag().toString();
					String father = ll_pa.getTag().toString();
					String answder = s.toString();
					// Non-empty text replaces or adds the question's entry; empty text removes it.
					// Typing "a" adds {id: "a"}, and deleting it again removes that map.
					if (editTextResultList.size() > 0 && !answder.equals("")) {
						int index = inList(editTextResultList,
								((LinearLayout) et.getParent()).getTag()
										.toString());
						if (index != -1) {
							Map<String, String> etResultMap = editTextResultList
									.get(index);
							etResultMap.put(father, answder);
						} else {
							Map<String, String> etResultMap = new HashMap<String, String>();
							etResultMap.put(father, answder);
							editTextResultList.add(etResultMap);
						}

					} else if (editTextResultList.size() > 0
							&& answder.equals("")) {

						int index = inList(editTextResultList, questionId);
						if (index != -1) {
							editTextResultList.remove(index);
						}
					} else if (!answder.equals("")) {
						Map<String, String> etResultMap = new HashMap<String, String>();
						etResultMap.put(questionId, answder);
						editTextResultList.add(etResultMap);
					}

				}
			});

			v.addView(et);

		}
	}

	/**
	 * Editing is allowed only when surveyType is "2", the question state is "0" and the survey
	 * state is "false"; otherwise the control is disabled. Every control of one load sees the same
	 * three values, so the shown or hidden submit button ends up the same whichever control runs
	 * last.
	 */
	public void judgeViewEdit(String type, View view) {
		if (type.equals("1") || type.equals("3")) {
			view.setEnabled(false);
			Button submitBtn = (Button) findViewById(R.id.submit_btn);
			submitBtn.setVisibility(View.GONE);
		} else if (type.equals("2")
				&& (questionState.equals("0") && surveyState.equals("false"))) {
			view.setEnabled(true);
			Button submitBtn = (Button) findViewById(R.id.submit_btn);
			submitBtn.setVisibility(View.VISIBLE);
		} else {
			view.setEnabled(false);
			Button submitBtn = (Button) findViewById(R.id.submit_btn);
			submitBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Choice items are checked when their QUESTION_ITEM_ANWDER equals "checked". Text questions
	 * ignore the list and index (null and 0 are passed) and take the surveyAnwder field instead.
	 */
	public void setQuestionAnwder(List<Map<String, Object>> list, String type,
			View view, int i) {
		if (type.equals("0")) {
			if (list.get(i).get("QUESTION_ITEM_ANWDER") != null) {
				((RadioButton) view).setChecked(list.get(i)
						.get("QUESTION_ITEM_ANWDER").toString()
						.equals("checked") ? true : false);
			}
		} else if (type.equals("1")) {
			if (list.get(i).get("QUESTION_ITEM_ANWDER") != null) {
				((CheckBox) view).setChecked(list.get(i)
						.get("QUESTION_ITEM_ANWDER").toString()
						.equals("checked") ? true : false);
			}
		} else if (type.equals("2")) {
			((EditText) view).setText(surveyAnwder == null ? "" : surveyAnwder);

		}
	}

	/**
	 * Expects surveyAllAnwder to be a non-null result of resultsFormat. A success code of 0 shows
	 * the inherited msg if it is non-empty, or a default text otherwise; the finally block then
	 * sets RESULT_OK and finishes.
	 */
	private void callRestSubmmit() {
		// the last 10 characters are the trailing "(question)" separator
		AsyncHttpclient.post("/resources/survey/survey", client.surveySubmit(
				this.surveyId, surveyAllAnwder.toString().substring(0,
						(surveyAllAnwder.toString().length() - 10))),
				new TextHttpResponseHandler() {

					@Override
					public void onStart() {
						progressDialog = CustomProgressDialog.show(
								activity,
								"",
								"正在提交数据,请稍候...",
								false);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						showToast(activity, "提交失败!",
								Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						if (progressDialog != null)
							progressDialog.dismiss();
						// resInfo is cleared, so the finish branch below is not taken and the
						// activity stays open after a failed submit.
						resInfo = null;
						if (resInfo != null && resInfo.getSuccess() == 0) {
							SurveyViewActivity.this.setResult(RESULT_OK);
							if (isTaskRoot()) {
								intent = new Intent(activity,
										MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {

						try {
							resInfo = getResult(responseString);
							if (resInfo != null && resInfo.getSuccess() == 0) {
								if (msg != null && !msg.equals("")) {
									showToast(activity, msg,
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								} else {
									showToast(activity, "提交成功!",
											Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
								}

							} else {
								showToast(activity, "提交失败!",
										Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
							}

						} catch (Exception e) {
							e.printStackTrace();
							showToast(activity, "提交失败!",
									Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
						} finally {
							if (progressDialog != null)
								progressDialog.dismiss();
							// Placed in finally so that a successful result closes the screen even
							// if showing the toast threw.
							if (resInfo != null && resInfo.getSuccess() == 0) {
								SurveyViewActivity.this.setResult(RESULT_OK);
								if (isTaskRoot()) {
									intent = new Intent(activity,
											MainActivity.class);
									startActivity(intent);
								}
								finish();
							}
						}

					}
				}, true);
	}

	/**
	 * Returns the index of the first map that contains key, or -1 when none does. The listeners
	 * keep one map per question id, so this finds that question's entry.
	 */
	public int inList(List<Map<String, String>> list, String key) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).containsKey(key)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when answers are missing and the survey string otherwise. Each answered
	 * question owns exactly one map across the three lists, so a total below questionCount means
	 * some question is unanswered.
	 */
	public StringBuffer resultsFormat() {
		if ((radiobuttonResultList.size() + checkboxResultList.size() + editTextResultList
				.size()) < questionCount) {
			showToast(activity, "您还有未完成的题目!",
					Constants.TOAST_TYPE.INFO, Toast.LENGTH_LONG);
			List<String> radioButtonTmpList = new ArrayList<String>();
			List<String> checkBoxTmpList = new ArrayList<String>();
			List<String> editTextTmpList = new ArrayList<String>();
			for (int i = 0; i < radiobuttonResultList.size(); i++) {
				Map<String, String> rb_map = radiobuttonResultList.get(i);
				Set<Map.Entry<String, String>> rb_entry = rb_map.entrySet();
				if (rb_entry != null) {
					for (Map.Entry<String, String> entry : rb_entry) {
						radioButtonTmpList.add(entry.getKey());
					}
				}
			}
			for (int i = 0; i < checkboxResultList.size(); i++) {
				Map<String, String> rb_map = checkboxResultList.get(i);
				Set<Map.Entry<String, String>> rb_entry = rb_map.entrySet();
				if (rb_entry != null) {
					for (Map.Entry<String, String> entry : rb_entry) {
						checkBoxTmpList.add(entry.getKey());
					}
				}
			}
			for (int i = 0; i < editTextResultList.size(); i++) {
				Map<String, String> et_map = editTextResultList.get(i);
				Set<Map.Entry<String, String>> et_entry = et_map.entrySet();
				if (et_entry != null) {
					for (Map.Entry<String, String> entry : et_entry) {
						editTextTmpList.add(entry.getKey());

					}
				}

			}
			// scroll to the first unanswered question
			for (int i = 0; i < surveyQuestionList.size(); i++) {
				String questionType = (String) surveyQuestionList.get(i).get(
						"QUESTION_TYPE");
				String questionId = (String) surveyQuestionList.get(i).get(
						"QUESTION_ID");
				if (questionType.equals("0")) {
					if (!radioButtonTmpList.contains(questionId)) {
						View view = (View) mViewId.get(questionId);
						// The title is taken from mViewId, and its tag was set to the same id in
						// updateUI.
						if (view.getTag().equals(questionId)) {
							scrollTo(view);
						}
						return null;

					}
				} else if (questionType.equals("1")) {

					if (!checkBoxTmpList.contains(questionId)) {
						View view = (View) mViewId.get(questionId);
						if (view.getTag().equals(questionId)) {
							scrollTo(view);
						}
						return null;

					}
				} else if (questionType.equals("2")) {

					if (!editTextTmpList.contains(questionId)) {
						View view = (View) mViewId.get(questionId);
						if (view.getTag().equals(questionId)) {
							scrollTo(view);
						}
						return null;
					}
				}

			}

		} else {
			surveyAllAnwder = new StringBuffer();
			for (int i = 0; i < radiobuttonResultList.size(); i++) {
				Map<String, String> rb_map = radiobuttonResultList.get(i);
				Set<Map.Entry<String, String>> rb_entry = rb_map.entrySet();
				if (rb_entry != null) {
					for (Map.Entry<String, String> entry : rb_entry) {
						Object key = entry.getKey();
						Object value = entry.getValue();
						surveyAllAnwder.append(key);
						surveyAllAnwder.append("(");
						surveyAllAnwder.append("answer");
						surveyAllAnwder.append(")");
						surveyAllAnwder.append(value);
					}
				}
				surveyAllAnwder.append("(");
				surveyAllAnwder.append("question");
				surveyAllAnwder.append(")");
			}
			for (int i = 0; i < checkboxResultList.size(); i++) {
				Map<String, String> rb_map = checkboxResultList.get(i);
				Set<Map.Entry<String, String>> rb_entry = rb_map.entrySet();
				if (rb_entry != null) {
					for (Map.Entry<String, String> entry : rb_entry) {
						Object key = entry.getKey();
						Object value = entry.getValue();
						surveyAllAnwder.append(key);
						surveyAllAnwder.append("(");
						surveyAllAnwder.append("answer");
						surveyAllAnwder.append(")");
						surveyAllAnwder.append(value);
					}
				}
				surveyAllAnwder.append("(");
				surveyAllAnwder.append("question");
				surveyAllAnwder.append(")");
			}
			for (int i = 0; i < editTextResultList.size(); i++) {
				Map<String, String> rb_map = editTextResultList.get(i);
				Set<Map.Entry<String, String>> rb_entry = rb_map.entrySet();
				if (rb_entry != null) {
					for (Map.Entry<String, String> entry : rb_entry) {
						Object key = entry.getKey();
						Object value = entry.getValue();
						surveyAllAnwder.append(key);
						surveyAllAnwder.append("(");
						surveyAllAnwder.append("answer");
						surveyAllAnwder.append(")");
						surveyAllAnwder.append(value);
					}
				}
				surveyAllAnwder.append("(");
				surveyAllAnwder.append("question");
				surveyAllAnwder.append(")");
			}
			return surveyAllAnwder;
		}
		// Also reached when the count is short but the walk finds no question missing from the
		// lists; nothing is submitted then.
		return null;

	}

	/**
	 * Cycles five progress drawables by option index; for example index 7 gives 7 % 5 = 2 and so
	 * vote_03.
	 */
	public void setProgressColor(ProgressBar progressBar, int i) {
		int type = i % 5;
		if (type == 0) {
			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_drawable_vote_01));
		}
		if (type == 1) {

			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_drawable_vote_02));
		}
		if (type == 2) {

			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_drawable_vote_03));
		}
		if (type == 3) {

			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_drawable_vote_04));
		}
		if (type == 4) {

			progressBar.setProgressDrawable(getResources().getDrawable(
					R.drawable.progressbar_drawable_vote_05));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes to back(); repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * If any answer has been recorded, a confirmation dialog is shown and backListener does the
	 * leaving. Otherwise the same leaving steps run posted on the handler.
	 */
	private void back() {
		if ((radiobuttonResultList != null && radiobuttonResultList.size() > 0)
				|| (checkboxResultList != null && checkboxResultList.size() > 0)
				|| (editTextResultList != null && editTextResultList.size() > 0)) {
			mTipDialog = new TipDialog(
					activity,
					0.8,
					0.35,
					"离开后您填写的数据将会丢弃，您确定要离开吗？", null, null,
					backListener).getInstance();
		} else {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (isTaskRoot()) {
						intent = new Intent(activity, MainActivity.class);
						startActivity(intent);
					} else {	
						if (bIfFromHome)
						{
							SurveyViewActivity.this.setResult(StringHelper.stringToInt("2400"));
						}
					}
					SurveyViewActivity.this.finish();
				}
			});
		}
	}

	/**
	 * Confirmation handler. It dismisses the dialog, opens MainActivity when this is the task root
	 * or sets the home result code otherwise, and then finishes.
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mTipDialog != null) {
				mTipDialog.dismiss();
			}
			if (isTaskRoot()) {
				intent = new Intent(activity, MainActivity.class);
				startActivity(intent);
			} else {	
				if (bIfFromHome)
				{
					SurveyViewActivity.this.setResult(StringHelper.stringToInt("2400"));
				}
			}
			finish();

		}
	};

	/**
	 * Scrolls to the top first, so the view's on-screen position equals its offset from the top.
	 * The posted scroll then places it about 200 px below the top; a title at screen y 1400 gives
	 * a scroll to y 1200.
	 */
	private void scrollTo(final View mView) {
		scrollView.scrollTo(0, 0);
		location = new int[2];
		mView.getLocationOnScreen(location);

		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(location[0], location[1] - 200);
				mView.requestFocus();
			}
		});
	}

	/**
	 * Called after every successful load, so the refresh listener is set again each time; a tap
	 * reloads the detail.
	 */
	public void getData() {
		commonTopOptRightTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callRestGetDetail();
			}

		});
		initCommonTopOptBar(new String[] { "调查详情" }, "刷新", false, false);
		commonTopOptRightBtn.setVisibility(View.GONE);
		commonTopOptRightTv.setVisibility(View.VISIBLE);
	}

	/**
	 * Pull header state, one of the four constants below; REFRESHING blocks new pulls until
	 * onRefreshComplete sets DONE.
	 */
	private int headerState = DONE;

	private LinearLayout globleLayout;
	private LinearLayout header;

	private int headerHeight;
	private ProgressBar headProgress;
	private ImageView arrowImg;
	private TextView tipsTxt;
	private TextView lastUpdateTxt;

	private RotateAnimation tipsAnimation;
	private RotateAnimation reverseAnimation;

	private boolean isBack;

	/**
	 * Current top padding of the header: -headerHeight is fully hidden, and a value above 0 means
	 * it has been pulled past its own height.
	 */
	private int lastHeaderPadding;

	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;

	/**
	 * Measures the header before layout to learn its height, hides it with an equal negative top
	 * padding and inserts it above the scroll view. The two 200 ms rotations flip the arrow to
	 * -180 degrees and back.
	 */
	private void initHeader() {
		globleLayout = (LinearLayout) findViewById(R.id.globle);
		scrollView = (ScrollView) globleLayout
				.findViewById(R.id.survey_view_sv);
		header = (LinearLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.drag_drop_header, null);
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		lastHeaderPadding = -1 * headerHeight;
		header.setPadding(0, lastHeaderPadding, 0, 0);
		header.invalidate();
		globleLayout.addView(header, 0);
		headProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		arrowImg = (ImageView) header.findViewById(R.id.head_arrowImageView);
		arrowImg.setMinimumHeight(50);
		arrowImg.setMinimumWidth(50);
		tipsTxt = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdateTxt = (TextView) header
				.findViewById(R.id.head_lastUpdatedTextView);
		tipsAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		tipsAnimation.setInterpolator(new LinearInterpolator());
		tipsAnimation.setDuration(200);
		tipsAnimation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			private int beginY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Adds 1.5 times the current scroll offset, so a pull that starts while
					// scrolled down needs extra travel. At y 300 with scrollY 100, beginY is 450.
					beginY = (int) ((int) event.getY() + scrollView.getScrollY() * 1.5);
					break;
				// Releasing in PULL_To_REFRESH hides the header again; releasing in
				// RELEASE_To_REFRESH starts a reload.
				case MotionEvent.ACTION_UP:
					if (headerState != REFRESHING) {
						switch (headerState) {
						case PULL_To_REFRESH:
							headerState = DONE;
							lastHeaderPadding = -1 * headerHeight;
							header.setPadding(0, lastHeaderPadding, 0, 0);
							changeHeaderViewByState();
							break;
						case RELEASE_To_REFRESH:
							isBack = false;
							headerState = REFRESHING;
							changeHeaderViewByState();
							onRefresh();
							break;
						case DONE:
							break;
						}

					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Pulls count only at the top of the scroll or while the header is already
					// partly shown, and never during a refresh.
					if ((scrollView.getScrollY() == 0 || lastHeaderPadding > (-1 * headerHeight))
							&& headerState != REFRESHING) {

						int deltaY = (int) (event.getY() - beginY);
						if (deltaY > 0)
						{
							// Halving damps the pull. With a 120 px header, a 300 px drag gives
							// -120 + 150 = 30, which is above 0, so the state becomes
							// RELEASE_To_REFRESH.
							int dragDownDist = deltaY / 2;
							lastHeaderPadding = -1 * headerHeight + dragDownDist;

							header.setPadding(0, lastHeaderPadding, 0, 0);
							if (lastHeaderPadding > 0) {
								headerState = RELEASE_To_REFRESH;
								// isBack lets the arrow flip only once when the pull crosses the
								// threshold rather than on every move; changeHeaderViewByState
								// later uses it to play the reverse flip.
								if (!isBack) {
									isBack = true;
									changeHeaderViewByState();
								}
							} else {
								headerState = PULL_To_REFRESH;
								changeHeaderViewByState();
							}

						}
					}

					break;
				}
				// Consuming the touch while the header is visible and no refresh is running keeps
				// the ScrollView from scrolling under the pull.
				return (lastHeaderPadding > (-1 * headerHeight) && headerState != REFRESHING);
			}
		});
	}

	private void onRefresh() {
		callRestGetDetail();
	}

	/**
	 * Applies the visuals for headerState. REFRESHING pins the header fully open with padding 0
	 * and shows the progress spinner; DONE hides it again with negative padding.
	 */
	private void changeHeaderViewByState() {
		switch (headerState) {
		case RELEASE_To_REFRESH:
			arrowImg.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			tipsTxt.setVisibility(View.VISIBLE);
			lastUpdateTxt.setVisibility(View.VISIBLE);

			arrowImg.clearAnimation();
			arrowImg.startAnimation(tipsAnimation);

			tipsTxt.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			if (isBack) {
				isBack = false;
				arrowImg.startAnimation(reverseAnimation);
				tipsTxt.setText("下拉刷新");
			}
			tipsTxt.setText("下拉刷新");
			break;
		case REFRESHING:
			lastHeaderPadding = 0;
			header.setPadding(0, 0, 0, 0);
			header.invalidate();

			headProgress.setVisibility(View.VISIBLE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.INVISIBLE);
			tipsTxt.setText("正在刷新...");
			lastUpdateTxt.setVisibility(View.VISIBLE);
			break;
		case DONE:
			lastHeaderPadding = -1 * headerHeight;
			header.setPadding(0, lastHeaderPadding, 0, 0);
			header.invalidate();

			headProgress.setVisibility(View.GONE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.VISIBLE);
			tipsTxt.setText("下拉刷新");
			lastUpdateTxt.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Runs at the end of every detail response, so the header returns to hidden after
	 * success, a failed parse or an error.
	 */
	public void onRefreshComplete() {
		this.headerState = DONE;
		lastUpdateTxt.setText("最近更新:" + new Date().toLocaleString());
		changeHeaderViewByState();
	}

	/**
	 * Measures the header before it is laid out: the width comes from its layout params, and the
	 * height is exact when positive and unconstrained otherwise, so getMeasuredHeight gives the
	 * natural height. A view inflated with a null root has no params, so MATCH_PARENT by
	 * WRAP_CONTENT is assumed.
	 */
	public void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec
					.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Implements IOptAnimation. "submit" runs the same validation and submit path as the submit
	 * button and "refresh" reloads the detail. Both then play antiopenwiseAm on the right button
	 * and hide mCanversLayout.
	 */
	private class OptAnimation implements IOptAnimation {

		public OptAnimation() {
		}

		@Override
		public void disApear(String viewId) {
			disappear();

		}

		@Override
		public void toActivity(String type) {
			Intent intent = new Intent();

			if (type.equals("submit")) {
				surveyAllAnwder = resultsFormat();
				if (surveyAllAnwder != null) {
					callRestSubmmit();
				}
			} else if (type.equals("refresh")) {
				callRestGetDetail();
			}
			commonTopOptRightBtn.startAnimation(antiopenwiseAm);
			mCanversLayout.setVisibility(View.INVISIBLE);
		}
	}

}
