package com.ralsavex.checkidentify.provider;

import com.ralsavex.check.base.callback.ResultCallback;
import com.ralsavex.check.base.callback.DialogHandler;

/**
 * 注入的provider
 */
public interface IdentifyProvider extends ResultCallback, DialogHandler {
}
