/*
 * Custom view that draws a filled circle and follows the finger by changing its own translation,
 * clamped inside the parent. DOWN records the grip point, MOVE updates the translation and marks a
 * drag once the view moves more than 2 px, and UP without a drag removes the view and calls
 * PlanetManager.finish.
 */
package com.ralsavex.base.planet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The floating ball: a circle the user can drag around its parent. A tap finishes the ball.
 */
public class DragView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;
    private boolean dragged;

    public DragView(Context context) {
        super(context);
        paint.setColor(0xCC3F51B5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the shorter side, so the circle fits a view that is not square.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stores the finger's offset from the current translation, so the ball keeps its
                // grip point instead of jumping to the finger.
                downX = event.getRawX() - getTranslationX();
                downY = event.getRawY() - getTranslationY();
                dragged = false;
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float tx = event.getRawX() - downX;
                float ty = event.getRawY() - downY;
                // A move of more than 2 px on either axis turns the gesture into a drag, so a
                // slightly shaky tap still counts as a tap.
                if (Math.abs(tx - getTranslationX()) > 2 || Math.abs(ty - getTranslationY()) > 2) {
                    dragged = true;
                }
                if (getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) getParent();
                    // Keeps the view inside the parent: with a parent width of 1080 and a view
                    // width of 144, tx stays in 0..936, and a parent smaller than the view pins it
                    // at 0.
                    tx = Math.max(0, Math.min(tx, parent.getWidth() - getWidth()));
                    ty = Math.max(0, Math.min(ty, parent.getHeight() - getHeight()));
                }
                setTranslationX(tx);
                setTranslationY(ty);
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                    PlanetManager.finish(getContext());
                }
                return true;
            default:
                // Other actions, including CANCEL, go to View's default handling and never finish
                // the ball.
                return super.onTouchEvent(event);
        }
    }
}
