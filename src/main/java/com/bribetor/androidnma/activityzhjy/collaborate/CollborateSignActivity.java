/*
 * Collects sign-off opinions for a collaborative document, one row per name parsed from the
 * "signList" JSON extra, each row holding typed text and an optional handwritten image.
 * Handwriting is drawn in HwActivity and saved as PNG files in an external-storage "nmafiles/sign"
 * folder. onActivityResult base64-encodes the row's PNG into mSignImageMap under the row label.
 * Typed text is copied into the static mSignList entries, which share index order with
 * mSignEtList. The activity finishes with a result and the sign folder path when something was
 * signed, or a cancel code otherwise.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.activityzhjy.doc.DialogListItemClickListener;
import com.bribetor.androidnma.activityzhjy.doc.HandWriteInterface;
import com.bribetor.androidnma.adapter.DialogListAdapter;
import com.bribetor.androidnma.client.CollborateClient;
import com.bribetor.androidnma.domain.ImagePriviewBean;
import com.bribetor.components.AsyncHttpclient;
import com.bribetor.components.CustomProgressDialog;
import com.bribetor.components.handwrite.BitmapUtils;
import com.bribetor.components.handwrite.HwActivity;
import com.bribetor.components.imagepreview.ImagePreviewActivity;
import com.bribetor.util.Cache;
import com.bribetor.util.Constants;
import com.bribetor.util.FileHelper;
import com.bribetor.util.ImageHelper;
import com.bribetor.util.LogUtils;
import com.bribetor.util.StringHelper;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.codehaus.jackson.map.ObjectMapper;

public class CollborateSignActivity extends BaseActivity {

	/**
	 * Result code used when the user confirms keeping opinions in the top-bar back prompt;
	 * saveSign finishes with RESULT_OK instead.
	 */
	private static final int USER_OPTER_SAVE_CODE = 5;// 用户保存标记
	/**
	 * Result code used when the user declines in the back prompt, after typed content is cleared
	 * and the FileHelper.SIGN_PATH folder is deleted.
	 */
	private static final int USER_OPTER_NOAVE_CODE = 6;// 用户不保存标记
	private LinearLayout mDocLayout;
	private TextView mLabelTv, mIdeaBtn, mHandwriteBtn, mViewSignBtn;
	private EditText singEt;
	private String mHandWriteWeb;
	private Button mSaveBtn, mCancelBtn;
	private ImageView mOpinionAdd;
	private String signState;
	private final String SIGN_SUCCESS = "true";
	private final String SIGN_FAILURE = "false";
	private String mFileName, mDocId, mTaskId, mModify_name;
	private String path;
	/**
	 * Base for each row's view id. signIndex starts at 1 and is post-incremented, so the first row
	 * gets 242384. Click handlers recover a row through mDocLayout.findViewById(id) using the id
	 * stored in view tags.
	 */
	private int baseNum = 242383;
	private int signIndex = 1;
	private Dialog mDialog;
	private DialogListAdapter mAdapter;
	private Bitmap mSignBitmap;

	/**
	 * One EditText per row, appended in the same order as mSignList, so index i in both lists
	 * refers to the same signer; saveSign and the back handler depend on this.
	 */
	public List<EditText> mSignEtList = new ArrayList<EditText>();
	private List mHandSignList = new ArrayList();
	/**
	 * Row label (a file name without extension) mapped to base64 PNG content with newlines
	 * removed; a non-empty map counts as a handwritten signature.
	 */
	private Map<String, String> mSignImageMap = new HashMap<String, String>();
	private AlertDialog dialog;
	/**
	 * EditText of the row whose opinion button was tapped last; the common-opinion adapter
	 * receives it so a picked phrase is written into that field.
	 */
	private EditText mCurrentEdit;

	private ObjectMapper op = new ObjectMapper();

	/**
	 * Common opinions returned by the server; each map carries the phrase under DOC_IDEAL_NAME.
	 */
	private List<Map<String, String>> mOpinionList = new ArrayList<Map<String, String>>();

	/**
	 * Entries handed to ImagePreviewActivity; the "currentIndex" returned for request code 22
	 * indexes into this list.
	 */
	private ArrayList<ImagePriviewBean> imageList = new ArrayList<ImagePriviewBean>();
	private CollborateClient collborateClient = new CollborateClient();

	/**
	 * Reads signList, docId and taskId from the intent. A blank signList shows a toast and
	 * finishes before any layout is built. If parsing throws, the exception is printed and
	 * initLayout still runs with whatever mSignList already holds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_hand_sign_doc_flows);
		activity = this;
		Intent intent = getIntent();
		String signList = intent.getStringExtra("signList");
		mDocId = getIntent().getStringExtra("docId");
		mTaskId = getIntent().getStringExtra("taskId");
		if (StringHelper.isBlank(signList)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		try {
			// Jackson yields a list of maps, so [{"MODIF_NAME":"A"},{"MODIF_NAME":"B"}] becomes
			// two rows labelled A and B with empty content.
			List<Map<String, String>> retLst = op.readValue(signList,
					List.class);
			// mSignList is static and is rebuilt only when null or empty, so entries left by an
			// earlier instance keep their typed content.
			if (mSignList == null || mSignList.isEmpty()) {
				mSignList = new ArrayList<SignMsg>(retLst.size());
				for (Map<String, String> mapData : retLst) {
					String name = mapData.get("MODIF_NAME");
					SignMsg message = new SignMsg(name, "");
					mSignList.add(message);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		initLayout();
	}

	/**
	 * Wires the save button and the top-bar back button, then adds one row per SignMsg; the final
	 * loop reads mSignList, so onCreate must have filled it.
	 */
	private void initLayout() {
		initCommonTopBar("审批办理");
		mDocLayout = (LinearLayout) findViewById(R.id.layout_doc);
		mSaveBtn = (Button) findViewById(R.id.btn_save);
		signState = SIGN_FAILURE;
		mSaveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSign();
			}
		});


		// Decides whether anything was typed or drawn and, if so, asks whether to keep it; with
		// nothing signed it cancels directly.
		commonTopBackTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isSigned = false;
				// Every field is copied, so a field cleared by the user clears its msgContent.
				for (int i = 0; i < mSignEtList.size(); i++) {
					EditText et = mSignEtList.get(i);
					mSignList.get(i).msgContent = et.getText().toString();
					if (!StringHelper.isBlank(et.getText().toString().trim())) {
						isSigned = true;
					}
				}
				// With no image recorded in this session, the sign folder is scanned and each file
				// name up to its first dot becomes a key, so "A.png" gives "A". A missing folder
				// makes listFiles return null, and the scan then ends in the empty catch.
				if (mSignImageMap.size() == 0) {
					try {
						File signDir = new File(path);
						File[] files = signDir.listFiles();
						for (File f : files) {
							mSignImageMap.put(
									f.getName().substring(0,
											f.getName().indexOf(".")),
									FileHelper.encodeBase64File(f));

						}
					} catch (Exception e) {
					}
					if (mSignImageMap.size() > 0) {
						isSigned = true;
					}
				} else {
					isSigned = true;
				}
				if (isSigned) {
					// The prompt is sized to 80% of the display width and 25% of its height; for
					// example, 1080x1920 gives 864x480.
					Display display = getWindowManager().getDefaultDisplay();
					int width = (int) (display.getWidth() * 0.8);
					int height = (int) (display.getHeight() * 0.25);

					final Dialog mDialog = new Dialog(activity,
							R.style.dialog_bg_transparent);
					View contentView = View.inflate(activity,
							R.layout.common_del_dialog, null);
					TextView text = (TextView) contentView
							.findViewById(R.id.common_del_dialog_msg_tv);
					text.setText("是否保存已有的签批意见?");
					TextView leftBtn = (TextView) contentView
							.findViewById(R.id.common_del_dialog_left_tv);
					leftBtn.setText("确定");
					TextView rightBtn = (TextView) contentView
							.findViewById(R.id.common_del_dialog_right_tv);
					rightBtn.setText("取消");

					// Confirm passes the folder path when images exist, otherwise an empty
					// "signImage", and finishes with USER_OPTER_SAVE_CODE.
					leftBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 保存签批意见
							intent = new Intent();
							Bundle extras = new Bundle();
							if (mSignImageMap.size() >= 1) {
								extras.putString("path", path);
							} else {
								extras.putString("signImage", "");
							}
							intent.putExtras(extras);
							activity.setResult(USER_OPTER_SAVE_CODE, intent);
							mDialog.dismiss();
							finish();
						}
					});
					// Decline empties the content of each static SignMsg so a later instance
					// starts blank, then deletes the SIGN_PATH folder; a deletion failure is only
					// logged.
					rightBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// 清空签批意见并删除手写签批文件
							for (int i = 0; i < mSignEtList.size(); i++) {
								mSignList.get(i).msgContent = "";
							}
							try {
								File signDir = new File(FileHelper.SIGN_PATH);
								if (signDir.exists()) {
									FileHelper.deleteDir(signDir);
								}
							} catch (Exception e) {
								e.printStackTrace();
								LogUtils.d("审批手写签批文件夹删除失败！");
							}
							setResult(USER_OPTER_NOAVE_CODE);
							mDialog.dismiss();
							finish();
						}
					});
					mDialog.setContentView(contentView);
					mDialog.getWindow().setLayout(width, height);
					mDialog.show();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
		for (int i = 0; i < mSignList.size(); i++) {
			addSign(mSignList.get(i));
		}
	}

	/**
	 * Builds one signer row. It resets path to the external sign folder and creates that folder.
	 * The row id is stored as the tag of the handwrite button, opinion button, preview view and
	 * EditText, so their handlers can find their row. Saved text is restored, and a PNG named
	 * after the label shows a thumbnail.
	 */
	private void addSign(SignMsg msg) {
		path = Environment.getExternalStorageDirectory()
				+ File.separator
				+ "nmafiles"
				+ File.separator
				+ "sign" + File.separator;
		createNextFile();
		LinearLayout docSignLay = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.app_doc_signs_item, null);
		// For example, the third row takes signIndex 3, gets id 242386, and leaves signIndex at 4.
		int id = baseNum + (signIndex++);
		docSignLay.setId(id);
		mLabelTv = (TextView) docSignLay.findViewById(R.id.tv_label);
		mIdeaBtn = (TextView) docSignLay.findViewById(R.id.btn_idea);
		mHandwriteBtn = (TextView) docSignLay.findViewById(R.id.handwring);
		mViewSignBtn = (TextView) docSignLay.findViewById(R.id.viewlook);
		singEt = (EditText) docSignLay.findViewById(R.id.et_sign);
		mHandwriteBtn.setVisibility(View.VISIBLE);
		mHandwriteBtn.setTag(id);
		mIdeaBtn.setTag(id);
		final ImageView priviewBtn = (ImageView) docSignLay
				.findViewById(R.id.priview_handwrite);
		priviewBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		priviewBtn.setTag(id);
		// Requires mounted external storage. It takes the label text from the row as the file name
		// and starts HwActivity with request code 2 (1 << 1), passing dir, fileName and itemId.
		mHandwriteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!hasStorage()) {
					showToast(activity, "请插入内存卡！", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
					return;
				}
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The tag was stored as an Integer, so toString and parseInt turn it back into the
				// id.
				int id = Integer.parseInt(v.getTag().toString());
				LinearLayout layout = (LinearLayout) mDocLayout
						.findViewById(id);
				// Depends on the row layout: child 1 is a LinearLayout whose child 0 is the label
				// TextView. Changing app_doc_signs_item breaks this lookup here and in
				// onActivityResult.
				LinearLayout textLayout = (LinearLayout) layout.getChildAt(1);
				TextView iTextView = (TextView) textLayout.getChildAt(0);
				ImageView ivHasHandwrite = (ImageView) layout
						.findViewById(R.id.has_handwrite);
				EditText editText = (EditText) layout.findViewById(R.id.et_sign);
				mFileName = iTextView.getText().toString();
				Intent intent = new Intent(activity, HwActivity.class);
				intent.putExtra("dir", path);
				intent.putExtra("fileName", mFileName);
				intent.putExtra("itemId", id + "");
				startActivityForResult(intent,
						1 << 1);
			}
		});
		mLabelTv.setText(msg.msgName);
		singEt.setText(msg.msgContent);
		// Places the cursor after the restored text.
		singEt.setSelection(msg.msgContent.length());
		singEt.setTag(id);
		// When label.png exists, the view tagged "handsign" inside the row's third child is made
		// visible.
		File handFile = new File(path + msg.msgName + ".png");
		if (handFile.exists()) {
			View ll = docSignLay.getChildAt(2);
			ll.findViewWithTag("handsign").setVisibility(View.VISIBLE);
		}
		final ImageView iv = (ImageView) docSignLay
				.findViewById(R.id.has_handwrite);
		mFileName = mLabelTv.getText().toString();
		// INVISIBLE rather than GONE keeps the thumbnail's space in the row when no PNG exists.
		if (!new File(path + mFileName + ".png").exists()) {
			iv.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(BitmapFactory.decodeFile(path + mFileName
					+ ".png"));
		}
		// Finds the EditText whose tag equals the button's tag, since both carry the same row id,
		// and opens the opinion dialog for it.
		mIdeaBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = v.getTag().toString();
				if (StringHelper.isNotBlank(id)) {
					for (int i = 0; i < mSignEtList.size(); i++) {
						EditText et = mSignEtList.get(i);
						if (id.equals(et.getTag().toString())) {
							mCurrentEdit = et;
							showDialog(v);
						}
					}
				}
			}
		});
		// Added last so its index matches the position of msg in mSignList.
		mSignEtList.add(singEt);
		mDocLayout.addView(docSignLay, LP_FW);
	}

	/**
	 * Handles three request codes: 2 returns from HwActivity, 111 from previewing one drawn image,
	 * and 22 from toPreviewSigns.
	 */
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		// 处理签批图片的返回
		switch (requestCode) {
			case 1 << 1:
				if (resultCode == RESULT_OK) {
					String handwritePath = data.getStringExtra("handwritePath");
					// "none" means HwActivity returned no drawing. Otherwise the "id" extra is the
					// row id used to locate the row.
					if (!handwritePath.equals("none")) {
						//设置成功后的保存
						final String itemId = data.getStringExtra("id");
						LinearLayout layout = (LinearLayout) mDocLayout
								.findViewById(Integer.parseInt(itemId));
						LinearLayout textLayout = (LinearLayout) layout
								.getChildAt(1);
						TextView iTextView = (TextView) textLayout.getChildAt(0);
						mFileName = iTextView.getText().toString();
						ImageView ivHasHandwrite = (ImageView) layout
								.findViewById(R.id.has_handwrite);
						mLabelTv = (TextView) layout.findViewById(R.id.tv_label);
						// The tag holds the drawn file path, which the thumbnail click reads back.
						ivHasHandwrite.setTag(handwritePath);
						if (!new File(handwritePath).exists()) {
							ivHasHandwrite.setVisibility(View.INVISIBLE);
						} else {
							ivHasHandwrite.setVisibility(View.VISIBLE);
							ivHasHandwrite.setImageBitmap(BitmapFactory
									.decodeFile(handwritePath));

						}
						// Ignores the click unless the tag names a regular file. It evicts the
						// image-loader cache entry for the file URI so a redrawn image is
						// reloaded, then previews a one-item list with request code 111.
						ivHasHandwrite.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								File fil = new File(v.getTag().toString());
								if (!fil.isFile()) {
									return;
								}
								Intent intent = new Intent(activity,
										ImagePreviewActivity.class);
								String fileName = v.getTag().toString();
								imageList.clear();
								ImageHelper.cleanCache(ImageDownloader.Scheme.FILE.wrap(fileName));
								ImagePriviewBean bean = new ImagePriviewBean();
								bean.setImageId("");
								bean.setImageUrl(ImageDownloader.Scheme.FILE.wrap(fileName));
								bean.setShowBottom(false);
								imageList.add(bean);
								intent.putParcelableArrayListExtra("imageList",
										imageList);
								intent.putExtra("currentSignId", itemId);
								startActivityForResult(intent, 111);
							}
						});
						try {
							// Encodes path + label + ".png", the file in the sign folder named
							// after the label, and replaces any earlier entry for that label.
							File signPic = new File(path + mFileName + ".png");
							if (mSignImageMap.containsKey(mLabelTv
									.getText().toString())) {
								mSignImageMap.remove(mLabelTv
										.getText().toString());
							}
							String codeSignStr = FileHelper
									.encodeBase64File(signPic);
							// Newlines from the base64 encoder are stripped before the string is
							// stored.
							codeSignStr = codeSignStr.replaceAll("\n", "");
							mSignImageMap.put(mFileName, codeSignStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						LogUtils.i("没有手写意见");
					}
				} else {
					LogUtils.i("用用户没有保存意见");
				}
				break;
			case 111:
				if (requestCode == 111) {
					LogUtils.i("本地预览完成");
				}
				break;
			// The chosen preview image, fetched from imageList by index, is shown, saved into the
			// sign folder under the label by BitmapUtils.saveBitmap, and re-encoded into the map.
			// An index of -1 leaves everything unchanged.
			case 22:
				if (resultCode == RESULT_OK) {
					//预览完成后图片的更新
					int index = data.getIntExtra("currentIndex", -1);
					if (index != -1) {
						final String itemId = data.getStringExtra("currentSignId");
						LinearLayout layout = (LinearLayout) mDocLayout
								.findViewById(Integer.parseInt(itemId));
						LinearLayout textLayout = (LinearLayout) layout
								.getChildAt(1);
						TextView iTextView = (TextView) textLayout.getChildAt(0);
						mFileName = iTextView.getText().toString();
						mLabelTv = (TextView) layout.findViewById(R.id.tv_label);
						ImageView ivHasHandwrite = (ImageView) layout
								.findViewById(R.id.has_handwrite);
						Bitmap bmp = ImageHelper.getBitmap(imageList.get(index).getImageUrl());
						if (ivHasHandwrite.getVisibility() == View.INVISIBLE || ivHasHandwrite.getVisibility() == View.GONE) {
							ivHasHandwrite.setVisibility(View.VISIBLE);
						}
						ivHasHandwrite.setImageBitmap(bmp);
						String filePath = BitmapUtils.saveBitmap(this, bmp, path, mFileName);
						File signPic = new File(filePath);
						try {
							if (mSignImageMap.containsKey(mLabelTv.getText().toString())) {
								mSignImageMap.remove(mLabelTv.getText().toString());
							}
							String codeSignStr = FileHelper.encodeBase64File(signPic);
							codeSignStr = codeSignStr.replaceAll("\n", "");
							mSignImageMap.put(mFileName, codeSignStr);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The thumbnail is rebound to preview the current imageList with request
						// code 222. The switch has no case for 222, so that result is ignored.
						ivHasHandwrite.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity,
										ImagePreviewActivity.class);
								String fileName = v.getTag().toString();
								ImagePriviewBean bean = new ImagePriviewBean();
								bean.setImageId("");
								bean.setImageUrl(fileName);
								intent.putParcelableArrayListExtra("imageList",
										imageList);
								startActivityForResult(intent, 222);
							}
						});
					}
				}
				break;
		}
	}

	/**
	 * Saves only when some field has non-blank text or a handwritten image exists; otherwise it
	 * shows a toast and stays open.
	 */
	private void saveSign() {
		boolean isSigned = false;
		// Every field overwrites msgContent, a blank one too.
		for (int i = 0; i < mSignEtList.size(); i++) {
			EditText et = mSignEtList.get(i);
			mSignList.get(i).msgContent = et.getText().toString();
			if (!StringHelper.isBlank(et.getText().toString().trim())) {
				isSigned = true;
			}
		}
		// Uses the same folder-scan fallback as the back handler, so images drawn in an earlier
		// session still count.
		if (mSignImageMap.size() == 0) {
			try {
				File signDir = new File(path);
				File[] files = signDir.listFiles();
				for (File f : files) {
					mSignImageMap.put(
							f.getName().substring(0, f.getName().indexOf(".")),
							FileHelper.encodeBase64File(f));

				}
			} catch (Exception e) {
			}
			if (mSignImageMap.size() > 0) {
				isSigned = true;
			}
		} else {
			isSigned = true;
		}
		if (!isSigned) {
			showToast(activity, "请您填写签批意见!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		} else {
			quitActivity(true);
		}
	}

	/**
	 * Recomputes the signed state from mSignList and the image map, without scanning the folder,
	 * and sets RESULT_OK with the path extra or RESULT_CANCELED. With isSave false it triggers the
	 * top-bar back handler, which runs its own check and prompt and sets its own result; with
	 * isSave true it finishes.
	 */
	private void quitActivity(boolean isSave) {
		boolean isSigned = false;
		for (SignMsg sign : mSignList) {
			if (!StringHelper.isBlank(sign.msgContent)) {
				isSigned = true;
			}
		}
		if (mSignImageMap.size() != 0) {
			isSigned = true;
		}
		if (isSigned) {
			intent = new Intent();
			Bundle extras = new Bundle();
			if (mSignImageMap.size() >= 1) {
				extras.putString("path", path);
			} else {
				extras.putString("signImage", "");
			}
			intent.putExtras(extras);
			setResult(RESULT_OK, this.intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		if (!isSave) {
			commonTopBackTV.performClick();
		} else {
			finish();
		}
	}

	/**
	 * Routes the hardware back key through quitActivity(false), so it ends in the same prompt as
	 * the top-bar back button.
	 */
	@Override
	public void onBackPressed() {
		quitActivity(false);
	}

	/**
	 * Creates the sign folder if missing; any exception is only printed.
	 */
	private void createNextFile() {
		try {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the external storage state equals MEDIA_MOUNTED.
	 */
	public boolean hasStorage() {
		return android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? true : false;
	}

	/**
	 * Clears one row's handwriting given its id as a string. It removes the label key from the
	 * image map and hides the thumbnail. findViewById on mDocLayout with its own id returns
	 * mDocLayout itself before the row lookup.
	 */
	HandWriteInterface writeInterface = new HandWriteInterface() {
		@Override
		public void clearWriteState(String id) {
			LinearLayout layout = (LinearLayout) mDocLayout.findViewById(
					R.id.layout_doc).findViewById(Integer.parseInt(id));
			ImageView handWriteIv = (ImageView) layout
					.findViewById(R.id.has_handwrite);
			LinearLayout textLayout = (LinearLayout) layout.getChildAt(1);
			TextView iTextView = (TextView) textLayout.getChildAt(0);
			mSignImageMap.remove(iTextView.getText());
			handWriteIv.setVisibility(View.INVISIBLE);
		}
	};

	/**
	 * Posts docId, taskId and mModify_name. On success code 0 it reads VIEW_HAND_WEB: a blank
	 * value shows a toast, otherwise ColIdeaDialogActivity opens with it. Any failure goes through
	 * requestFailTips, and the progress dialog is dismissed on each path.
	 */
	private void getPreSign() {
		CollborateClient client = new CollborateClient();
		try {
			AsyncHttpclient
					.post("/resources/collaborate/collaborate_handle", client
							.getPreSignParams(mDocId, mTaskId, mModify_name),
							new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog
									.show(activity, "",
											"数据加载中,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							requestFailTips(null, "获取签批意见失败!");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									mHandWriteWeb = resInfo
											.getString("VIEW_HAND_WEB");
									if (StringHelper.isBlank(mHandWriteWeb)) {
										msg = "暂无签批意见！";
										showToast(activity, msg,
												Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
									} else {
										Intent intent = new Intent(
												CollborateSignActivity.this,
												ColIdeaDialogActivity.class);
										intent.putExtra("handWriteWeb",
												mHandWriteWeb);
										startActivity(intent);
									}
								} else {
									// Uses a default message when the server response left msg
									// empty.
									if (TextUtils.isEmpty(msg)) {
										msg = "获取签批意见失败!";
									}
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "获取签批意见失败!");
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}, true);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			requestFailTips(null, "获取签批意见失败!");
		} finally {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Posts a new common opinion. getOption runs only after success and after the finally block
	 * has dismissed this progress dialog, so the refreshed list includes the new phrase.
	 */
	private void saveOption(final String option) {
		CollborateClient client = new CollborateClient();
		try {
			AsyncHttpclient.post("/resources/collaborate/coll_common_ideal_add",
					client.saveOptionParams(option),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog
									.show(activity, "", "数据加载中,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							requestFailTips(null, "添加常用意见失败！");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(final int statusCode,
								final Header[] headers,
								final String responseString) {
							boolean isSuccess = false;
							try {
								resInfo = getResult(responseString);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									isSuccess = true;
								} else {
									if (StringHelper.isBlank(msg)) {
										msg = "添加常用意见失败！";
									}
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "添加常用意见失败！");
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
							if (isSuccess) {
								getOption();
							}
						}
					}, true);
		} catch (Exception ex) {
			ex.printStackTrace();
			requestFailTips(null, "添加常用意见失败！");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Loads common opinions for Cache.SID and binds a new adapter to listView with mCurrentEdit
	 * and dialogListener. listView is assigned in showDialog, so that method must run first.
	 */
	private void getOption() {
		CollborateClient client = new CollborateClient();
		try {
			AsyncHttpclient.post("/resources/collaborate/coll_common_ideal_list",
					client.getOptionParams(Cache.SID),
					new TextHttpResponseHandler() {
						@Override
						public void onStart() {
							progressDialog = CustomProgressDialog
									.show(activity, "", "数据加载中,请稍候...", true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							throwable.printStackTrace();
							requestFailTips(null, "数据获取失败！");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(final int statusCode,
								final Header[] headers,
								final String responseString) {
							try {
								resInfo = getResult(responseString);
								if (resInfo != null
										&& resInfo.getSuccess() == 0) {
									// Clearing first also empties the old list object that an
									// earlier adapter may still hold.
									mOpinionList.clear();
									mOpinionList = resInfo
											.getList("DOC_IDEAL_LIST");
									mAdapter = new DialogListAdapter(
											CollborateSignActivity.this,
											mOpinionList, dialogListener,
											mCurrentEdit);
									listView.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								} else {
									if (TextUtils.isEmpty(msg)) {
										msg = "数据获取失败！";
									}
									requestFailTips(resInfo, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								requestFailTips(null, "数据获取失败！");
							} finally {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
					}, true);
		} catch (Exception ex) {
			ex.printStackTrace();
			requestFailTips(null, "数据获取失败！");
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Called by the adapter after a phrase is picked, closing the opinion dialog.
	 */
	DialogListItemClickListener dialogListener = new DialogListItemClickListener() {
		@Override
		public void ChangeDialogState() {
			if (mDialog != null)
				mDialog.dismiss();
		}
	};

	/**
	 * Builds the opinion dialog for mCurrentEdit, clears stale opinions, rebinds an adapter if one
	 * already exists, shows the dialog, and then fetches the list from the server.
	 */
	private void showDialog(View view) {
		mDialog = new Dialog(this, R.style.dialog_bg_transparent);
		View dialogView = getLayoutInflater().inflate(R.layout.app_sign_alert_dialog,
				null);

		ImageView btnDismiss = (ImageView) dialogView.findViewById(R.id.dismiss);
		// 关闭对话框
		btnDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

			}
		});
		mOpinionAdd = (ImageView) dialogView.findViewById(R.id.btn_add);
		// The add button appears only when the field has text. It is hidden with GONE otherwise.
		if (StringHelper.isNotBlank(mCurrentEdit.getText().toString())) {
			mOpinionAdd.setVisibility(View.VISIBLE);
			// Captured when the dialog opens, so edits made while it is open are not what gets
			// added.
			final String content = mCurrentEdit.getText().toString();
			mOpinionAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					if (mAdapter != null && mAdapter.getList() != null) {
						list = mAdapter.getList();
					}
					boolean isContain = false;
					String optionStr;
					// Exact, case-sensitive comparison against DOC_IDEAL_NAME, so "Agree" and
					// "agree " are treated as different phrases.
					for (int i = 0; i < list.size(); i++) {
						optionStr = list.get(i).get("DOC_IDEAL_NAME");
						if (content.equals(optionStr)) {
							isContain = true;
						}
					}
					if (isContain) {
						showToast(activity, "该常用意见已在列表中！",
								Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
					} else {
						saveOption(content);
					}
				}
			});
		} else {
			mOpinionAdd.setVisibility(View.GONE);
		}
		listView = (ListView) dialogView.findViewById(R.id.option_list);

		if (mOpinionList.size() > 0) {
			mOpinionList.clear();
		}
		if (mAdapter != null) {
			mAdapter = new DialogListAdapter(this, mOpinionList, dialogListener,
					mCurrentEdit);
			listView.setAdapter(mAdapter);
		}
		mDialog.setContentView(dialogView);
		mDialog.show();
		getOption();
	}


	/**
	 * Opens the preview over imageList with request code 22, whose result is handled in
	 * onActivityResult; an empty list shows a toast instead.
	 */
	public void toPreviewSigns(String currentSignId) {
		if (imageList.size() > 0) {
			Intent intent = new Intent(activity,
					ImagePreviewActivity.class);
			intent.putParcelableArrayListExtra("imageList", imageList);
			intent.putExtra("currentSignId", currentSignId);
			startActivityForResult(intent, 22);
		} else {
			showToast(activity, "没有收藏的意见", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
		}
	}


	/**
	 * One signer row: msgName is the label and also the PNG file name, and msgContent is the typed
	 * opinion.
	 */
	public static class SignMsg {
		public String msgName;
		public String msgContent;

		public SignMsg(String name, String content) {
			msgName = name;
			msgContent = content;
		}
	}

	/**
	 * Static, so it is shared across instances and survives finish(). onCreate fills it only when
	 * it is empty, and the decline path blanks its content.
	 */
	public static List<SignMsg> mSignList;
}
