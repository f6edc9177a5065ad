/*
 * Shows the activation-success page. Its "立即使用" button opens ECPApplyMeetingStep2Activity with the
 * extras this screen received and then finishes, so back cannot return to the activation steps.
 */
package com.bribetor.androidnma.activityzhjy.ecp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;

/**
 * [Description] 电话会议功能激活页，激活成功
 *
 */
public class ECPActivatePlanStep3Activity extends BaseActivity {

    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_ecp_activate_plan_step3);
        activity = this;

        // The extras passed on from step 2, which in turn came from the screen that started step
        // 2.
        bundle = this.getIntent().getExtras();

        init();
    }

    /**
     * [Summary] init:初始化
     * 
     * @return：void
     */
    private void init() {

        initCommonTopOptBar(new String[] {"电话会议"}, null, false, false);

    }

    /**
     * [Summary] forClick:点击事件
     * 
     * @param：v
     * @return：void
     */
    @Override
    public void forClick(View v) {
        if (v.getId() == R.id.ecp_activate_plan_step3_btn) {
            // 立即使用
            Intent intent = new Intent(activity, ECPApplyMeetingStep2Activity.class);
            // Extras are copied only when present; with none, the meeting screen opens with a bare
            // Intent.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            activity.finish();

        }
    }

    @Override
    public void onBackPressed() {
        // Back just closes the page without reopening any activation step.
        finish();
    }

}
