/*
 * Declares a single getter that returns a CheckBusinessBaseActivity to callers.
 */
package com.ralsavex.check.base.pictureselect.listener;

import com.ralsavex.check.base.page.CheckBusinessBaseActivity;

/**
 * 提供一个统一的Activity入口
 */
public interface ActivityProvider {
    public CheckBusinessBaseActivity getActivity();
}
