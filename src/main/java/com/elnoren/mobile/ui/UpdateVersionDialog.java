/*
 * Shows an update prompt built from a fixed layout with a message view, an OK button and a close
 * image, configured through chained setters that each return the dialog. Both constructors inflate
 * the layout first, so every setter can assume the view fields are already bound. Taps reach one
 * shared click handler. It maps the OK button to the positive listener with BUTTON_POSITIVE and
 * the close image to the neutral listener with BUTTON_NEUTRAL.
 */
package com.elnoren.mobile.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.zhijiaogansu.R;

public class UpdateVersionDialog extends Dialog {

    /**
     * Target of every setMessage variant; each call replaces both the text and the gravity, so the
     * last setter called decides the alignment.
     */
    private TextView mMessageTv;

    private Button mBtnOk;
    private ImageView mIvClose;


    /**
     * Called from the OK button with BUTTON_POSITIVE; when null the tap does nothing, and no code
     * here dismisses the dialog, so closing is up to the listener.
     */
    private DialogInterface.OnClickListener mOnPositiveButtonClickListener;
    private DialogInterface.OnClickListener mOnNegativeButtonClickListener;
    /**
     * Called from the close image with BUTTON_NEUTRAL, so setNeutralButton is how a caller reacts
     * to the close icon.
     */
    private DialogInterface.OnClickListener mOnNeutralButtonClickListener;


    /**
     * Uses the theme Dialog picks from the context, unlike the single-argument constructor, which
     * applies the customer_dialog style.
     */
    public UpdateVersionDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public UpdateVersionDialog(Context context) {
        super(context, R.style.customer_dialog);
        initView();
    }


    /**
     * Must run before any setter, because the setters dereference mMessageTv and mBtnOk; that is
     * why both constructors call it.
     */
    private void initView() {
        super.setContentView(R.layout.updateversion_dialog2);

        mBtnOk = (Button) findViewById(R.id.btnOk);
        mIvClose = (ImageView) findViewById(R.id.ivClose);
        mMessageTv = (TextView) findViewById(R.id.tvMessage);
        // A single listener instance serves both views and tells them apart by comparing the
        // clicked view with the stored fields.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        mBtnOk.setOnClickListener(buttonClickListener);
        mIvClose.setOnClickListener(buttonClickListener);
    }


    /**
     * Centers the text horizontally; the setMessageAlignLeft overloads do the same with LEFT
     * gravity.
     */
    public UpdateVersionDialog setMessage(String message) {
        mMessageTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageTv.setText(message);
        return this;
    }

    public UpdateVersionDialog setMessage(int resid) {
        mMessageTv.setGravity(Gravity.CENTER_HORIZONTAL);
        mMessageTv.setText(resid);
        return this;
    }

    public UpdateVersionDialog setMessageAlignLeft(String message) {
        mMessageTv.setGravity(Gravity.LEFT);
        mMessageTv.setText(message);
        return this;
    }

    public UpdateVersionDialog setMessageAlignLeft(SpannableString message) {
        mMessageTv.setGravity(Gravity.LEFT);
        mMessageTv.setText(message);
        return this;
    }

    public UpdateVersionDialog setMessageAlignLeft(int resid) {
        mMessageTv.setGravity(Gravity.LEFT);
        mMessageTv.setText(resid);
        return this;
    }

    public UpdateVersionDialog setDialogTitle(int dialogTitleId) {
        return this;
    }

    public UpdateVersionDialog setDialogTitle(String title) {
        return this;
    }

    public UpdateVersionDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, 0, listener);
    }

    public UpdateVersionDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(null, resId, listener);
    }

    /**
     * Only makes the OK button visible and stores the listener; the text and resId arguments do
     * not change the button, which keeps the label from the layout.
     */
    private UpdateVersionDialog setPositiveButton(String text, int resId,
                                                  DialogInterface.OnClickListener listener) {
        mBtnOk.setVisibility(View.VISIBLE);
        mOnPositiveButtonClickListener = listener;
        return this;
    }

    public UpdateVersionDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, 0, listener);
    }

    public UpdateVersionDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(null, resId, listener);
    }

    private UpdateVersionDialog setNegativeButton(String text, int resId, DialogInterface.OnClickListener listener) {
        mOnNegativeButtonClickListener = listener;
        return this;
    }

    public UpdateVersionDialog setNeutralButton(String text, DialogInterface.OnClickListener listener) {
        return seNeutralButton(text, 0, listener);
    }

    public UpdateVersionDialog setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
        return seNeutralButton(null, resId, listener);
    }

    /**
     * Stores the listener that the close image triggers through ButtonClickListener.
     */
    private UpdateVersionDialog seNeutralButton(String text, int resId, DialogInterface.OnClickListener listener) {
        mOnNeutralButtonClickListener = listener;
        return this;
    }

    class ButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View button) {
            // View.equals is identity here, so only the exact views bound in initView match; a
            // click from any other view is ignored.
            if (button.equals(mBtnOk)) {
                if (mOnPositiveButtonClickListener != null) {
                    mOnPositiveButtonClickListener.onClick(UpdateVersionDialog.this,
                            DialogInterface.BUTTON_POSITIVE);
                }
            } else if (button.equals(mIvClose)) {
                if (mOnNeutralButtonClickListener != null) {
                    mOnNeutralButtonClickListener.onClick(UpdateVersionDialog.this,
                            DialogInterface.BUTTON_NEUTRAL);
                }
            }
        }
    }

}
