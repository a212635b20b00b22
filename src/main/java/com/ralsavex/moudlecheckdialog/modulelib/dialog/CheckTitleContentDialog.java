/*
 * Generic dialog with a title, content text, up to two buttons and a close icon, filled from
 * DialogConfig. bindView finds the views and registers this class as their click listener;
 * initViews then fills them, so it relies on bindView having run. Clicks send result codes through
 * sendCode: 1001 for the left button, 1002 for the right and 1000 for the close icon. Subclasses
 * change the layout, and one also changes the codes, so every layout must keep these view ids.
 */
package com.ralsavex.moudlecheckdialog.modulelib.dialog;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralsavex.moudlecheckdialog.modulelib.R;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZImageView;
import android.widget.Toast;
import com.ralsavex.util.device.AppUtils;

/**
 * Class description：title content left and right layout
 */
@DialogDataType(name = "CheckTitleContentLeftAndRightTwoBtnType")
public class CheckTitleContentDialog extends BaseDialogPresenter implements View.OnClickListener {

    /**
     * Protected so subclasses with other layouts can reach the same views.
     */
    protected ZZTextView titleText;
    protected ZZTextView contentText;
    protected ZZTextView leftButton;
    protected ZZTextView rightButton;
    protected ZZImageView mIvClose;

    /**
     * Set from the config's cancelable flag in initViews; when false, the left and right buttons
     * send their code but leave the dialog open. The default true is kept only when there is no
     * config.
     */
    protected boolean dismissOnClick = true;

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View view) {
        //initialization title
        titleText = (ZZTextView) view.findViewById(R.id.common_dialog_title_text);
        //initial content
        contentText = (ZZTextView) view.findViewById(R.id.common_dialog_content_text);

        leftButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_one_btn);
        leftButton.setOnClickListener(this);
        rightButton = (ZZTextView) view.findViewById(R.id.common_dialog_operate_two_btn);
        rightButton.setOnClickListener(this);
        mIvClose = (ZZImageView) view.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        // The close icon is shown whatever the config says.
        mIvClose.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content;
    }

    @Override
    protected void initViews() {
        if (getConfig() == null) return;
        dismissOnClick = getConfig().isCancelable();
        String title = getConfig().getTitle();
        Spanned titleSpanned = getConfig().getTitleSpanned();
        String content = getConfig().getContent();
        Spanned contentSpanned = getConfig().getContentSpanned();
        String[] options = getConfig().getOptions();
        // str and sp hold the single text to show when exactly one of title or content is given;
        // when both or neither are given they stay null.
        String str = null;
        Spanned sp = null;
        //check whether only the content or only the title is set
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(titleSpanned) && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(contentSpanned))) {
            str = content;
            sp = contentSpanned;
        }
        // Title only: the title text is moved into the content view.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(contentSpanned) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(titleSpanned))) {
            str = title;
            sp = titleSpanned;
        }
        // Reached when both texts or neither are given; each view takes its plain string first,
        // its Spanned text as a fallback, and otherwise keeps its layout text.
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(sp)) {
            //common processing
            if (!AppUtils.getToolUtils().isEmpty(title, false)) {
                titleText.setText(title);
            } else {
                if (titleSpanned != null) {
                    titleText.setText(titleSpanned);
                }
            }
            if (!AppUtils.getToolUtils().isEmpty(content, false)) {
                contentText.setText(content);
            } else {
                if (contentSpanned != null) {
                    contentText.setText(contentSpanned);
                }
            }
        } else {//only one text is set: show it as content under a default title
            // A single text goes to the content view, under a fixed default title string.
            titleText.setText("\u63d0\u793a");
            // Text is set only when the content view uses margin layout params; otherwise the
            // content view keeps its layout text.
            if (contentText != null && contentText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                // The plain string wins over the Spanned form when both are set.
                if (!TextUtils.isEmpty(str)) {
                    contentText.setText(str);
                } else if (!TextUtils.isEmpty(sp)) {
                    contentText.setText(sp);
                }
                contentText.setIncludeFontPadding(false);
            }
        }
        //processing button
        if (options == null || options.length == 0) {
            // A null or empty options array hides both buttons.
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            if (1 == options.length) {
                //if there is only one button，only display the left one
                rightButton.setVisibility(View.GONE);
                // One non-empty option is styled with white text, the right-button background and
                // a left margin from dp2px(20.0F); an empty option hides the left button too,
                // leaving no buttons.
                if (!AppUtils.getToolUtils().isEmpty(options[0], false)) {
                    leftButton.setText(options[0]);
                    // The cast requires the left button to have LinearLayout params in this
                    // class's layout and in every subclass layout.
                    LinearLayout.LayoutParams leftButtonParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
                    leftButtonParams.leftMargin = AppUtils.getDimensionProvider().dp2px(20.0F);
                    leftButton.setLayoutParams(leftButtonParams);
                    leftButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.white));
                    leftButton.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_dialog_right_button_background));
                } else {
                    leftButton.setVisibility(View.GONE);
                }
            } else if (2 == options.length) {
                // With two options, each empty one hides its own button; if both are non-empty,
                // both texts are set.
                if (!AppUtils.getToolUtils().isEmpty(options[0], false) && !AppUtils.getToolUtils().isEmpty(options[1], false)) {
                    leftButton.setText(options[0]);
                    rightButton.setText(options[1]);
                } else if (!AppUtils.getToolUtils().isEmpty(options[0], false) && AppUtils.getToolUtils().isEmpty(options[1], false)) {
                    leftButton.setText(options[0]);
                    rightButton.setVisibility(View.GONE);
                } else if (AppUtils.getToolUtils().isEmpty(options[0], false) && !AppUtils.getToolUtils().isEmpty(options[1], false)) {
                    rightButton.setText(options[1]);
                    leftButton.setVisibility(View.GONE);
                }
            } else {
                // More than two options only shows a fixed toast message and leaves the buttons as
                // the layout has them.
                Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "\u53c2\u6570\u5f02\u5e38\uff0c\u6700\u591a\u53ea\u652f\u6301\u4e24\u4e2abutton", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dispatches on view id, so subclass layouts must keep these three ids or their clicks are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            // left button
            sendCode(1001);
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) {
            // right button
            sendCode(1002);
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            //close button in the upper right corner
            sendCode(1000);
            // The close icon closes the dialog even when dismissOnClick is false.
            release();
        }
    }
}
