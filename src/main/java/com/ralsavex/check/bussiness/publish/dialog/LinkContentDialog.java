/*
 * Dialog presenter for the "contentDialogWithLink" data type that shows a title, a content text
 * whose links respond to taps, an optional close button and up to two buttons, all taken from the
 * DialogConfig. bindView finds the views and wires their clicks, and initViews then fills them
 * from the config. onClick sends a code for the tapped control and releases the dialog.
 */
package com.ralsavex.check.bussiness.publish.dialog;

import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.toast.CroutonDisplay;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.util.device.AppUtils;

@DialogDataType(name = "contentDialogWithLink")
public class LinkContentDialog extends BaseDialogPresenter implements View.OnClickListener {
    protected ImageView closeButton;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView firstButton;
    protected TextView secondButton;

    @Override
    protected void bindView(BaseDialogPresenter mDialogPresenter, @NonNull View rootView) {
        titleView = rootView.findViewById(R.id.fk);
        contentView = rootView.findViewById(R.id.ff);
        firstButton = rootView.findViewById(R.id.fi);
        firstButton.setOnClickListener(this);
        secondButton = rootView.findViewById(R.id.fj);
        secondButton.setOnClickListener(this);
        closeButton = rootView.findViewById(R.id.fd);
        closeButton.setOnClickListener(this);
        // Hidden by default; initViews shows it only when the config allows dismissing on an
        // outside tap.
        closeButton.setVisibility(View.GONE);
        // Lets ClickableSpan links inside spanned content react to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.by;
    }

    @Override
    protected void initViews() {
        // Without a config the views keep the state set in bindView and in the layout.
        if (getConfig() == null) {
            return;
        }
        closeButton.setVisibility(getConfig().isDismissOnOutside() ? View.VISIBLE : View.GONE);

        String title = getConfig().getTitle();
        Spanned spannedTitle = getConfig().getTitleSpanned();
        String content = getConfig().getContent();
        Spanned spannedContent = getConfig().getContentSpanned();
        String[] options = getConfig().getOptions();

        // 只有标题或只有内容时，把这段文字放到内容区，标题显示“提示”
        String newContent = null;
        Spanned newSpannedContent = null;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(spannedTitle)
                && (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(spannedContent))) {
            newContent = content;
            newSpannedContent = spannedContent;
        }

        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(spannedContent)
                && (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(spannedTitle))) {
            newContent = title;
            newSpannedContent = spannedTitle;
        }

        // newContent stays empty when title and content are both present or both missing, and then
        // each goes to its own view; e.g. an empty title with content "B" skips this branch and
        // shows "B" under the fixed heading.
        if (TextUtils.isEmpty(newContent) && TextUtils.isEmpty(newSpannedContent)) {
            // A non-empty plain title wins over the spanned one; with neither, the title view
            // keeps its layout text.
            if (!AppUtils.getToolUtils().isEmpty(title, false)) {
                titleView.setText(title);
            } else {
                if (spannedTitle != null) {
                    titleView.setText(spannedTitle);
                }
            }

            // The view is hidden only when plain content is empty and spanned content is null, so
            // an empty but non-null spanned content keeps it visible.
            if ((AppUtils.getToolUtils().isEmpty(content, false)) && (spannedContent == null)) {
                contentView.setVisibility(View.GONE);
            } else if (!AppUtils.getToolUtils().isEmpty(content, false)) {
                contentView.setText(content);
            } else {
                if (spannedContent != null) {
                    contentView.setText(spannedContent);
                }
            }
        } else {
            titleView.setText("提示");
            // Text is set only when the content view's layout params are margin params; otherwise
            // it keeps its layout text.
            if (contentView != null && contentView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                if (!TextUtils.isEmpty(newContent)) {
                    contentView.setText(newContent);
                } else if (!TextUtils.isEmpty(newSpannedContent)) {
                    contentView.setText(newSpannedContent);
                }
                contentView.setIncludeFontPadding(false);
            }
        }


        // Buttons follow the option count: none hides both, one shows only the first, and two
        // shows each non-empty entry.
        if (options == null || options.length == 0) {
            firstButton.setVisibility(View.GONE);
            secondButton.setVisibility(View.GONE);
        } else if (1 == options.length) {
            secondButton.setVisibility(View.GONE);
            if (!AppUtils.getToolUtils().isEmpty(options[0], false)) {
                firstButton.setText(options[0]);
                // The cast needs the button's parent to be a LinearLayout; a lone button also gets
                // a 20dp left margin and its own background.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) firstButton.getLayoutParams();
                lp.leftMargin = AppUtils.getDimensionProvider().dp2px(20f);
                firstButton.setLayoutParams(lp);
                firstButton.setBackground(AppUtils.getAppProvider().getDrawable(R.drawable.f6));
            } else {
                firstButton.setVisibility(View.GONE);
            }
        } else if (2 == options.length) {
            // When both options are empty no branch runs, so both buttons keep their layout state.
            if (!AppUtils.getToolUtils().isEmpty(options[0], false) && !AppUtils.getToolUtils().isEmpty(options[1], false)) {
                firstButton.setText(options[0]);
                secondButton.setText(options[1]);
            } else if (!AppUtils.getToolUtils().isEmpty(options[0], false) && AppUtils.getToolUtils().isEmpty(options[1], false)) {
                firstButton.setText(options[0]);
                secondButton.setVisibility(View.GONE);
            } else if (AppUtils.getToolUtils().isEmpty(options[0], false) && !AppUtils.getToolUtils().isEmpty(options[1], false)) {
                secondButton.setText(options[1]);
                firstButton.setVisibility(View.GONE);
            }
        } else {
            // More than two options only shows a message and leaves the buttons as laid out.
            CroutonDisplay.make(AppUtils.getAppProvider().getApplicationContext(), "参数异常，最多只支持两个button", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View view) {
        // The first button sends 1001, the second 1002 and close 1000, and each tap releases the
        // dialog right after its code is sent.
        if (view.getId() == R.id.fi) {
            sendCode(1001);
            release();
        } else if (view.getId() == R.id.fj) {
            sendCode(1002);
            release();
        } else if (view.getId() == R.id.fd) {
            sendCode(1000);
            release();
        }
    }
}
