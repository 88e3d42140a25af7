/*
 * Shows a popup with a close icon and a picture loaded from the current user's picture URL.
 * Tapping the close icon only finishes the popup; tapping the picture requests function 113 and
 * then finishes. That request looks the id up in the user's function list and, when it finds a
 * named match, broadcasts the id and name; otherwise it shows a no-permission toast.
 */
package com.drarono.cftdealer.activity.drarono;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.engine.data.BAFunc;
import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;

/**
 * 功能：
 * 弹出框界面。
 */

public class PopActivity extends BaseActivity {
    private ImageView delImage;
    private ImageView activityImage;

    @Override
    protected void onDestroy() {
        // Swaps in R.layout.null_layout before the base class teardown, so the popup's views are
        // replaced before the activity goes away.
        setContentView(R.layout.null_layout);

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarono_activity_show);

        // initBaseData runs before initView because initView reads mUser for the picture URL and,
        // on a tap, for the function list.
        initBaseData();
        initView();


    }

    private void initView() {
        delImage = (ImageView) findViewById(R.id.del);
        activityImage = (ImageView) findViewById(R.id.activity);


        PUResourceList.setImageStatic(PopActivity.this, activityImage, R.drawable.car_default, mUser.mPicUrl, 500, 500, false);
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jump2ActivityByFunid(113, null);
                finish();
            }
        });
    }


    /**
     * The first entry whose mFuncID matches wins. A match whose name is null returns silently,
     * with neither a broadcast nor a toast. Extras from data are added after FuncId and FuncName,
     * so the same keys in data replace them.
     */
    private void Jump2ActivityByFunid(int funid, Bundle data) {
        BAFunc mfunc = null;
        boolean isAuthorized = false;
        for (BAFunc func : mUser.mFuncList) {
            if (func.mFuncID == funid) {
                mfunc = func;
                isAuthorized = true;
                break;
            }
        }
        if (isAuthorized) {
            if (null == mfunc || null == mfunc.mFuncName) {
                return;
            }
            Intent intent = new Intent("cft.myview");
            intent.putExtra("FuncId", mfunc.mFuncID);
            intent.putExtra("FuncName", mfunc.mFuncName);
            if (null != data) {
                intent.putExtras(data);
            }
            sendBroadcast(intent);
        } else {
            Toast.makeText(this, "您不具有权限去查看相应的数据！", Toast.LENGTH_SHORT).show();
        }
    }


}
