/*
 * An empty splash fragment with no behavior of its own.
 */
package com.ralsavex.check.bussiness.launch.fragment;

import com.ralsavex.check.support.page.CheckSupportBaseFragment;

public class LaunchVideoFragment extends CheckSupportBaseFragment {

}
