package com.dralatro.readboyscan.tools.support;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * Week row of the check-in calendar, drawn like {@link ColorfulMonthView}: the selected day in a
 * filled circle, check-in days marked with a dot in their scheme colour.
 */
public class ColorfulWeekView extends WeekView {

    private int mRadius;

    public ColorfulWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int dotRadius = Math.max(3, mRadius / 6);
        int cy = mItemHeight / 2 + mRadius - dotRadius * 2;
        mSchemePaint.setColor(calendar.getSchemeColor());
        canvas.drawCircle(cx, cy, dotRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        String text = String.valueOf(calendar.getDay());
        if (isSelected) {
            canvas.drawText(text, cx, baselineY, mSelectTextPaint);
        } else if (hasScheme) {
            canvas.drawText(text, cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() && isInRange(calendar) ? mSchemeTextPaint : mOtherMonthTextPaint);
        } else {
            canvas.drawText(text, cx, baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() && isInRange(calendar) ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }
}
