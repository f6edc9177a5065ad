/*
 * Builds a modal dialog from one inflated layout that holds a title, a vertical content area
 * collecting message views, an optional edit box and up to three buttons. Callers chain setters
 * after construction. Each button setter shows its button, turns on a divider when a neighbouring
 * button is already visible, and stores a listener. One shared click handler calls the stored
 * listener for the pressed button and then dismisses, except that the positive button can be told
 * to leave the dialog open. Dismissing first hides the soft keyboard when an edit box has focus.
 */
package com.elnoren.library.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.android.util.Dimens;
import com.elnoren.library.R;
import com.elnoren.library.util.Checkman;

/**
 * 自定义对话框
 */
public class CustomerDialog extends Dialog {

    /**
     * Views are looked up once in initChilds, which both constructors run, so every setter can use
     * them straight away.
     */
    private TextView tvTitle;
    private Button btnCancel;
    private Button btnOk;
    private Button btnNeutral;
    private EditText etContent;
    private LinearLayout vContent;
    private View vDividerLine;
    private View vDividerLine1;

    private DialogInterface.OnClickListener onPositiveButtonClickListener;
    private DialogInterface.OnClickListener onNegativeButtonClickListener;
    private DialogInterface.OnClickListener onNeutralButtonClickListener;
    /**
     * When true, the positive button closes the dialog after its listener runs; set it false to
     * keep the dialog open, for instance while the listener checks the entered text.
     */
    private boolean isBtnOkDismissDialog = true;
    /**
     * Kept for dp-to-pixel conversion and for raising the keyboard later from a posted task.
     */
    private Context mContext;

    /**
     * Uses the library dialog style; the other constructor keeps the default theme and takes the
     * cancel settings instead.
     */
    public CustomerDialog(Context context) {
        super(context, R.style.cl_AppTheme_Dialog);
        mContext = context;
        initChilds();
    }

    public CustomerDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initChilds();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Gives callers the message container so they can add or inspect views directly.
     */
    public LinearLayout getvContent() {
        return vContent;
    }

    /**
     * 加载对话框的布局并初始化控件和按钮监听
     */
    private void initChilds() {
        // The layout must be set before the lookups below, otherwise findViewById has nothing to
        // search.
        super.setContentView(R.layout.cl_customer_dialog);
        tvTitle = findViewById(R.id.tvTitle);
        btnCancel = findViewById(R.id.btnCancel);
        btnOk = findViewById(R.id.btnOk);
        btnNeutral = findViewById(R.id.btnNeutral);
        vDividerLine = findViewById(R.id.vDividerLine);
        vDividerLine1 = findViewById(R.id.vDividerLine1);
        vContent = findViewById(R.id.vContent);
        etContent = findViewById(R.id.etContent);

        // One listener instance serves all three buttons and tells them apart by comparing the
        // clicked view.
        CustomerDialog.ButtonClickListener listener = new CustomerDialog.ButtonClickListener();
        btnCancel.setOnClickListener(listener);
        btnOk.setOnClickListener(listener);
        btnNeutral.setOnClickListener(listener);
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return 返回参数
     */
    public CustomerDialog setDialogTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return 返回参数
     */
    public CustomerDialog setDialogTitle(int title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置消息
     *
     * @param msg 消息
     * @return 返回参数
     */
    public CustomerDialog setMessage(String msg) {
        // Each setMessage call inflates and appends a new message view, so two calls show two
        // messages one below the other.
        addMessageView().setText(msg);
        return this;
    }

    /**
     * 设置消息
     *
     * @param msg 消息
     * @return 返回参数
     */
    public CustomerDialog setMessage(CharSequence msg) {
        addMessageView().setText(msg);
        return this;
    }

    /**
     * 设置消息
     *
     * @param msgRid 消息
     * @return 返回参数
     */
    public CustomerDialog setMessage(int msgRid) {
        addMessageView().setText(msgRid);
        return this;
    }

    /**
     * 设置消息，可以设置大小和颜色
     *
     * @param msg 消息
     * @return 返回参数
     */
    public CustomerDialog setMessage(CharSequence msg, int textSize, int color) {
        // textSize goes to TextView.setTextSize, which reads the value in scaled pixels.
        addMessageView(textSize, color).setText(msg);
        return this;
    }

    /**
     * 添加消息控件并设置最大行数
     *
     * @param maxLine 最大行数
     * @return 返回参数
     */
    public CustomerDialog setMessageMaxLines(int maxLine) {
        // Adds a further, empty message view and caps that view's lines; views added by earlier
        // setMessage calls keep their own line limits.
        addMessageView().setMaxLines(maxLine);
        return this;
    }

    private TextView addMessageView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cl_customer_dialog_message, null);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        addContentView(view);
        return tvMessage;
    }

    /**
     * 设置消息的字体大小和颜色
     */
    private TextView addMessageView(int textSize, int color) {
        // Uses a different message layout from the plain addMessageView, then sets color and size
        // on it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cl_customer_dialog_message_introduce, null);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setTextColor(color);
        tvMessage.setTextSize(textSize);
        addContentView(view);
        return tvMessage;
    }

    public CustomerDialog setMessageAlignLeft(String msg) {
        addMessageViewAlignLeft().setText(msg);
        return this;
    }

    public CustomerDialog setMessageAlignLeft(int msgRid) {
        addMessageViewAlignLeft().setText(msgRid);
        return this;
    }

    /**
     * Uses the same layout as setMessage, but left-aligned with 15 dp of horizontal padding on
     * each side converted to pixels; the cast to int drops any fraction.
     */
    private TextView addMessageViewAlignLeft() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cl_customer_dialog_message, null);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        tvMessage.setGravity(Gravity.LEFT);
        tvMessage.setPadding((int) Dimens.dp2px(mContext, 15), 0,  (int) Dimens.dp2px(mContext, 15), 0);
        addContentView(view);
        return tvMessage;
    }

    /**
     * 正向文本点击事情
     *
     * @param positiveText     positiveText
     * @param positiveListener positiveListener
     * @return return
     */
    public CustomerDialog setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
        // Passes 0 as the resource id, which is used only when positiveText is null.
        return setPositiveButton(positiveText, 0, positiveListener);
    }

    /**
     * 正向文本点击事情
     *
     * @param positive         positive
     * @param positiveListener positiveListener
     * @return return
     */
    public CustomerDialog setPositiveButton(int positive, DialogInterface.OnClickListener positiveListener) {
        return setPositiveButton(null, positive, positiveListener);
    }

    /**
     * The divider is only switched on here, never off, and only when the cancel or neutral button
     * is visible at the moment of this call, so the result depends on the order of the setters.
     * Non-null text is used; otherwise the resource id is.
     */
    private CustomerDialog setPositiveButton(String positiveText, int positive, DialogInterface.OnClickListener positiveListener) {
        btnOk.setVisibility(View.VISIBLE);
        if (btnCancel.getVisibility() == View.VISIBLE || btnNeutral.getVisibility() == View.VISIBLE) {
            vDividerLine1.setVisibility(View.VISIBLE);
        }

        if (positiveText != null) {
            btnOk.setText(positiveText);
        } else {
            btnOk.setText(positive);
        }
        // A null listener is allowed: the click then only dismisses, or does nothing if
        // isBtnOkDismissDialog is false.
        onPositiveButtonClickListener = positiveListener;
        return this;
    }

    /**
     * 设置反向按钮，并且传入了点击监听器
     *
     * @param cancelText 取消按钮文本
     * @return 返回参数
     */
    public CustomerDialog setNegativeButton(String cancelText, DialogInterface.OnClickListener negativeListener) {
        return setNegativeButton(cancelText, 0, negativeListener);
    }

    /**
     * 设置反向按钮，并且传入了点击监听器
     *
     * @param cancelText 取消按钮的资源id
     * @return 返回参数
     */
    public CustomerDialog setNegativeButton(int cancelText, DialogInterface.OnClickListener negativeListener) {
        return setNegativeButton(null, cancelText, negativeListener);
    }

    /**
     * Mirrors the positive setter but controls vDividerLine, the other divider, and its click
     * always dismisses.
     */
    private CustomerDialog setNegativeButton(String cancelText, int cancelTextId, DialogInterface.OnClickListener negativeListener) {
        btnCancel.setVisibility(View.VISIBLE);
        if (btnOk.getVisibility() == View.VISIBLE || btnNeutral.getVisibility() == View.VISIBLE) {
            vDividerLine.setVisibility(View.VISIBLE);
        }

        if (cancelText != null) {
            btnCancel.setText(cancelText);
        } else {
            btnCancel.setText(cancelTextId);
        }
        onNegativeButtonClickListener = negativeListener;
        return this;
    }

    /**
     * 设置中性按钮，并且传入了点击监听器
     *
     * @param text 中性按钮文本
     * @return 返回参数
     */
    public CustomerDialog setNeutralButton(String text, DialogInterface.OnClickListener negativeListener) {
        return seNeutralButton(text, 0, negativeListener);
    }

    /**
     * 设置中性按钮，并且传入了点击监听器
     *
     * @param textId 中性按钮的资源id
     * @return 返回参数
     */
    public CustomerDialog setNeutralButton(int textId, DialogInterface.OnClickListener negativeListener) {
        return seNeutralButton(null, textId, negativeListener);
    }

    /**
     * The neutral button sits next to both other buttons, so it may turn on either divider
     * depending on which of them is already visible.
     */
    private CustomerDialog seNeutralButton(String text, int textId, DialogInterface.OnClickListener negativeListener) {
        btnNeutral.setVisibility(View.VISIBLE);
        if (btnOk.getVisibility() == View.VISIBLE) {
            vDividerLine1.setVisibility(View.VISIBLE);
        }

        if (btnCancel.getVisibility() == View.VISIBLE) {
            vDividerLine.setVisibility(View.VISIBLE);
        }

        if (text != null) {
            btnNeutral.setText(text);
        } else {
            btnNeutral.setText(textId);
        }
        onNeutralButtonClickListener = negativeListener;
        return this;
    }

    /**
     * 显示编辑框
     *
     * @param hint hint
     * @return return
     */
    public CustomerDialog setEditTextView(String hint) {
        // The hint is left unchanged when Checkman reports it empty.
        if (!Checkman.isEmpty(hint)) {
            etContent.setHint(hint);
        }
        etContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * content must not be null, because its length is read to place the cursor at the end of the
     * text.
     */
    public CustomerDialog setEditText(String content) {
        etContent.setText(content);
        etContent.setSelection(content.length());
        etContent.requestFocus();
        etContent.setVisibility(View.VISIBLE);
        // Hiding the message container leaves the edit box as the only content.
        vContent.setVisibility(View.GONE);
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, normally the main thread; the keyboard request runs 100 ms later, after
        // this call has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod(mContext, etContent);
            }
        }, 100);
        return this;
    }

    /**
     * 强制调出键盘
     *
     * @param c         上下文
     * @param needFocus 需要获取焦点的view
     */
    public static void showInputMethod(Context c, View needFocus) {
        // Does nothing when either argument is null; SHOW_FORCED asks for the keyboard even though
        // the user did not tap the field.
        if (c != null && needFocus != null) {
            InputMethodManager imm = (InputMethodManager) c.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(needFocus, InputMethodManager.SHOW_FORCED);
        }
    }

    public Button getBtnOk() {
        return btnOk;
    }

    public String getEditTextContent() {
        return etContent.getText().toString();
    }

    public EditText getEtContent() {
        return etContent;
    }

    /**
     * A one-argument method, separate from Dialog's two-argument addContentView; it appends to the
     * message container, not to the window.
     */
    public void addContentView(View view) {
        vContent.addView(view);
    }

    public void setIsbtnOkDismissDialog(boolean isbtnOkDismissDialog) {
        this.isBtnOkDismissDialog = isbtnOkDismissDialog;
    }

    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener runs before dismiss, so it can still read the edit box and decide on
            // the dialog state.
            if (v.equals(btnOk)) {
                if (onPositiveButtonClickListener != null) {
                    onPositiveButtonClickListener.onClick(CustomerDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (isBtnOkDismissDialog) {
                    dismiss();
                }
            } else if (v.equals(btnCancel)) {
                if (onNegativeButtonClickListener != null) {
                    onNegativeButtonClickListener.onClick(CustomerDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Negative and neutral clicks always dismiss, whatever isBtnOkDismissDialog says.
                dismiss();
            } else if (v.equals(btnNeutral)) {
                if (onNeutralButtonClickListener != null) {
                    onNeutralButtonClickListener.onClick(CustomerDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the window still exists, because hideSoftInputFromWindow
        // needs its token; only focus on an EditText triggers this.
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
