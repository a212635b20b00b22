/*
 * Renders the back-intercept popup from a BackInterceptPopVo: a title, content, an image and up to
 * two buttons, each hidden when its data is empty. It is registered as mPageBackPopNormalH, the
 * token popupStyleName falls back to, and is the base for the popup classes that only swap the
 * layout. bindView fills the annotated fields through ViewIdBinder, and initViews reads them.
 * Clicks send position codes, which WebviewJumpRouter.showBackPopup handles, and then release the
 * dialog.
 */
package com.ralsavex.check.common.webview.popup;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.common.webview.vo.BackInterceptPopVo;
import com.ralsavex.check.login.account.StringUtils;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.utils.ViewId;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

/**
 * h5返回提示弹窗，弹窗布局都分为四个展示区域
 *   1.  close    右上角的关闭按钮，各个状态下是一样的
 *   2.  title    标题，文字内容展示区
 *   3.  content  内容，文字内容展示区
 *   4.  image    图片展示区
 *   5.  leftButton  左边按钮
 *   6.  rightButton 右边按钮
 *   展示由图标展示case(共有5种)和点击按钮决定(1：水平，2：竖直)
 *
 */
@DialogDataType(name = "mPageBackPopNormalH")
public class BaseBackPopDialog
        extends BaseDialogPresenter<BackInterceptPopVo>
        implements View.OnClickListener {

    /**
     * Fields marked needClickListener are the four clickable views: close, image, left and right.
     * Title and content only display text.
     */
    @ViewId(id = R.id.fd, needClickListener = true)
    private View close;

    @ViewId(id = R.id.fk)
    private TextView titleView;

    @ViewId(id = R.id.ff)
    private TextView contentView;

    @ViewId(id = R.id.fl, needClickListener = true)
    private SimpleDraweeView imageView;

    @ViewId(id = R.id.fi, needClickListener = true)
    private TextView leftButton;


    @ViewId(id = R.id.fj, needClickListener = true)
    private TextView rightButton;

    @Override
    protected void bindView(BaseDialogPresenter<BackInterceptPopVo> dialog, @NonNull View container) {
        ViewIdBinder.bind(dialog, container);
    }

    @Override
    protected void initViews() {
        // Without data, every view keeps its layout default visibility.
        BackInterceptPopVo backInterceptPopVo = getConfig().getData();
        if (null == backInterceptPopVo) {
            return;
        }
        String title = backInterceptPopVo.getTitle();
        String content = backInterceptPopVo.getContent();
        List<BackInterceptPopVo.ButtonVo> btns = backInterceptPopVo.getBtns();
        String imageUrl = backInterceptPopVo.getImageUrl();

        // 1.展示标题:
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // 2.展示内容:
        if (StringUtils.isNotEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // 3.展示图片
        if (StringUtils.isNotEmpty(imageUrl)) {
            // The image is loaded only when a URL is given; otherwise the view is hidden.
            imageView.setVisibility(View.VISIBLE);

            // 使用图片url更新数据
            ImageUrlUtils.loadImageUrl(imageView, imageUrl);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // 4.展示按钮:
        if (AppUtils.getCollectionUtils().getSize(btns) == 1) {
            // 1.只修规整一个按钮，则将第一个按钮展示左边按钮上去
            leftButton.setVisibility(View.VISIBLE);
            // A single button always goes in the left slot, and the right slot is hidden.
            rightButton.setVisibility(View.GONE);

            // A null entry leaves the left button visible with the layout's own text and color.
            if (null != btns.get(0)) {
                leftButton.setText(btns.get(0).getBtnText());
                // isHighLight '1' selects color l6; any other value, including null, selects l3.
                if ("1".equals(btns.get(0).getIsHighLight())) {
                    leftButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l6));
                } else {
                    leftButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l3));
                }
            }
        } else if (AppUtils.getCollectionUtils().getSize(btns) >= 2) {
            // 2.同时修规整数据了两个按钮，则将第一二按钮展示左右按钮上去
            leftButton.setVisibility(View.VISIBLE);
            // With two or more buttons, only the first two are shown and any extra entries are
            // ignored.
            rightButton.setVisibility(View.VISIBLE);

            if (null != btns.get(0)) {
                leftButton.setText(btns.get(0).getBtnText());
                if ("1".equals(btns.get(0).getIsHighLight())) {
                    leftButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l6));
                } else {
                    leftButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l3));
                }
            }
            if (null != btns.get(1)) {
                rightButton.setText(btns.get(1).getBtnText());
                if ("1".equals(btns.get(1).getIsHighLight())) {
                    rightButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l6));
                } else {
                    rightButton.setTextColor(AppUtils.getAppProvider().getColor(R.color.l3));
                }
            }
        } else {
            // 3.没有按钮需要展示时
            leftButton.setVisibility(View.GONE);
            // Any other size, including zero, hides both buttons.
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Codes are 1000 for close, 1001 for left, 1002 for right and 1005 for image. Each click
        // releases the dialog after sending its code.
        switch (view.getId()) {
            case R.id.fd:
                sendCode(1000);
                release();
                break;
            case R.id.fi:
                sendCode(1001);
                release();
                break;
            case R.id.fj:
                sendCode(1002);
                release();
                break;
            case R.id.fl:
                sendCode(1005);
                release();
                break;
            default:
                break;
        }
    }

    @Override
    public void dismissWithResult(int result) {
        // 20001 is sent after the base dismissal and becomes onDismiss in the router callback.
        super.dismissWithResult(result);
        sendCode(20001);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hj;
    }
}
