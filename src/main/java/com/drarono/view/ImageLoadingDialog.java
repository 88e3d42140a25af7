/*
 * Builds a small untitled dialog whose content is one horizontal row, made in code rather than
 * from a layout resource, holding a spinner and then a loading caption.
 */
package com.drarono.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and "图片加载中...", shown while a picture opens.
 */
public class ImageLoadingDialog extends Dialog {

	public ImageLoadingDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView below, because Android
		// refuses window features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Converts 16 dp to whole pixels with rounding: at density 2.0 it is 32 + 0.5 = 32.5, cast
		// to 32. The same value pads the row and separates the caption from the spinner.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("图片加载中...");
		text.setPadding(padding, 0, 0, 0);
		content.addView(text);
		setContentView(content);
	}
}
