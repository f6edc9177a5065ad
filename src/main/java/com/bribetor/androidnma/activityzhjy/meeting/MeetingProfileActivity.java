package com.bribetor.androidnma.activityzhjy.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.client.MeetingClient;
import com.bribetor.util.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class MeetingProfileActivity extends BaseActivity implements View.OnClickListener {

    EditText meeting_profile_ed;
    TextView meeting_view_edit_tv;
    private LinearLayout noDate;
    String meeting_id;
    String recorderId;
    MeetingClient client = new MeetingClient();
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_profile);
		initView();
	}

	private void initView() {
		activity = this;
		initCommonTopOptBar(new String[] { "会议纪要" }, null, true, false);
		commonTopOptBackTv.setOnClickListener(this);
        meeting_profile_ed = (EditText)findViewById(R.id.meeting_profile_ed);
        meeting_view_edit_tv = (TextView)findViewById(R.id.meeting_view_edit_tv);
        noDate = (LinearLayout) findViewById(R.id.listview_nodata);
        Intent intent = getIntent();
        meeting_id = intent.getStringExtra("meetId");
        recorderId = intent.getStringExtra("recorderId");

        meeting_profile_ed.setEnabled(false);
        String is_display_btn = intent.getStringExtra("is_display_btn");
        switch (is_display_btn){
            case "1":
                break;
            case "2":
                commonTopOptRightTv.setText("编辑");
                commonTopOptRightTv.setOnClickListener(this);
                break;
        }
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_top_opt_panel_back_tv:
			finish();
			break;
		case R.id.common_top_opt_panel_right_tv:
            if (noDate.getVisibility()==View.VISIBLE){
                noDate.setVisibility(View.GONE);
            }
            if (commonTopOptRightTv.getText().equals("保存")){
                meeting_view_edit_tv.performClick();
                break;
            } else if (commonTopOptRightTv.getText().equals("编辑")){
                commonTopOptRightTv.setText("保存");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager =(InputMethodManager)meeting_profile_ed.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(meeting_profile_ed,0);
                    }
                }, 500);
            }
            meeting_profile_ed.setEnabled(true);
            meeting_view_edit_tv.setVisibility(View.VISIBLE);
            meeting_view_edit_tv.setOnClickListener(this);
            break;
        case R.id.meeting_view_edit_tv:
            if (!TextUtils.isEmpty(meeting_profile_ed.getText())){
                meeting_profile_ed.setEnabled(false);

            }else { showToast(activity, "修改纪要内容不能为空", Constants.TOAST_TYPE.INFO,Toast.LENGTH_LONG);}
            break;
		}
	}


}
