/*
 * Shows the SPU parameter list as name and value rows. handleArgs takes the list from
 * goodsDetailVo and sets dirty only when the list reference changes. onBindItemView then rebuilds
 * every row from that list while dirty.
 */
package com.ralsavex.check.bussiness.goods.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavex.check.R;
import com.ralsavex.check.bussiness.goods.model.SpuParams;
import com.ralsavex.util.device.AppUtils;

import java.util.List;

public class SpuParamsFragment extends DetailBaseFragment {
    private LinearLayout paramsContainer;
    private View mView;

    private List<SpuParams> paramList;

    @Override
    public boolean isNecessary() {
        return false;
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, so no parameter block is shown.
        return AppUtils.getCollectionUtils().isEmpty(paramList) ? 0 : 1;
    }

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        startLoad(1);
    }

    @Override
    public void handleArgs(Object... params) {
        super.handleArgs(params);
        // dirty is reset first, so a call that returns early never causes a rebuild.
        dirty = false;
        if (goodsDetailVo == null || goodsDetailVo.getSpuDetail() == null) {
            return;
        }
        // The lists are compared by reference, so the same list object is skipped even if its
        // contents changed.
        if (paramList == goodsDetailVo.getSpuDetail().getSpuParamsList()) {
            return;
        }
        dirty = true;
        paramList = goodsDetailVo.getSpuDetail().getSpuParamsList();
    }

    @Override
    public View createItemView(ViewGroup parent) {
        mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gz, parent, false);

        paramsContainer = (LinearLayout) mView.findViewById(R.id.il);
        return mView;
    }


    @Override
    public void onBindItemView(View view) {
        // dirty is cleared only by the next handleArgs, so another lazy load before then rebuilds
        // again.
        if (!dirty) {
            return;
        }
        // Old rows are removed, then one row is inflated per parameter, with the name taken from
        // getParamText and the value from getParamDesc.
        paramsContainer.removeAllViews();
        if (paramList != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            for (SpuParams params : paramList) {
                View paramsView = layoutInflater.inflate(R.layout.h0, null);
                TextView nameView = (TextView) paramsView.findViewById(R.id.in);
                nameView.setText(params.getParamText());

                TextView valueView = (TextView) paramsView.findViewById(R.id.im);
                valueView.setText(params.getParamDesc());

                paramsContainer.addView(paramsView);
            }
        }
    }
}
