package com.bribetor.androidnma.activityzhjy.doc;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

/**
 * 公文查看: a document already handled (or ended) with its fields, body and attachments, and the
 * way to its flow and opinions (DocDetailActivity). Nothing is changed here.
 */
public class DocViewActivity extends DocDetailActivity {
	/** 手写签批页面内容, read by DocIdeaDialogActivity and DocOptionActivity. */
	public static String mHandWriteWeb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringHelper.isBlank(mDocId)) {
			showToast(activity, "参数传递错误!", Constants.TOAST_TYPE.ALERT, Toast.LENGTH_SHORT);
			finish();
			return;
		}
		// Viewing only: the handling buttons stay hidden.
		findViewById(R.id.sign_tv).setVisibility(View.GONE);
		findViewById(R.id.btn_rollback).setVisibility(View.GONE);
		findViewById(R.id.btn_ok).setVisibility(View.GONE);
		loadDocument(Constants.DOC_KIND_IN.equals(mDocKind) ? "收文查看" : "发文查看");
	}

	@Override
	protected void setHandWriteWeb(String handWriteWeb) {
		mHandWriteWeb = handWriteWeb;
	}
}
