/*
 * Puts an IPlaceHolderLayout in the place of a target view inside that view's parent, then gives
 * the layout its parent slot, the callback and the replaced view. The public attach takes a View.
 * The private worker also handles an Activity, using the first child of its content frame. The
 * swap keeps the target's index and LayoutParams, so the placeholder takes the same position and
 * sizing.
 */
package com.ralsavex.check.support.ui.placeholder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.uilib.zzplaceholder.IPlaceHolderLayout;
import com.ralsavex.uilib.zzplaceholder.PlaceHolderCallback;

/**
 * 默认占位图附加到{@link Activity}或者{@link View}的工具。
 */
public class PlaceHolderUtil {

    /**
     * 将IPlaceHolderLayout传入
     *
     * @param view           被占位图替换的View
     * @param layout         IPlaceHolderLayout
     * @param placeHolderCallback PlaceHolderCallback
     */
    public static void attach(@NonNull View view, @NonNull IPlaceHolderLayout layout,
                              @Nullable PlaceHolderCallback placeHolderCallback) {
        PlaceHolderUtil.attachToTarget(layout, placeHolderCallback, view);
    }

    private static void attachToTarget(@NonNull IPlaceHolderLayout layout,
                                       @Nullable PlaceHolderCallback placeHolderCallback,
                                       @NonNull Object target) {
        // Defaults for a target that has no parent. Index 0 and null LayoutParams are then passed
        // to bindParent unchanged.
        ViewGroup.LayoutParams layoutParams = null;
        View targetView;
        ViewGroup parent;
        int targetViewIndex = 0;

        // For an Activity, the replaced view is the first child of android.R.id.content, at index
        // 0.
        if (target instanceof Activity) {
            parent = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            targetView = parent.getChildAt(0);
        } else if (target instanceof View) {
            targetView = (View) target;
            parent = (ViewGroup) targetView.getParent();
            if (parent != null) {
                // Finds the target among its parent's children by identity, so the placeholder is
                // inserted exactly where the target was.
                for (int i = 0, len = parent.getChildCount(); i < len; i++) {
                    if (parent.getChildAt(i) == target) {
                        targetViewIndex = i;
                        break;
                    }
                }
            }
        } else {
            // 目前只支持Activity跟View
            Log.e("ZZPlaceHolderLog", "PlaceHolderUtil only support Activity and View. ");
            return;
        }

        // The view is removed first and then added at the same index, which keeps the order of the
        // siblings; the placeholder reuses the target's LayoutParams object. With no parent,
        // nothing is swapped, but bindParent, the callback and the content view are still set.
        if (parent != null) {
            layoutParams = targetView.getLayoutParams();
            parent.removeViewAt(targetViewIndex);
            parent.addView(layout, targetViewIndex, layoutParams);
        }

        // 初始化占位图
        layout.bindParent(parent, targetViewIndex, layoutParams);

        // 设置回调
        layout.setPlaceHolderCallback(placeHolderCallback);

        // 设置内容区域
        layout.setContentView(targetView);
    }

}
