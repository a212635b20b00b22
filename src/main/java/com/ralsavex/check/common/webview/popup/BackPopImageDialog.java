/*
 * Shows the back-intercept popup as only an image and a close button, sized from the popup data.
 * bindView fills the ViewId fields and initViews sizes and loads the image. Each click sends a
 * position code, which WebviewJumpRouter.showBackPopup handles, and then releases the dialog.
 */
package com.ralsavex.check.common.webview.popup;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * 图片弹窗，规制了尺寸
 *
 */
@DialogDataType(name = "mPageBackPopImage")
public class BackPopImageDialog
        extends BaseDialogPresenter<BackInterceptPopVo>
        implements View.OnClickListener {

    /**
     * Close button; needClickListener registers this class as its click handler, as it does for
     * the image below.
     */
    @ViewId(id = R.id.fd, needClickListener = true)
    private View close;

    @ViewId(id = R.id.fl, needClickListener = true)
    private SimpleDraweeView imageView;

    @Override
    protected void bindView(BaseDialogPresenter<BackInterceptPopVo> dialog, @NonNull View container) {
        ViewIdBinder.bind(dialog, container);
    }

    @Override
    protected void initViews() {
        BackInterceptPopVo backInterceptPopVo = getConfig().getData();
        // Without data, the views keep their layout defaults.
        if (null == backInterceptPopVo) {
            return;
        }

        String imageUrl = backInterceptPopVo.getImageUrl();

        // 展示图片
        if (StringUtils.isNotEmpty(imageUrl)) {
            // 重新规整展示图片大小，单位为dp
            ViewGroup.LayoutParams layoutParam = imageView.getLayoutParams();
            // The width and height from the data are divided by three and treated as dp. Missing
            // values fall back to 900 and 1200, which gives 300 by 400 dp. Integer division drops
            // remainders, so a width of 1000 gives 333 dp.
            layoutParam.width = AppUtils.getDimensionProvider().dp2px(AppUtils.getNumberParser().parseInt(backInterceptPopVo.getImageWidth(), 900) / 3);
            layoutParam.height = AppUtils.getDimensionProvider().dp2px(AppUtils.getNumberParser().parseInt(backInterceptPopVo.getImageHeight(), 1200) / 3);

            imageView.setVisibility(View.VISIBLE);

            // 使用图片url更新数据
            ImageUrlUtils.loadImageUrl(imageView, imageUrl);
        } else {
            // Without an image URL, the image view is hidden.
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // 1000 means close and 1005 means image click, the codes WebviewJumpRouter.showBackPopup
        // maps to onAction.
        switch (view.getId()) {
            case R.id.fd:
                sendCode(1000);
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
        // Sends 20001 after the base dismissal, which the router turns into onDismiss.
        super.dismissWithResult(result);
        sendCode(20001);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hk;
    }
}
