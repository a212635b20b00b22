/*
 * Binds the head bar views of a BaseActivity and routes their clicks. The constructor looks up the
 * bar's views by id and registers this controller as the click handler for the left image, right
 * image and right text buttons. With no listener set, only the left button acts, finishing the
 * activity; once a listener is set, every button click goes to it instead.
 */
package com.ralsavex.base.page.headbar;

import android.view.View;

import com.ralsavex.base.AppResources;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.listener.OnItemClickListener;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.image.ZZImageView;

public class HeadBarController implements View.OnClickListener {

    private View rootView;
    private ZZTextView titleView;
    private ZZTextView rightTextButton;
    private ZZImageView leftButton;
    private ZZImageView rightButton;

    private OnItemClickListener listener;
    private BaseActivity activity;

    public HeadBarController(BaseActivity activity) {
        this.activity = activity;
        // The layout must already be set on the activity, because init dereferences the buttons
        // found here.
        rootView = activity.findViewById(AppResources.ViewIds.layout_root);
        leftButton = activity.findViewById(AppResources.ViewIds.img_head_bar_left);
        titleView = activity.findViewById(AppResources.ViewIds.tv_head_bar_title);
        rightButton = activity.findViewById(AppResources.ViewIds.img_head_bar_right);
        rightTextButton = activity.findViewById(AppResources.ViewIds.tv_head_bar_right);
        init();
    }

    private void init() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        // Any value other than the three View visibility constants is ignored, so a call with 5
        // leaves the bar unchanged.
        if (View.INVISIBLE != visibility && View.VISIBLE != visibility && View.GONE != visibility) {
            return;
        }
        rootView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the right buttons do nothing.
        if (listener == null) {
            if (v.getId() == AppResources.ViewIds.img_head_bar_left) {
                // default behavior
                if (activity != null) {
                    activity.finish();
                }
            }
            return;
        }

        // Buttons are reported by position code: left is 1, right image 2, right text 3, with 0
        // always passed as the last argument.
        int id = v.getId();
        if (id == AppResources.ViewIds.img_head_bar_left) {
            listener.onItemClick(v, 1, 0);
        } else if (id == AppResources.ViewIds.img_head_bar_right) {
            listener.onItemClick(v, 2, 0);
        } else if (id == AppResources.ViewIds.tv_head_bar_right) {
            listener.onItemClick(v, 3, 0);
        }
    }
}
