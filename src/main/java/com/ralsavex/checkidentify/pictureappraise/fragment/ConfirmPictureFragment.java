/*
 * Shows a preview of the picture whose URL arrives as the route parameter confirmPictureUrl and
 * lets the user retake or accept it. Retake just finishes the host activity. Accept finishes it
 * with result code 1 and returns the same URL under the same extra key, so the caller reads the
 * chosen picture from its activity result.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.R;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.util.device.AppUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

@RouteParam
public class ConfirmPictureFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled from the route arguments before the view is built. It may be null or blank, and then
     * no preview is loaded and accept returns that value unchanged.
     */
    @RouteParam(name = "confirmPictureUrl")
    private String pictureUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.check_identify_fragment_confirm_picture, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        ZZSimpleDraweeView previewImg = view.findViewById(R.id.sdv_picture_preview);
        if (!AppUtils.getToolUtils().isEmpty(pictureUrl, true)) {
            ImageUrlUtils.loadLocalOrRemoteImage(previewImg, pictureUrl, "");
        }
        view.findViewById(R.id.tv_retake_picture).setOnClickListener(this);
        view.findViewById(R.id.tv_apply_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without an activity there is nothing to finish or return a result to, so the click is
        // ignored.
        if (v == null || getActivity() == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_retake_picture) {
            getActivity().finish();
        } else if (id == R.id.tv_apply_picture) {
            Intent intent = new Intent();
            intent.putExtra("confirmPictureUrl", pictureUrl);
            getActivity().setResult(1, intent);
            getActivity().finish();
        }
    }
}
