package com.drarono.utils;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.drarono.cftdealer.CftApplication;

/**
 * The chat's input field: plain text set on it shows its face names as pictures.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context) {
		super(context);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmoticonsEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text that already carries spans (converted by the caller) is kept as it is.
		if (!TextUtils.isEmpty(text) && !(text instanceof Spanned)) {
			text = FaceTextUtils.convertNormalStringToSpannableString(getContext(), text.toString(),
					CftApplication.getInstance());
			type = BufferType.SPANNABLE;
		}
		super.setText(text, type);
	}
}
