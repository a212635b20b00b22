package com.ralsavex.check.bussiness.goods.fragment;

import android.text.TextUtils;
import android.view.View;

import com.ralsavex.check.base.neko.adapter.BaseNekoAdapter;
import com.ralsavex.check.base.util.ImageUrlUtils;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.check.bussiness.goods.adapter.ImageAdapter;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the goods' extended images taken from goodsDetail.
 */
public class GoodsExtendImageFragment extends DetailChildComponent implements OnItemClickListener<String> {
    private ImageAdapter imageAdapter;
    private List<String> imageUrls = new ArrayList<>();

    @Override
    public void onPrepareView() {
        super.onPrepareView();
        // The adapter must exist before handleArgs delivers a non-null goodsDetail, because
        // handleArgs calls imageAdapter.setData.
        imageAdapter = new ImageAdapter();
        imageAdapter.setItemClickListener(this);
        startLoad(1);
    }

    @Override
    public BaseNekoAdapter createAdapter() {
        return imageAdapter;
    }

    @Override
    public void handleArgs(Object... objects) {
        super.handleArgs(objects);
        // The list is rebuilt on every call, not only when dirty, and cleared first so repeated
        // calls don't duplicate entries. Empty URLs are dropped, and each remaining URL is sized
        // to the device info's image width.
        if (goodsDetail != null) {
            imageUrls.clear();
            List<String> images = goodsDetail.getExtendImage();
            if (images != null) {
                for (String imageUrl : images) {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        imageUrls.add(ImageUrlUtils.getImageUrl(imageUrl, AppUtils.getDeviceInfo().getScreenWidth()));
                    }
                }
            }
            imageAdapter.setData(imageUrls);
        }
    }


    /**
     * Image clicks do nothing.
     */
    @Override
    public void onItemClick(int position, String imageUrl, View view) {
    }

}
