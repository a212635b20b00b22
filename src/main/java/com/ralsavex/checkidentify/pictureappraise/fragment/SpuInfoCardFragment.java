/*
 * Shows the product card of the form: picture, name and item number taken from the SPU info in the
 * page data. It binds once per visible flag and hides itself when the page or its SPU info is
 * missing.
 */
package com.ralsavex.checkidentify.pictureappraise.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.R;
import com.ralsavex.checkidentify.pictureappraise.vo.SPUInfoVo;
import com.ralsavex.uilib.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZSimpleDraweeView;

public class SpuInfoCardFragment extends AppraiseBaseFragment {
    private View mView;
    private ZZSimpleDraweeView pictureView;
    private ZZTextView nameView;
    private ZZTextView itemNumberView;


    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_identify_layout_pap_child_info_card, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        pictureView = mView.findViewById(R.id.sdv_picture);
        nameView = mView.findViewById(R.id.tv_name);
        itemNumberView = mView.findViewById(R.id.tv_item_number);
    }

    @Override
    public void onBindItemView(View mView) {
        // The flag is cleared on the first bind, so later rebinds skip reloading the image and
        // texts until it is set again.
        if (!visible) {
            return;
        }
        visible = false;
        // Both the page and its SPU info must be present. Otherwise the row is marked hidden and
        // its views are left unfilled.
        if (spuModelPage == null || spuModelPage.getSPUInfo() == null) {
            itemVisible = false;
            return;
        }
        SPUInfoVo spuInfoVo = spuModelPage.getSPUInfo();
        itemVisible = true;
        ImageUrlUtils.loadImageUrl(pictureView, spuInfoVo.getFirstSpuPicture());
        nameView.setText(spuInfoVo.getSpuName());
        itemNumberView.setText(spuInfoVo.getItemNumber());
    }
}
