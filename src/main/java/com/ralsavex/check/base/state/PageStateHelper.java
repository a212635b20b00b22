/*
 * Walks a page's class and its superclasses, stopping before Object, and copies ZZAutoSave fields
 * into a Bundle and back. saveState and restoreState both build keys with keyOf, so a field must
 * keep the same key for its value to come back. Static fields are skipped, and values that are
 * neither Parcelable nor Serializable are not saved.
 */
package com.ralsavex.check.base.state;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralsavex.checkorder.base.state.ZZAutoSave;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Saves and restores the fields of a page marked with {@link ZZAutoSave}, under the annotation's
 * name or else the field's own name.
 */
public final class PageStateHelper {

    private PageStateHelper() {
    }

    public static void saveState(Object page, Bundle outState) {
        if (page == null || outState == null) {
            return;
        }
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ZZAutoSave autoSave = field.getAnnotation(ZZAutoSave.class);
                if (autoSave == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(page);
                    String key = keyOf(autoSave, field);
                    // Parcelable is checked first, so a value that is both goes in as Parcelable.
                    // A null is stored as a null Serializable, so the key still exists and restore
                    // sets the field back to null.
                    if (value instanceof Parcelable) {
                        outState.putParcelable(key, (Parcelable) value);
                    } else if (value == null || value instanceof Serializable) {
                        outState.putSerializable(key, (Serializable) value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void restoreState(Object page, Bundle savedState) {
        if (page == null || savedState == null) {
            return;
        }
        for (Class<?> c = page.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ZZAutoSave autoSave = field.getAnnotation(ZZAutoSave.class);
                if (autoSave == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = keyOf(autoSave, field);
                if (!savedState.containsKey(key)) {
                    continue;
                }
                Object value = savedState.get(key);
                // A primitive field cannot take null; it keeps its value.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // A stored value whose type does not fit the field makes set() throw
                    // IllegalArgumentException, which is caught so the remaining fields still
                    // restore.
                    field.set(page, value);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String keyOf(ZZAutoSave autoSave, Field field) {
        String name = autoSave.name();
        // Without a name the key is class-qualified: a field count declared in com.a.Page gives
        // "com.a.Page.count", so same-named fields in a subclass and its superclass do not
        // collide.
        return TextUtils.isEmpty(name) ? field.getDeclaringClass().getName() + "." + field.getName() : name;
    }
}
