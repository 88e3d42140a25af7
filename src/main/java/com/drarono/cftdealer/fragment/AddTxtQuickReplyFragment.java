/*
 * Text quick-reply editor that holds input to num characters and shows how many are left in a
 * hint. onNewQucikReplyInfoAdded returns whatever is in the editor.
 */
package com.drarono.cftdealer.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.callbackInterface.QuickReplyCallBackInterface;

public class AddTxtQuickReplyFragment extends Fragment implements QuickReplyCallBackInterface{
	
	private TextView mTv;
	private EditText mEditor;
	/**
	 * Character limit used by both the hint count and the trimming.
	 */
	private int num = 500;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.add_txt_quick_reply_fragment, container, false);
		mTv = (TextView) view.findViewById(R.id.quick_reply_tv);
		mEditor = (EditText) view.findViewById(R.id.quick_reply_editor);
		mEditor.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int  selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Holds the new text so afterTextChanged can test its length.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					
					// Clamped at zero, so 503 characters shows 0 left rather than -3.
					int number = num - s.length();
					
					if(number < 0){
						number = 0;
					}
					
					mTv.setHint("您还能输入" + number + "个字");

					// 编辑框光标
					selectionEnd = mEditor.getSelectionEnd();

					// Past the limit, characters from position 500 up to the cursor are removed,
					// and the cursor is put at 500. If the cursor is before 500, the excess
					// characters just before the cursor are removed instead.
					if (temp.length() > num) {
						int tempSelection = num;
						if (selectionEnd < num) {
							// Example: 505 characters after pasting five that end at cursor 100
							// gives tempSelection 95; deleting 95..100 leaves 500 characters with
							// the cursor at 95.
							tempSelection = Math.max(0, selectionEnd - (s.length() - num));
							s.delete(tempSelection, selectionEnd);
						} else {
							s.delete(num, selectionEnd);
						}
						mEditor.setText(s);
						mEditor.setSelection(tempSelection);
					}
					
				} catch (Exception e) {
				}
			}
		});

		return view;
	}

	@Override
	public String onNewQucikReplyInfoAdded() {
		
		// Returns the text as typed, which may be empty.
		return mEditor.getText().toString();
	}

}
