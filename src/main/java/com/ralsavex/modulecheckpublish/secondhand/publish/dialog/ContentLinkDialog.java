/*
 * Presents a dialog with a title, link-clickable content, up to two buttons and an optional close
 * icon, laid out from the presenter's config. bindView looks up the views and wires their clicks,
 * and initViews relies on those views when it fills them from getConfig(). onClick reports which
 * control was tapped through sendCode and then releases the dialog. When only one of title and
 * content is given, it is shown as content under a fixed default title.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.dialog;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.modulecheckpublish.R;
import android.widget.Toast;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

/**
 * 内容弹窗，内容文本支持点击链接
 */
@DialogDataType(name = "contentDialogWithLink")
public class ContentLinkDialog extends BaseDialogPresenter implements View.OnClickListener {
    protected TextView titleText;
    protected TextView contentText;
    protected TextView leftButton;
    protected TextView rightButton;
    protected ImageView closeButton;

    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View mRootView) {
        titleText = (TextView) mRootView.findViewById(R.id.common_dialog_title_text);
        contentText = (TextView) mRootView.findViewById(R.id.common_dialog_content_text);
        leftButton = (TextView) mRootView.findViewById(R.id.common_dialog_operate_one_btn);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) mRootView.findViewById(R.id.common_dialog_operate_two_btn);
        rightButton.setOnClickListener(this);
        closeButton = (ImageView) mRootView.findViewById(R.id.common_dialog_close_btn);
        closeButton.setOnClickListener(this);

        // The close icon starts hidden; initViews shows it only when the config asks for it.
        closeButton.setVisibility(View.GONE);
        // LinkMovementMethod makes clickable spans in the content respond to taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.check_dialog_layout_content;
    }

    @Override
    protected void initViews() {
        // Without a config the views keep their layout defaults and the close icon stays hidden.
        if (getConfig() == null) {
            return;
        }

        closeButton.setVisibility(getConfig().isShowCloseButton() ? View.VISIBLE : View.GONE);
        String title = getConfig().getTitle();
        Spanned titleSpanned = getConfig().getTitleSpanned();
        String content = getConfig().getContent();
        Spanned contentSpanned = getConfig().getContentSpanned();
        String[] buttons = getConfig().getOptions();

        String singleText = null;
        Spanned singleSpanned = null;
        // Exactly one side being filled picks it: an empty title with content "A" gives singleText
        // "A"; both filled or both empty leave singleText and singleSpanned null.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(titleSpanned) && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(contentSpanned))) {
            //只有content
            singleText = content;
            singleSpanned = contentSpanned;
        }
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(contentSpanned) && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(titleSpanned))) {
            //只有title
            singleText = title;
            singleSpanned = titleSpanned;
        }


        if (TextUtils.isEmpty(singleText) && TextUtils.isEmpty(singleSpanned)) {
            //两者都有或者都没有
            if (!AppUtils.getToolUtils().isEmpty(title, false)) {
                titleText.setText(title);
            } else if (titleSpanned != null) {
                titleText.setText(titleSpanned);
            }

            if (AppUtils.getToolUtils().isEmpty(content, false) && contentSpanned == null) {
                contentText.setVisibility(View.GONE);
            } else if (!AppUtils.getToolUtils().isEmpty(content, false)) {
                contentText.setText(content);
            } else if (contentSpanned != null) {
                contentText.setText(contentSpanned);
            }
        } else {
            titleText.setText("提示"); // 只有一项时用默认标题，该项作为内容
            // The single item is only written when contentText exists and has margin layout
            // params.
            if (contentText != null && contentText.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                if (!TextUtils.isEmpty(singleText)) {
                    contentText.setText(singleText);
                } else if (!TextUtils.isEmpty(singleSpanned)) {
                    contentText.setText(singleSpanned);
                }
                contentText.setIncludeFontPadding(false);
            }
        }


        // With no options both buttons are hidden and nothing after this runs.
        if (buttons == null || buttons.length == 0) {
            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            return;
        }
        if (2 == buttons.length) {
            // An empty option hides its button; if both are empty neither branch matches and both
            // buttons keep their layout state.
            if (!AppUtils.getToolUtils().isEmpty(buttons[0], false) && !AppUtils.getToolUtils().isEmpty(buttons[1], false)) {
                leftButton.setText(buttons[0]);
                rightButton.setText(buttons[1]);
            } else if (!AppUtils.getToolUtils().isEmpty(buttons[0], false) && AppUtils.getToolUtils().isEmpty(buttons[1], false)) {
                leftButton.setText(buttons[0]);
                rightButton.setVisibility(View.GONE);
            } else if (AppUtils.getToolUtils().isEmpty(buttons[0], false) && !AppUtils.getToolUtils().isEmpty(buttons[1], false)) {
                rightButton.setText(buttons[1]);
                leftButton.setVisibility(View.GONE);
            }
        } else if (1 == buttons.length) {
            rightButton.setVisibility(View.GONE);
            if (!AppUtils.getToolUtils().isEmpty(buttons[0], false)) {
                leftButton.setText(buttons[0]);
                // The cast needs the button to sit in a LinearLayout; the lone button gets a 20dp
                // left margin and the right button's background.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
                lp.leftMargin = AppUtils.getDimensionProvider().dp2px(20.0F);
                leftButton.setLayoutParams(lp);
                leftButton.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.check_dialog_right_button_background));

            } else {
                leftButton.setVisibility(View.GONE);
            }
        } else {
            // Three or more options only show this toast and leave both buttons as laid out.
            Toast.makeText(AppUtils.getAppProvider().getApplicationContext(), "参数异常，最多只支持两个button", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Left, right and close map to codes 1001, 1002 and 1000; each sends its code before
        // releasing the dialog.
        if (v.getId() == R.id.common_dialog_operate_one_btn) {
            sendCode(1001);
            release();
        } else if (v.getId() == R.id.common_dialog_operate_two_btn) {
            sendCode(1002);
            release();
        } else if (v.getId() == R.id.common_dialog_close_btn) {
            sendCode(1000);
            release();
        }
    }
}
