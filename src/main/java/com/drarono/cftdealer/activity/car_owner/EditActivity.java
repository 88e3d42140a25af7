/*
 * Edits one text value of at most 100 characters and returns it to the caller. The text starts
 * from the "oldvalue" extra, or from an empty string when that extra is missing or null. A text
 * watcher keeps a hint showing how many characters remain and cuts any longer input back to the
 * limit. Saving puts the text under "value" and finishes with result code 23.
 */
package com.drarono.cftdealer.activity.car_owner;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.utils.AppLog;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class EditActivity extends FragmentActivity {

    private String Value;
    private EditText mEditor;
    private TextView mTv;

    private Intent data = new Intent();
    private int resultcode = 0;
    /**
     * Character limit used both for the remaining-count hint and for cutting input back.
     */
    private int num = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_activity);
        initView();
        // Result code handed to setResult when the value is saved.
        resultcode = 23;
        if (data.hasExtra("value")) {
            data.removeExtra("value");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        data = null;
        Value = null;
        mEditor = null;
        mTv = null;
        setContentView(R.layout.null_layout);
    }

    public void onEditBackClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onSaveClick(View v) {

        Value = mEditor.getText().toString();
        // The reply intent carries the edited text under the key "value".
        data.putExtra("value", Value);

        if (data.hasExtra("value")) {
            AppLog.e("add", data.getExtras().getString("value"));
            setResult(resultcode, data);
            finish();
            data.removeExtra("value");
        }
        else {
            finish();
        }

    }

    private void initView() {
        mEditor = (EditText) findViewById(R.id.edit_quick_reply_editor);
        mTv = (TextView) findViewById(R.id.edit_quick_reply_tv);

        Intent intent = this.getIntent();
        // 需要处理的内容
        String oldvalue = "";
        if (intent != null && intent.hasExtra("oldvalue")) {
            oldvalue = intent.getExtras().getString("oldvalue");
            // A "oldvalue" extra that is present but null is treated as empty text.
            if (oldvalue == null) {
                oldvalue = "";
            }

        }
        mEditor.setText(oldvalue);
        mEditor.setSelection(oldvalue.length());
        // 动态显示还能输入的文字个数
        mTv.setHint("您还能输入" + (num - oldvalue.length()) + "个字");
        mEditor.addTextChangedListener(new TextWatcher() {
            // Last text within the limit; when input goes over the limit, the field is reset to
            // this text.
            String tmp = mEditor.getText().toString();

            public void afterTextChanged(Editable s) {
                int number = num - s.length();
                if (number < 0) {
                    number = 0;
                    // 超出上限时只保留前num个字
                    if (tmp.length() != num) {
                        tmp = s.toString().substring(0, num);
                    }
                }
                else {
                    tmp = s.toString();
                }

                // 显示还能输入的文字个数
                mTv.setHint("您还能输入" + number + "个字");
                // 如果当前输入文字超过还能输入的文字

                if (s.length() > num) {
                    // setText fires this watcher again with text of at most 100 characters, which
                    // takes the non-cutting path, so the recursion stops after one pass.
                    mEditor.setText(tmp);
                    mEditor.invalidate();
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

}
