/*
 * Puts a placeholder layout into the exact slot a target view held in its parent and reuses the
 * target's layout params, then gives the target to the placeholder as its content. attachToTarget
 * accepts either a View or an Activity; for an Activity, the first child of its content frame is
 * the target. bindParent runs before the callback and the content view are set.
 */
package com.ralsavex.uilib.zzplaceholder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * 绑定占位view到Activity或View
 */

public class PlaceHolderAttacher {

    /**
     * Replaces the target in its parent with the placeholder layout and makes the target its content view.
     *
     * @param target the view to wrap with the {@link IPlaceHolderLayout}
     */
    public static void attach(@NonNull View target, @NonNull IPlaceHolderLayout placeHolderLayout, @Nullable PlaceHolderCallback callback) {
        attachToTarget(placeHolderLayout, callback, target);
    }

    private static void attachToTarget(@NonNull IPlaceHolderLayout placeHolderLayout, @Nullable PlaceHolderCallback callback, @NonNull Object target) {
        ViewGroup parent;
        View child;
        int childIndex;
        ViewGroup.LayoutParams params = null;
        // get the real parent and the child at the index
        if (target instanceof Activity) {
            parent = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            childIndex = 0;
            child = parent.getChildAt(childIndex);
        } else if (target instanceof View) {
            childIndex = 0;
            child = (View) target;
            parent = (ViewGroup) child.getParent();
            // A detached view has no parent, so no swap happens and bindParent gets a null parent,
            // index 0 and null params.
            if (parent != null) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i) == target) {
                        childIndex = i;
                        break;
                    }
                }

            }
        } else {
            // Unsupported target
            Log.e("ZZPlaceHolderLog", "ZZPlaceHolderUtil only support Activity and View. ");
            return;
        }
        if (parent != null) {
            params = child.getLayoutParams();
            // Removing before adding at the same index keeps sibling order: a target at index 2
            // leaves the placeholder at index 2.
            parent.removeViewAt(childIndex);
            parent.addView(placeHolderLayout, childIndex, params);
        }
        placeHolderLayout.bindParent(parent, childIndex, params);
        placeHolderLayout.setPlaceHolderCallback(callback);
        placeHolderLayout.setContentView(child);
    }
}
