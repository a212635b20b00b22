/*
 * Presenter for the promo code dialog, built from a SaleCodePageVo. bindView fills the @ViewId
 * fields from the inflated layout, and initViews copies the images and texts from the config data.
 * The cancel view only releases the dialog. The receive view first sends position 1002 to the
 * caller's callback and then releases.
 */
package com.ralsavex.check.common.promocode.dialog;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralsavex.check.R;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.common.promocode.vo.SaleCodePageVo;
import com.ralsavex.uilib.dialog.config.DialogDataType;
import com.ralsavex.uilib.dialog.presenter.BaseDialogPresenter;
import com.ralsavex.uilib.dialog.utils.ViewId;
import com.ralsavex.uilib.dialog.utils.ViewIdBinder;

@DialogDataType(name = "promoCodeDialog")
public class PromoCodeDialog extends BaseDialogPresenter<SaleCodePageVo> implements View.OnClickListener {

    @ViewId(id = R.id.image)
    @Keep
    private SimpleDraweeView image;
    @ViewId(id = R.id.qi)
    @Keep
    private SimpleDraweeView headSv;
    @ViewId(id = R.id.adk)
    @Keep
    private TextView usernameTv;
    @ViewId(id = R.id.abs)
    @Keep
    private TextView contentTv;
    @ViewId(id = R.id.qg, needClickListener = true)
    @Keep
    private View cancel;
    @ViewId(id = R.id.ad6, needClickListener = true)
    @Keep
    private View receiveTv;

    @Override
    protected int getLayoutId() {
        return R.layout.hs;
    }

    @Override
    protected void initViews() {
        // With null data the views are left as the layout defines them.
        SaleCodePageVo vo = getConfig().getData();
        if (vo != null) {
            // The header image URL is sized by the view's measured height at the moment initViews
            // runs.
            image.setImageURI(ImageUrlUtils.getImageUrl(
                    vo.getHeadPic(), image.getMeasuredHeight()));
            headSv.setImageURI(ImageUrlUtils.getSmallImageUrl(vo.getUserPic()));
            usernameTv.setText(vo.getUserShareHead());
            contentTv.setText(vo.getUserShareDesc());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qg:
                release();
                break;
            case R.id.ad6:
                // The event is sent before release, so the caller sees 1002 while the dialog still
                // exists.
                sendCode(1002);
                release();
                break;
        }
    }


    @Override
    protected void bindView(BaseDialogPresenter presenter, @NonNull View rootView) {
        // The two fields marked needClickListener, cancel and receiveTv, are the views whose ids
        // onClick handles.
        ViewIdBinder.bind(presenter, rootView);
    }
}
