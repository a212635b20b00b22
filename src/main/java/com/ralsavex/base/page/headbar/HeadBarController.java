package com.ralsavex.base.page.headbar;

import android.view.View;

import com.ralsavex.base.R;
import com.ralsavex.base.page.BaseActivity;
import com.ralsavex.base.page.listener.OnItemClickListener;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;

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
        rootView = activity.findViewById(R.id.layout_root);
        leftButton = activity.findViewById(R.id.img_head_bar_left);
        titleView = activity.findViewById(R.id.tv_head_bar_title);
        rightButton = activity.findViewById(R.id.img_head_bar_right);
        rightTextButton = activity.findViewById(R.id.tv_head_bar_right);
        init();
    }

    private void init() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
    }

    public void setVisibility(int visibility) {
        if (View.INVISIBLE != visibility && View.VISIBLE != visibility && View.GONE != visibility) {
            return;
        }
        rootView.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            if (v.getId() == R.id.img_head_bar_left) {
                // default behavior
                if (activity != null) {
                    activity.finish();
                }
            }
            return;
        }

        int id = v.getId();
        if (id == R.id.img_head_bar_left) {
            listener.onItemClick(v, 1, 0);
        } else if (id == R.id.img_head_bar_right) {
            listener.onItemClick(v, 2, 0);
        } else if (id == R.id.tv_head_bar_right) {
            listener.onItemClick(v, 3, 0);
        }
    }
}
