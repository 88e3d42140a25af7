/*
 * Builds the month grid once, when the view is created, for the month current at that moment. init
 * adds a weekday header row and then rows of seven equal-width cells, padding before day 1 and
 * after the last day. mDayViews keeps the day cells in day order, which lets setDateList turn each
 * index into a date string and restyle that cell. The year and month are fixed at creation, so a
 * card kept past a month change still shows the old month.
 */
package com.drarono.cftdealer.activity.sign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 本月签到日历：首行是星期（周日起），下面每行一周；签到过的日子以橙色圆底白字标出，
 * 对应日期的格子 isSelected() 为 true。
 */
public class CalendarCard extends LinearLayout {

	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Fill colour of the circle behind a signed day.
	 */
	private static final int COLOR_SIGNED = 0xFFFF6732;
	private static final int COLOR_TEXT = 0xFF333333;

	private int mYear;
	private int mMonth;
	/** 第 i 个是 i+1 日的格子 */
	private List<TextView> mDayViews = new ArrayList<TextView>();

	public CalendarCard(Context context) {
		super(context);
		init(context);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mYear = CalendarDateUtil.getYear();
		mMonth = CalendarDateUtil.getMonth();

		LinearLayout vWeekRow = newRow(context);
		for (String vName : WEEK_NAMES) {
			vWeekRow.addView(newCell(context, vName));
		}

		Calendar vCalendar = Calendar.getInstance();
		// clear() drops the current time fields so only the date set here counts. MONTH is
		// 0-based, hence mMonth - 1.
		vCalendar.clear();
		vCalendar.set(mYear, mMonth - 1, 1);
		// Column of day 1, with Sunday as 0. Example: a month starting on a Wednesday (DAY_OF_WEEK
		// 4) gets 3 blank cells first.
		int vFirstColumn = vCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		// Number of days in the month, e.g. 29 for February of a leap year.
		int vDays = vCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		LinearLayout vRow = newRow(context);
		for (int i = 0; i < vFirstColumn; i++) {
			vRow.addView(newCell(context, null));
		}
		for (int vDay = 1; vDay <= vDays; vDay++) {
			// A new row starts only when the current one is full, so the loop never leaves an
			// empty row behind.
			if (vRow.getChildCount() == 7) {
				vRow = newRow(context);
			}
			FrameLayout vCell = newCell(context, String.valueOf(vDay));
			// The cell's only child is the TextView added in newCell; index i of mDayViews holds
			// day i + 1.
			mDayViews.add((TextView) vCell.getChildAt(0));
			vRow.addView(vCell);
		}
		// Pads the last week with blank cells so its day cells keep the same width as in the other
		// rows.
		while (vRow.getChildCount() < 7) {
			vRow.addView(newCell(context, null));
		}
	}

	private LinearLayout newRow(Context context) {
		LinearLayout vRow = new LinearLayout(context);
		vRow.setOrientation(HORIZONTAL);
		addView(vRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return vRow;
	}

	private FrameLayout newCell(Context context, String inText) {
		float vDensity = context.getResources().getDisplayMetrics().density;
		FrameLayout vCell = new FrameLayout(context);
		// Width 0 with weight 1 splits each row into seven equal columns; the height is 40dp.
		vCell.setLayoutParams(new LayoutParams(0, (int) (40 * vDensity), 1.0f));
		// Blank cells get no TextView, so they stay empty and never enter mDayViews.
		if (inText != null) {
			TextView vText = new TextView(context);
			vText.setGravity(Gravity.CENTER);
			vText.setTextColor(COLOR_TEXT);
			vText.setText(inText);
			// A square 32dp text view, so the oval drawn behind a signed day comes out as a
			// circle.
			int vSize = (int) (32 * vDensity);
			vCell.addView(vText, new FrameLayout.LayoutParams(vSize, vSize, Gravity.CENTER));
		}
		return vCell;
	}

	/**
	 * 标出签到过的日子。
	 * @param inDates 签到日期 "yyyy-MM-dd"，不在本月的忽略
	 */
	public void setDateList(List<String> inDates) {
		for (int i = 0; i < mDayViews.size(); i++) {
			// Example: day 5 of month 3 gives the key "<year>-03-05". contains compares whole
			// strings, so the incoming dates must use the same zero padding.
			String vDate = String.format(Locale.US, "%04d-%02d-%02d", mYear, mMonth, i + 1);
			// A null list marks every day as unsigned, which also clears any earlier marks.
			boolean vSigned = inDates != null && inDates.contains(vDate);
			TextView vText = mDayViews.get(i);
			vText.setSelected(vSigned);
			if (vSigned) {
				// Each signed cell gets its own drawable, so the cells don't share one drawable's
				// state.
				GradientDrawable vCircle = new GradientDrawable();
				vCircle.setShape(GradientDrawable.OVAL);
				vCircle.setColor(COLOR_SIGNED);
				vText.setBackgroundDrawable(vCircle);
				vText.setTextColor(Color.WHITE);
			} else {
				vText.setBackgroundDrawable(null);
				vText.setTextColor(COLOR_TEXT);
			}
		}
	}
}
