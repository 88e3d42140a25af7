/*
 * Lets the user edit one quick-reply text and hand it back to the screen that opened it. The
 * launching intent's "oldvalue" extra fills the editor. A text watcher caps input at num
 * characters and keeps a remaining-count hint up to date. Saving returns the text in the "value"
 * extra with result code 23, which QuickReplyActivity treats as an update of the old value. Text
 * that is only whitespace is rejected with a toast instead of being returned.
 */
package com.drarono.cftdealer.activity.chat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述：编辑快捷回复
 */
@SuppressLint("NewApi")
@TargetApi(9)
public class EditQuickReplyActivity extends FragmentActivity {

    private TextView mTv;
    private EditText mEditor;
    /**
     * Result intent reused for every save; its "value" extra is cleared on create and again after
     * a save, so it only carries the text being saved.
     */
    private Intent data = new Intent();
    private int resultcode = 0;
    private String Value;
    /**
     * Maximum reply length, used both for the remaining-count hint and for the truncation check in
     * the text watcher.
     */
    private int num = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.edit_quick_reply_activity);
        initView();
        // 23 is the code QuickReplyActivity reads as "update an existing reply", so every save
        // from this screen is reported that way.
        resultcode = 23;
        if (data.hasExtra("value"))
            data.removeExtra("value");
    }

    @Override
    protected void onDestroy() {
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    public void onEditBackClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onSaveClick(View v) {
        Value = mEditor.getText().toString();
        // replaceBlank strips all whitespace only for this check, so input like "  \n" counts as
        // empty; the value put in the result keeps its original spacing. Toast duration 0 is
        // Toast.LENGTH_SHORT.
        if (Value == null || replaceBlank(Value).isEmpty()) {
            Toast.makeText(getApplicationContext(), "您没有保存任何内容！", 0).show();
        } else {
            data.putExtra("value", Value);
            if (data.hasExtra("value")) {
                AppLog.e("add",data.getExtras().getString("value"));
                setResult(resultcode, data);
                finish();
                data.removeExtra("value");
            }
        }
    }

    private void initView() {
        mEditor = (EditText) findViewById(R.id.edit_quick_reply_editor);
        mTv = (TextView) findViewById(R.id.edit_quick_reply_tv);
        Intent m = getIntent();
        String str = "";
        // str starts empty, so with no launching intent the editor is blank and the hint shows the
        // full 500.
        if (m != null)
            str = m.getExtras().getString("oldvalue");
        mEditor.setText(str);
        // Places the cursor after the preset text so typing continues at the end.
        mEditor.setSelection(str.length());
        mTv.setHint("您还能输入" + (num - str.length()) + "个字");
        mEditor.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Runs after every edit, including the setText inside it. When the text is longer than
            // num, it deletes from one character before the selection start up to the selection
            // end, then writes the shortened text back. Example: typing a 501st character with the
            // cursor at 501 deletes the range 500 to 501, which is the character just typed.
            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                mTv.setHint("您还能输入" + number + "个字");
                selectionStart = mEditor.getSelectionStart();
                selectionEnd = mEditor.getSelectionEnd();
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mEditor.setText(s);
                    mEditor.setSelection(tempSelection);
                }
            }

        });

    }

    /**
     * Removes every whitespace character; \s* already matches tabs and line breaks. Null input
     * gives an empty string, and " a b\n" becomes "ab".
     */
    private String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }
}
