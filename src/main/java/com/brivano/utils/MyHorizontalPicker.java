/*
 * A custom View that draws an array of strings in one row. Values are spaced a fifth of the width
 * apart and centred on the selected index, which is drawn larger. A drag shifts the whole row live
 * through offset. On release, a swipe moves the selection by the number of steps dragged, or a tap
 * picks the nearest slot. select notifies the listener only when the index really changes;
 * setSelectedItem and setValues never notify.
 */
package com.brivano.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.brivano.vietnam.R;

/**
 * Horizontal picker: the values sit in a row centred on the selected one, which is drawn bigger
 * in the accent colour. A swipe moves the selection by the distance swiped, a tap selects the
 * value tapped.
 */
public class MyHorizontalPicker extends View {

    public interface OnItemSelected {
        void onItemSelected(int position);
    }

    /** Number of values that fit across the view. */
    static final int NB_VISIBLE = 5;

    String[] values = new String[0];
    int selected = 0;
    OnItemSelected listener = null;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * offset is the live drag shift in pixels and goes back to 0 on release or cancel; downX is
     * the x where the finger went down.
     */
    float textSize, textSizeSelected, downX, offset = 0;
    int colorSelected, colorOther, touchSlop;

    public MyHorizontalPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHorizontalPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float sp = getResources().getDisplayMetrics().scaledDensity;
        textSize = 16 * sp;
        textSizeSelected = 26 * sp;
        colorSelected = ContextCompat.getColor(context, R.color.accent);
        colorOther = ContextCompat.getColor(context, R.color.texteSecondaire);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setValues(String[] values) {
        this.values = values;
        // The old selection is kept if it still fits: with 3 values and selected 4 it becomes 2,
        // and an empty array gives 0.
        selected = Math.min(selected, Math.max(0, values.length - 1));
        invalidate();
    }

    public void setTypeFace(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public int getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(int position) {
        // Clamped to 0..length-1. With no values, the min gives at most -1 and the max then gives
        // 0.
        selected = Math.max(0, Math.min(position, values.length - 1));
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 2.2 times the large text size unless the parent forces a size; the width
        // takes what the parent's spec allows.
        int height = resolveSize((int) (textSizeSelected * 2.2f), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float step() {
        // The width is taken as at least 1, so the step is never 0 before layout; a 500 px view
        // gives 100 px between values.
        return Math.max(1, getWidth()) / (float) NB_VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = step(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        for (int i = 0; i < values.length; i++) {
            float x = cx + (i - selected) * step + offset;
            // Values more than one step beyond either edge are skipped. With selected 10 and a 100
            // px step, value 13 sits 300 px right of centre and is drawn only if the view is wide
            // enough.
            if (x < -step || x > getWidth() + step) {
                continue;
            }
            boolean isSelected = i == selected;
            paint.setTextSize(isSelected ? textSizeSelected : textSize);
            paint.setColor(isSelected ? colorSelected : colorOther);
            // Subtracting half of ascent plus descent centres the glyphs vertically on cy.
            canvas.drawText(values[i], x, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getX() - downX;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                offset = 0;
                int target;
                if (Math.abs(dx) > touchSlop) {
                    // Swiping left brings the values on the right to the centre, at least one.
                    int steps = Math.max(1, Math.round(Math.abs(dx) / step()));
                    target = selected + (dx < 0 ? steps : -steps);
                } else {
                    // A tap 160 px right of centre with a 100 px step rounds to 2, so the value
                    // two slots right is picked.
                    target = selected + Math.round((event.getX() - getWidth() / 2f) / step());
                    performClick();
                }
                // select clamps through setSelectedItem, so a target past either end lands on the
                // first or last value.
                select(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int position) {
        int old = selected;
        setSelectedItem(position);
        if (selected != old && listener != null) {
            listener.onItemSelected(selected);
        }
    }
}
