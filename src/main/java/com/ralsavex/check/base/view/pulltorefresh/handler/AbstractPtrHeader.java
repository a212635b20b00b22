package com.ralsavex.check.base.view.pulltorefresh.handler;

/**
 * Base of the pull headers: a {@link PtrUiHandler} that the frame registers with its header.
 */
public abstract class AbstractPtrHeader implements PtrUiHandler {
}
