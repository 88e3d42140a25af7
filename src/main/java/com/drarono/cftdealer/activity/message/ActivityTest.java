/*
 * Displays one local image file in the layout's ImageView; the file path comes from the launching
 * Intent's "path" extra.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.IntentUtils;

public class ActivityTest extends BaseActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuwen_test);
        Intent intent=getIntent();
        String path=IntentUtils.getStringExtra(intent, "path");
        ImageView iv=(ImageView)findViewById(R.id.test);
		// The image is read from the file by PUResourceList's static helper, not taken from an app
		// resource.
		PUResourceList.setLocalImageByFileStatic(this, iv, path, 450, 200, false);
    }
}
