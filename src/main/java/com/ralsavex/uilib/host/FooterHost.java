/*
 * Gives footer code a context, a root ViewGroup and a way to append footer views.
 */
package com.ralsavex.uilib.host;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface FooterHost {
    Context getContext();

    ViewGroup getView();

    void addFooterView(View child);
}
