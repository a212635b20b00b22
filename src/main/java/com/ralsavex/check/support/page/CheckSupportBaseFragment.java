package com.ralsavex.check.support.page;

import com.ralsavex.check.base.page.CheckBaseFragment;

/**
 * Base fragment of the check.support screens: {@link CheckBaseFragment} plus the swipe-back hook
 * its subclasses override.
 */
public class CheckSupportBaseFragment extends CheckBaseFragment {

    /**
     * Whether the host page may be closed by a swipe while this fragment shows.
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Whether this fragment shows a web page.
     */
    public boolean isWebviewPage() {
        return false;
    }
}
