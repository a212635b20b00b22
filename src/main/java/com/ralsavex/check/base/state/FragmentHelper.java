/*
 * Gets a fragment into a container without creating duplicates when the activity is recreated.
 * obtainFragment searches the FragmentManager for an existing fragment only when savedState is
 * non-null. When none is found, it creates one with the class's no-argument constructor, attaches
 * the optional arguments and puts it into the container. findFragment is the search step and can
 * also be used on its own.
 */
package com.ralsavex.check.base.state;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FragmentHelper {

    public static  <T extends Fragment> T obtainFragment(FragmentManager fm, int containerId,
                                                                 Class<T> tClass, Bundle savedState, Bundle arguments) {
        T fragment = null;
        // With no saved state the manager has no restored fragments, so the search is skipped and
        // a new fragment is always created.
        if (savedState != null) {
            fragment = findFragment(fm, containerId, tClass);
        }
        if (fragment == null) {
            try {
                // On an instantiation or access failure the exception is printed and the method
                // returns null.
                fragment = tClass.newInstance();
                if (arguments != null) {
                    fragment.setArguments(arguments);
                }
                // replace removes whatever the container holds; commitAllowingStateLoss does not
                // throw after the state is saved, but such a transaction can be lost if the state
                // is restored.
                fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    public static  <T extends Fragment> T findFragment(FragmentManager fm, int containerId, Class<T> tClass) {
        List<Fragment> fragments = fm.getFragments();
        // A null list is treated as no fragments.
        if (fragments == null) {
            return null;
        }
        for (int index = 0; index < fragments.size(); index++) {
            Fragment fragment = fragments.get(index);
            // The class must match exactly, so a subclass of tClass in the same container is not
            // returned.
            if (fragment.getId() == containerId && fragment.getClass() == tClass) {
                return (T) fragment;
            }
        }
        return null;
    }
}
