/*
 * Limits an EditText's content by handling onTextChanged. The handler first cuts text longer than
 * mMaxLen back to mMaxLen characters. It then removes every '<' and '>' character. After each
 * change it puts the cursor back near where it was and shows a Toast.
 */
package com.bribetor.androidnma.activityzhjy.collaborate;

import android.app.Activity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 检查editText的最大输入量
 */
public class CheckEditText  implements TextWatcher {
	/**
	 * editText的最大输入长度
	 */
	private int mMaxLen;
	/**
	 * 需要限制的editText
	 */
	private EditText mEditText;
	private Activity activity;
	/**
	 * maxLen is the highest allowed character count; act is only used as the Context for the
	 * Toasts.
	 */
	public CheckEditText(int maxLen, EditText editText, Activity act){
		this.mMaxLen = maxLen;
		this.mEditText = editText;
		this.activity = act;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable =  mEditText.getText();
		int len = editable.length();
		String nameText = editable.toString().trim();
		// Example: with mMaxLen 10 and 12 characters typed, the text keeps characters 0 to 9. A
		// cursor that was at 12 is clamped to 10, because setSelection needs an index within the
		// new text.
		if(len > mMaxLen){
			// 截取允许输入的最大字数，并提醒用户
			// 获取输入文本的光标
			int selEndIndex = Selection.getSelectionEnd(editable);
			// 获取字符串
			String newStr = editable.toString();
			// 截取新字符串
			newStr = newStr.substring(0, mMaxLen);
			mEditText.setText(newStr);		
			editable = mEditText.getText();
			// 新字符串的长度
			int newLen = editable.length();
			
			// 光标不超过新字符串的末尾
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			// 设置新光标所在的位置
			Selection.setSelection(editable, selEndIndex);
			Toast.makeText(activity, "你输入的内容已经超过了" + mMaxLen + "个字的限制！", Toast.LENGTH_SHORT).show();
		}
		// The new cursor is the number of non-bracket characters before the old cursor. Example:
		// "a<b" with the cursor at 3 gives beforeCursor "a<b", which becomes "ab", so the cursor
		// goes to 2 in the new text "ab".
		if(nameText.indexOf("<")!= -1|| nameText.indexOf(">")!= -1 ){
			int selIndex = Selection.getSelectionEnd(editable);
			String cur = editable.toString();
			String withoutLt = cur.replace("<", "");
			String withoutBrackets = withoutLt.replace(">", "");
			String beforeCursor = cur.substring(0, Math.max(0, Math.min(selIndex, cur.length())));
			int newSel = beforeCursor.replace("<", "").replace(">", "").length();
			// 用去掉尖括号的内容替换输入框内容
			mEditText.setText(withoutBrackets);
			Selection.setSelection(mEditText.getText(), newSel);
			Toast.makeText(activity, "不能输入非法字符", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}
