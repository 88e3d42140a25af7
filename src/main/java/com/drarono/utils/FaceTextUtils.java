package com.drarono.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import com.drarono.cftdealer.CftApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Faces in chat text: the face panel's cells, and turning face names in a message into pictures.
 */
public class FaceTextUtils {

	/** The name of the panel's delete key. */
	private static final String DELETE_KEY = "[删除]";
	/** Faces on one page of the panel; the page's next cell is the delete key. */
	private static final int FACES_PER_PAGE = 20;
	/** A bracketed face name such as "[微笑]". */
	private static final Pattern FACE_NAME = Pattern.compile("\\[(\\S+?)\\]");

	/**
	 * The face panel, page after page of 21 cells: 20 faces in the order of CftApplication's face
	 * map, then the delete key (the chat screen treats the 21st cell of a page as delete).
	 */
	public static List<FaceText> faceTexts = new ArrayList<FaceText>();

	static {
		int vCount = 0;
		for (String vName : CftApplication.getInstance().getFaceMap().keySet()) {
			if (DELETE_KEY.equals(vName)) {
				continue;
			}
			faceTexts.add(new FaceText(vName));
			vCount++;
			if (vCount % FACES_PER_PAGE == 0) {
				faceTexts.add(new FaceText(DELETE_KEY));
			}
		}
		if (vCount % FACES_PER_PAGE != 0) {
			faceTexts.add(new FaceText(DELETE_KEY));
		}
	}

	/**
	 * The message with WeChat face codes (such as "/::)") first renamed to face names, and every
	 * face name that has a picture shown as that picture, about the height of a line of text.
	 */
	public static CharSequence convertNormalStringToSpannableString(Context context, String message,
			CftApplication cftApp) {
		if (message == null) {
			return "";
		}
		if (cftApp == null) {
			cftApp = CftApplication.getInstance();
		}
		if (cftApp.isQqFace(message)) {
			// replaceQqFace reads these two maps without filling them.
			cftApp.getFaceKeyMap();
			cftApp.getFaceValueMap();
			String vReplaced = cftApp.replaceQqFace(message);
			if (vReplaced != null && vReplaced.length() > 0) {
				message = vReplaced;
			}
		}
		SpannableString vValue = new SpannableString(message);
		Map<String, Integer> vFaceMap = cftApp.getFaceMap();
		int vSize = Utils.dp2px(context, 20);
		Matcher vMatcher = FACE_NAME.matcher(message);
		while (vMatcher.find()) {
			Integer vFace = vFaceMap.get(vMatcher.group(0));
			if (vFace == null) {
				continue;
			}
			Drawable vDrawable;
			try {
				vDrawable = context.getResources().getDrawable(vFace);
			} catch (Exception e) {
				continue;
			}
			vDrawable.setBounds(0, 0, vSize, vSize);
			vValue.setSpan(new ImageSpan(vDrawable, DynamicDrawableSpan.ALIGN_BOTTOM), vMatcher.start(),
					vMatcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return vValue;
	}
}
