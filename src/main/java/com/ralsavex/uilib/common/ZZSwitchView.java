/*
 * Draws an on/off switch as a rounded track with a white thumb and flips its state when clicked.
 * The view registers itself as its own click listener, so setting another click listener from
 * outside replaces the toggling. A click first asks the optional listener whether to veto, then
 * toggles, redraws and reports the new state. setChecked changes the state without telling the
 * listener.
 */
package com.ralsavex.uilib.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch toggled by a click. The listener may keep the switch from changing.
 */
public class ZZSwitchView extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        /**
         * Called after a click changed the state.
         */
        void onCheckedChanged(boolean checked);

        /**
         * Returning true keeps a click from changing the state.
         */
        boolean interceptCheckedChange();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Opaque ARGB colour of the track when checked; an unchecked track uses a fixed light grey.
     */
    private int tintColor = 0xFF4CD964;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public ZZSwitchView(Context context) {
        this(context, null);
    }

    public ZZSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbPaint.setColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void setTintColor(int color) {
        tintColor = color;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The veto comes first: when interceptCheckedChange returns true, the state and the
        // drawing stay as they were and onCheckedChanged is not called.
        if (listener != null && listener.interceptCheckedChange()) {
            return;
        }
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the track height fully rounds the ends; a 60x30 track with no padding, for example,
        // gets radius 15.
        float radius = track.height() / 2;
        trackPaint.setColor(checked ? tintColor : 0xFFDDDDDD);
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        // The thumb centre sits one radius in from the right end when checked and from the left
        // when not; on that 60-wide track this is x 45 or x 15, with a thumb radius of 12.75.
        float cx = checked ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius * 0.85f, thumbPaint);
    }
}
