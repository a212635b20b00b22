/*
 * Base two-button dialog: bindView finds the title, content, two buttons, divider and close icon
 * and routes their clicks here, then initViews fills them from the config. When only a title or
 * only content is given, that text goes into the content view and the title view is hidden; the
 * length of the options array decides which buttons show. Clicks send 1001, 1002 or 1000, and
 * button clicks release the dialog only while dismissOnClick is set. Any layout a subclass returns
 * must contain the two button ids and the close id, since bindView sets listeners on them.
 */
package com.ralsavex.uilib.dialog.module;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.uilib.R;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.check.support.ui.image.ZZImageView;
import android.widget.Toast;
import com.ralsavex.util.device.AppUtils;

/**
 * <p>
 * 内容、２个操作
 */
@DialogDataType(name = "titleContentLeftAndRightTwoBtnType")
public class TitleContentTwoBtnDialog extends BaseDialogPresenter implements View.OnClickListener {
    /**
     * 标题控件
     */
    protected ZZTextView titleView;
    /**
     * 内容控件
     */
    protected ZZTextView contentView;
    /**
     * 操作按钮
     */
    protected ZZTextView firstButton;
    /**
     * 操作按钮
     */
    protected ZZTextView secondButton;
    /**
     * 两个操作按钮中间的分割线
     */
    protected View middleDivider;
    /**
     * 关闭按钮
     */
    protected ZZImageView mIvClose;
    /**
     * 按钮点击之后，是否关闭弹框，由调用方决定，默认true。
     */
    protected boolean dismissOnClick = true;

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View parent) {
        titleView = parent.findViewById(R.id.common_dialog_title_text);
        contentView = parent.findViewById(R.id.common_dialog_content_text);
        firstButton = parent.findViewById(R.id.common_dialog_operate_one_btn);
        firstButton.setOnClickListener(this);
        secondButton = parent.findViewById(R.id.common_dialog_operate_two_btn);
        secondButton.setOnClickListener(this);
        mIvClose = parent.findViewById(R.id.common_dialog_close_btn);
        mIvClose.setOnClickListener(this);
        // Starts hidden so it stays hidden when initViews returns early for a missing config.
        mIvClose.setVisibility(View.GONE);
        middleDivider = parent.findViewById(R.id.common_dialog_btn_middle_divider);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uilib_common_dialog_layout_content;
    }

    @Override
    protected void initViews() {
        if (getConfig() == null) {
            return;
        }
        mIvClose.setVisibility(getConfig().isShowCloseButton() ? View.VISIBLE : View.GONE);
        // Kept in a field because onClick reads it later; without a config it stays at its default
        // of true.
        dismissOnClick = getConfig().isAutoDismiss();
        // 标题 内容 ，以及 左按钮 和 右按钮
        String title = getConfig().getTitle();
        Spanned spanTitle = getConfig().getTitleSpanned();
        String content = getConfig().getContent();
        Spanned spanContent = getConfig().getContentSpanned();
        String buttons[] = getConfig().getOptions();

        String mContent = null;
        Spanned mSpanContent = null;

        // 如果只传了内容，没有传标题，隐藏标题只显示内容
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(spanTitle) && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(spanContent))) { // 只传了内容
            mContent = content;
            mSpanContent = spanContent;
        }

        // 如果只传了标题，没有传内容，把title 当成内容显示
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(spanContent) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(spanTitle))) { // 只传标题
            mContent = title;
            mSpanContent = spanTitle;
        }

        // Both holders stay null when title and content were both given, or neither was; each view
        // is then filled on its own.
        if (TextUtils.isEmpty(mContent) && TextUtils.isEmpty(mSpanContent)) { // 标题和内容都有，或都没有

            // The plain string is used over its Spanned form when the tool check finds it
            // non-empty; content below follows the same order.
            if (!AppUtils.getToolUtils().isEmpty(title, false)) {
                titleView.setText(title);
            } else if (spanTitle != null) {
                titleView.setText(spanTitle);
            }

            // Hidden only when the plain content is empty and no Spanned object exists at all; a
            // non-null but empty Spanned is still set as text.
            if (AppUtils.getToolUtils().isEmpty(content, false) && spanContent == null) { // 不显示内容
                contentView.setVisibility(View.GONE);
            } else if (!AppUtils.getToolUtils().isEmpty(content, false)) {
                contentView.setText(content);
            } else if (spanContent != null) {
                contentView.setText(spanContent);
            }
        } else { // 只有标题，或只有内容
            titleView.setVisibility(View.GONE); // 标题隐藏
            if (contentView != null) {
                // The text is applied only when the params support margins, so with any other
                // params the content view keeps its layout text.
                if (contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    if (!TextUtils.isEmpty(mContent)) {
                        contentView.setText(mContent);
                    } else if (!TextUtils.isEmpty(mSpanContent)) {
                        contentView.setText(mSpanContent);
                    }
                    // 修改内容的上边距
                    contentView.setIncludeFontPadding(false);
                    ((ViewGroup.MarginLayoutParams) contentView.getLayoutParams()).topMargin = (int) AppUtils.getAppProvider().getDimension(R.dimen.common_dialog_title_top_space);
                    // Changing the params field in place does not trigger a layout by itself, so
                    // one is requested here.
                    contentView.requestLayout();
                }
            }
        }

        // 处理底部按钮
        if (buttons == null || buttons.length == 0) { // 不显示底部
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if (1 == buttons.length) { // 只显示一个按钮
            secondButton.setVisibility(View.GONE);
            if (!AppUtils.getToolUtils().isEmpty(buttons[0], false)) {
                firstButton.setText(buttons[0]);
                firstButton.setBackgroundResource(R.drawable.common_dialog_bottom_button_background);
                middleDivider.setVisibility(View.GONE);
            } else {
                firstButton.setVisibility(View.GONE);
                middleDivider.setVisibility(View.GONE);
            }
        } else if (2 == buttons.length) { // 显示两个按钮

            // Example: {"Cancel", ""} shows only Cancel on the first button and {"", "OK"} only OK
            // on the second, each with the single-button background and no divider.
            if (AppUtils.getToolUtils().isEmpty(buttons[0], false) || AppUtils.getToolUtils().isEmpty(buttons[1], false)) { // 两个有一个为空
                if (!AppUtils.getToolUtils().isEmpty(buttons[0], false) && AppUtils.getToolUtils().isEmpty(buttons[1], false)) {// 只有左 text
                    firstButton.setText(buttons[0]);
                    firstButton.setBackgroundResource(R.drawable.common_dialog_bottom_button_background);
                    middleDivider.setVisibility(View.GONE);
                    secondButton.setVisibility(View.GONE);
                } else if (AppUtils.getToolUtils().isEmpty(buttons[0], false) && !AppUtils.getToolUtils().isEmpty(buttons[1], false)) {// 只有右text
                    secondButton.setText(buttons[1]);
                    secondButton.setBackgroundResource(R.drawable.common_dialog_bottom_button_background);
                    middleDivider.setVisibility(View.GONE);
                    firstButton.setVisibility(View.GONE);
                }
            } else { // 都存在
                // With both labels present, the layout's own backgrounds and divider are left
                // untouched.
                firstButton.setText(buttons[0]);
                secondButton.setText(buttons[1]);
            }

        } else { // 超过两个按钮
            // More than two options only shows a toast; neither button's text is changed.
            Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "参数异常，最多只支持两个button", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_dialog_operate_one_btn) { // 左按钮
            sendCode(1001); // 1001
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) { // 右按钮
            sendCode(1002); // 1002
            if (dismissOnClick) {
                release();
            }
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000); // 关闭弹窗
            release();
        }
    }
}
