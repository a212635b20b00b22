/*
 * Loads quick description tips for the item from the server and shows them as a horizontal list;
 * tapping a tip appends it as a label to the bound EditText. requestTips takes the category from
 * the shared PublishManager draft and the spuId set beforehand, and on success stores the tips and
 * builds a fresh TipAdapter on the RecyclerView. spuId is read when the request is built, and taps
 * do nothing until setEditText has supplied a field. setTipsVisible decides from the loaded list
 * whether the list and its companion view show.
 */
package com.ralsavex.modulecheckpublish.secondhand.publish.info.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsavex.base.page.BaseFragment;
import com.ralsavex.check.base.view.irecycler.OnItemClickListener;
import com.ralsavex.modulecheckpublish.secondhand.publish.basicinfo.vo.SHBasicInfoVo;
import com.ralsavex.modulecheckpublish.secondhand.publish.info.request.SHShortcutTextRequest;
import com.ralsavex.modulecheckpublish.secondhand.publish.manager.PublishManager;
import com.ralsavex.modulecheckpublish.secondhand.publish.vo.SHPublishVo;
import com.ralsavex.netcontroller.entity.FormRequestEntity;
import com.ralsavex.netcontroller.entity.ResponseErrorEntity;
import com.ralsavex.netcontroller.error.ReqError;
import com.ralsavex.netcontroller.interfaces.IReqWithEntityCaller;
import com.ralsavex.netcontroller.interfaces.IRequestEntity;
import com.ralsavex.util.device.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 二手描述adapter相关
 */
public class SHInfoAdapter implements OnItemClickListener<String> {
    private BaseFragment fragment;
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Null until the first successful load; replaced as a whole on each success.
     */
    private List<String> tipList;
    private String spuId;
    private EditText editText;

    public SHInfoAdapter(BaseFragment fragment, RecyclerView recyclerView, View emptyView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }

    public void setSpuId(String spuId) {
        this.spuId = spuId;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void requestTips() {
        // cateId stays null when the draft or any link of its brand chain is missing, and null is
        // then passed to setCateId.
        String cateId = null;
        SHPublishVo publishVo = PublishManager.getInstance().getPublishVo();
        if (publishVo != null) {
            SHBasicInfoVo infoVo = PublishManager.getInstance().getPublishVo().getShBasicInfoVo();
            if (infoVo != null && infoVo.getBrandInfo() != null &&
                    infoVo.getBrandInfo().getBrandVo() != null) {
                cateId = infoVo.getBrandInfo().getBrandVo().getCateId();
            }
        }
        FormRequestEntity.get().addReqParamInfo(SHShortcutTextRequest.class)
                .setSellType("4").setCateId(cateId).setSpuId(spuId).send(fragment == null ? null : fragment.getCancellable(), new IReqWithEntityCaller<String[]>() {
            @Override
            public void onSuccess(@Nullable String[] strings, IRequestEntity requestEntity) {
                onTipsLoaded(strings, requestEntity);
            }

            public void onTipsLoaded(@Nullable String[] strings, IRequestEntity requestEntity) {
                // A null result becomes an empty list, so setTipsVisible then keeps the tips
                // hidden.
                SHInfoAdapter.this.tipList = Arrays.asList(strings == null ? new String[0] : strings);
                setupRecycler();
            }

            // Errors and failures change nothing: tipList and the list view keep whatever the last
            // success set.
            @Override
            public void onError(ReqError reqError, IRequestEntity requestEntity) {

            }

            @Override
            public void onFail(ResponseErrorEntity responseErrorEntity, IRequestEntity requestEntity) {

            }
        });
    }

    private void setupRecycler() {
        // Each success installs a new layout manager and adapter rather than updating the existing
        // ones.
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), LinearLayoutManager.HORIZONTAL, false));
        TipAdapter adapter = new TipAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        adapter.setData(tipList);
    }

    @Override
    public void onItemClick(int position, String s, View view) {
        if (editText != null) {
            if (!TextUtils.isEmpty(s)) {
                // An empty field gets the tip followed by ": "; otherwise the tip starts a new
                // line. E.g. with "Color: red" and tip "Size", the text becomes "Color: red\nSize:
                // " and the cursor moves to its end.
                Editable text = TextUtils.isEmpty(editText.getText()) ? editText.getText().append(s).append(": ")
                : editText.getText().append("\n").append(s).append(": ");
                editText.setText(text);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void setTipsVisible(boolean tipsVisible) {
        // Both views show only when asked and at least one tip has loaded; otherwise both are
        // GONE.
        if (tipsVisible && !AppUtils.getCollectionUtils().isEmpty(tipList)) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
