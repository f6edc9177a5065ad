/*
 * A search bar view that inflates its own layout and passes user actions to a SearchDatas
 * listener. Pressing the keyboard search action filters with the current text, the clear icon
 * empties the field and clears results, and tapping the bar text asks to quit.
 * setSearchDataListener must be called before any of these actions, since every handler calls
 * mListener without a null check.
 */
package com.bribetor.androidnma.activityzhjy.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetor.androidnma.activityzhjy.R;

public class CommonSearchView extends LinearLayout {
	/**
	 * Callbacks the host implements; filterDatas receives the text exactly as typed, untrimmed.
	 */
	interface SearchDatas {

		public void filterDatas(String filterStr);
		
		public void clearDatas();

		public void quitActivity();
		
	}

	private SearchDatas mListener;
	private Context mContext;
    public EditText mEditText;
    public ImageView mClearImg;
    private TextView mSearchBar;

	public void setSearchDataListener(SearchDatas mListener) {
		this.mListener = mListener;
	}

	public CommonSearchView(Context context) {
		this(context, null);
	}

	public CommonSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		// Inflating with this as root attaches the layout's children to this view, so initView can
		// find them by id.
		LayoutInflater.from(context).inflate(R.layout.searchable, this);
		initView();
	}

	private void initView() {
		mEditText = (EditText) findViewById(R.id.new_search_et);
		mClearImg = (ImageView) findViewById(R.id.new_search_clear_ib);
		mSearchBar = (TextView) findViewById(R.id.new_search_tv);

		mSearchBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.quitActivity();  
				
			}
		});
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId== EditorInfo.IME_ACTION_SEARCH) {
		            mListener.filterDatas(mEditText.getText().toString());

					// 搜索同时调整x号的可见性
					if (mEditText.getText().toString().length() > 0 && !mEditText.getText().toString().trim().equals("")) {
						mClearImg.setVisibility(View.VISIBLE);
					} else {
						mClearImg.setVisibility(View.GONE);
					}
		            return true;
		        }
		        // Other editor actions return false so they keep their default handling.
		        return false;
			}
    	});

		mClearImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the field and hides the icon before the listener is told to clear its
				// data.
				mEditText.setText("");
				mClearImg.setVisibility(View.GONE);
				mListener.clearDatas();
			}
		});
	}
}
