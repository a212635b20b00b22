/*
 * Shows a card with the SPU's first picture, name and item number, taken from pageVo. handleArgs
 * decides visibility from whether SPU info exists. onBindItemView fills the views once per
 * argument delivery.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.checkorder.base.view.CheckSimpleDraweeView;
import com.ralsavex.checkidentify.pictureappraise.vo.SPUInfoVo;
import com.ralsavex.modulecheckpublish.R;

public class SpuInfoCardFragment extends SHInfoBaseFragment {

    private CheckSimpleDraweeView pictureView;
    private TextView nameView;
    private TextView itemNumberView;
    private View mView;

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_publish_layout_second_hand_child_info_card, parent, false);
        initView();
        return mView;
    }

    private void initView() {
        pictureView = mView.findViewById(R.id.sdv_picture);
        nameView = mView.findViewById(R.id.tv_name);
        itemNumberView = mView.findViewById(R.id.tv_item_number);
    }

    @Override
    public void onBindItemView(View itemView) {
        if(!visible){
            return;
        }
        visible = false;
        // With no SPU info the views keep whatever they showed before. handleArgs has already set
        // hasItem to false in this case.
        if(pageVo == null || pageVo.getSPUInfo() == null){
            return;
        }
        SPUInfoVo vo = pageVo.getSPUInfo();

        // The views were looked up in createItemView, so binding must follow creation.
        ImageUrlUtils.loadImageUrl(pictureView, vo.getFirstSpuPicture());
        nameView.setText(vo.getSpuName());
        itemNumberView.setText(vo.getItemNumber());
    }

    @Override
    public void handleArgs(Object... args) {
        super.handleArgs(args);
        // A call without a SHInfoPageVo keeps the old pageVo, and this check re-evaluates that old
        // object.
        if(pageVo == null || pageVo.getSPUInfo() == null){
            hasItem = false;
        }else{
            hasItem = true;
        }
    }
}
