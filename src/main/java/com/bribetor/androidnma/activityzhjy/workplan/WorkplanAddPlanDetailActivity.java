/*
 * Edits the detail and target text of one sub work plan in a dialog-sized window. onCreate sizes
 * the window, reads the SubWorkplan, llId and bIfAdd extras, and builds the form only when the
 * plan is present and llId is not -1. Saving writes the trimmed texts back into the SubWorkplan,
 * marks it complete via isFull and returns it under RESULT_OK. The cancel image and the back key
 * both go through exist, which asks for confirmation only when it judges the input changed, and
 * otherwise returns the plan with RESULT_CANCELED. llId is put back into the result on every path
 * that returns data.
 */
package com.bribetor.androidnma.activityzhjy.workplan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bribetor.androidnma.activityzhjy.BaseActivity;
import com.bribetor.androidnma.activityzhjy.R;
import com.bribetor.androidnma.domain.SubWorkplan;
import com.bribetor.components.AlertDialog;
import com.bribetor.util.Constants;
import com.bribetor.util.StringHelper;

/**
 * 工作计划明细填写页面
 */
public class WorkplanAddPlanDetailActivity extends BaseActivity {

    private EditText workplanAddDetail;
    private EditText workplanTarget;
    private Button btnSave;
    private ImageView mCancelImg;

    private boolean bIfAdd;
    // 临时变量
    private String detail;
    /**
     * detail and target keep the values the form opened with; exist compares the edited text
     * against them.
     */
    private String target;

    // 上级传递下来的参数
    private SubWorkplan subWorkplan;
    /**
     * Row id supplied by the caller. -1 is the default and means the extra is missing; -100 makes
     * exist treat any non-blank input as a change.
     */
    private int llId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workplan_add_plan_detail);
        activity = this;

        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is 90% of the display, e.g. a 1080 px display gives (int)(1080*0.9) = 972; the
        // height wraps the content.
        lp.width = (int) (d.getWidth() * 0.9);
        this.getWindow().setAttributes(lp);
        this.getWindow().setGravity(Gravity.CENTER);

        subWorkplan = (SubWorkplan) getIntent().getSerializableExtra("subWorkplan");
        llId = getIntent().getIntExtra("llId", -1);
        bIfAdd = getIntent().getBooleanExtra("bIfAdd", false);
        // Without both extras init never runs, so the views stay unbound and the screen closes
        // after a toast.
        if (subWorkplan != null && llId != -1) {
            init();
        } else {
            showToast(WorkplanAddPlanDetailActivity.this.activity, "参数传递错误!", Constants.TOAST_TYPE.INFO, Toast.LENGTH_SHORT);
            finish();
        }
    }

    /**
     * @Description:初始化界面
     */
    private void init() {
        workplanAddDetail = findViewById(R.id.workplan_add_detail);
        workplanTarget = findViewById(R.id.workplan_target);
        btnSave = findViewById(R.id.workplan_add_detail_btn_ok);
        mCancelImg = findViewById(R.id.tablet_cancel);

        detail = subWorkplan.getWorkplanDetail();
        target = subWorkplan.getWorkplanTarget();
        workplanAddDetail.setText(detail);
        workplanTarget.setText(target);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields blank after trimming counts as nothing entered; a single filled
                // field is enough to save.
                if (workplanAddDetail.getText().toString().trim().equals("") && workplanTarget.getText().toString().trim().equals("")) {
                    final AlertDialog dialog = new AlertDialog(WorkplanAddPlanDetailActivity.this.activity);
                    dialog.setTitle("提示").setIcon(R.drawable.common_tips).setMsg("您还没有输入计划明细！").setLeftBtnText("确定")
                            .setLeftBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    // The SubWorkplan object received from the intent is changed in place and then
                    // sent back as the result.
                    subWorkplan.setWorkplanDetail(workplanAddDetail.getText().toString().trim());
                    subWorkplan.setWorkplanTarget(workplanTarget.getText().toString().trim());

                    // 判断小计划信息录入是否完成
                    subWorkplan.setbIfProperty(WorkplanAddPlanDetailActivity.isFull(subWorkplan));

                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putSerializable("subWorkplan", subWorkplan);
                    bundle.putInt("llId", llId);
                    intent.putExtras(bundle);
                    // setResult must run before finish so the caller receives the edited plan
                    // together with llId.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exist();
            }
        });
    }

    /**
     * 物理按键返回键事件重载
     */
    @Override
    public void onBackPressed() {
        exist();
    }

    /**
     * 判断数据是否变化并给出提示
     */
    private void exist() {
        boolean ifChanged = false;
        // In this case any non-blank text in either field counts as a change, e.g. typing only a
        // target.
        if (llId == -100) {
            if (!workplanAddDetail.getText().toString().trim().equals("")
                    || !workplanTarget.getText().toString().trim().equals("")) {
                ifChanged = true;
            } else {
                ifChanged = false;
            }

        } else {
            // Otherwise a field counts as changed only if its opening value was non-blank and now
            // differs. Opened with "A" and edited to "B" is a change; opened blank and edited to
            // "X" is not.
            if (StringHelper.isNotBlank(detail) && !detail.equals(workplanAddDetail.getText().toString().trim())) {
                ifChanged = true;
            }
            if (StringHelper.isNotBlank(target) && !target.equals(workplanTarget.getText().toString().trim())) {
                ifChanged = true;
            }
        }

        // When nothing changed, the plan is returned at once with RESULT_CANCELED and no prompt is
        // shown.
        if (ifChanged == false) {
            intent = new Intent();
            bundle = new Bundle();
            bundle.putSerializable("subWorkplan", subWorkplan);
            bundle.putInt("llId", llId);
            intent.putExtras(bundle);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            // When something changed, confirming returns the plan with RESULT_CANCELED. The plan
            // still holds its opening values, because only the save path writes to it. Choosing 取消
            // only closes the prompt and keeps the form open.
            new android.app.AlertDialog.Builder(WorkplanAddPlanDetailActivity.this.activity).setTitle("提示").setMessage("离开后您填写的数据将会丢弃，您确定要离开吗?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            intent = new Intent();
                            bundle = new Bundle();
                            bundle.putSerializable("subWorkplan", subWorkplan);
                            bundle.putInt("llId", llId);
                            intent.putExtras(bundle);
                            setResult(RESULT_CANCELED, intent);
                            activity.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * A plan is complete only when both the detail and the target are non-blank; a blank detail
     * returns false before the target is checked.
     */
    public static boolean isFull(SubWorkplan subWorkplan) {
        if (StringHelper.isBlank(subWorkplan.getWorkplanDetail())) return false;
        if (StringHelper.isBlank(subWorkplan.getWorkplanTarget())) return false;
        return true;
    }

}
