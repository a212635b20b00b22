/*
 * Shows one picture whose URL arrives as a route parameter and lets the user either back out or
 * confirm it. onCreateView inflates the layout and hands it to initViews, which loads the image
 * and wires both buttons to this fragment. onClick then ends the host activity; on confirm it
 * first sets the same URL as the activity result.
 */
package com.ralsavex.check.bussiness.pictureappraise.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;
import com.ralsavex.check.support.util.ImageUtils;
import com.ralsavex.util.common.ZZUtils;
import com.ralsavex.zzrouter.annotation.RouteParam;

/**
 * 确认对应照片的fragment
 */
@RouteParam
public class ConfirmPictureFragment extends CheckSupportBaseFragment implements View.OnClickListener {

    /**
     * The router fills this under the key "confirmPictureUrl", and onClick returns it under the
     * same key, so the caller reads back exactly the string it passed in.
     */
    @RouteParam(name = "confirmPictureUrl")
    private String confirmPictureUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(inflater.getContext()).inflate(R.layout.em, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        ZZSimpleDraweeView imageView = rootView.findViewById(R.id.a1u);
        // An empty URL leaves the image view unset instead of loading it.
        if (!ZZUtils.strings().isEmpty(confirmPictureUrl, true)) {
            ImageUtils.setImageUrl(imageView, confirmPictureUrl, "");
        }
        rootView.findViewById(R.id.a8y).setOnClickListener(this);
        rootView.findViewById(R.id.a7v).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both branches need the activity, which may already be gone after detach.
        if (v == null || getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.a8y:
                getActivity().finish();
                break;
            case R.id.a7v:
                Intent resultData = new Intent();
                resultData.putExtra("confirmPictureUrl", confirmPictureUrl);
                // The result code is 1, not Activity.RESULT_OK (which is -1), so the caller must
                // test for 1 to see a confirmation.
                getActivity().setResult(1, resultData);
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
