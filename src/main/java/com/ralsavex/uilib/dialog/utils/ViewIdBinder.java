/*
 * Walks the target's class and its superclasses below Object. For every field annotated ViewId, it
 * finds the view with that id under root and writes it into the field, optionally wiring the
 * target as the view's click listener. Views that are missing, and fields that cannot hold the
 * found view, are skipped.
 */
package com.ralsavex.uilib.dialog.utils;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewId} fields of a dialog presenter (or any object) with the views found
 * under a root view. A field marked needClickListener gets the target as click listener when the
 * target is a {@link View.OnClickListener}.
 */
public final class ViewIdBinder {

    private ViewIdBinder() {
    }

    public static void bind(Object target, View root) {
        // A null target or root makes the call a no-op.
        if (target == null || root == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId == null) {
                    continue;
                }
                View view = root.findViewById(viewId.id());
                if (view == null) {
                    continue;
                }
                try {
                    // setAccessible lets private fields be written.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                    continue;
                }
                if (viewId.needClickListener() && target instanceof View.OnClickListener) {
                    view.setOnClickListener((View.OnClickListener) target);
                }
            }
        }
    }
}
