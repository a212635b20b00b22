/*
 * Turns ConsignSimple records into ConsignChildItem rows for a RecyclerView. addSimples appends a
 * page and reset drops every row, and each call is followed by a full refresh. On bind, every
 * row's button list is replaced with one delivery button built from the adapter's orderId and the
 * row's infoId. setFragment must come before the first holder is created, since holders read the
 * fragment only once.
 */
package com.ralsavex.check.bussiness.consign.delivery.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonExtraVo;
import com.ralsavex.check.bussiness.consign.detail.vo.ConsignButtonVo;
import com.ralsavex.check.bussiness.consign.mylist.view.ConsignChildItem;
import com.ralsavex.check.bussiness.consign.mylist.vo.ConsignSimple;
import com.ralsavex.check.support.page.CheckSupportBaseFragment;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryConsignAdapter extends RecyclerView.Adapter {

    private List<ConsignSimple> simples = new ArrayList<>();
    private CheckSupportBaseFragment fragment;
    private String orderId;

    public DeliveryConsignAdapter(String orderId) {
        this.orderId = orderId;
    }

    public void setFragment(CheckSupportBaseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null array adds nothing but still triggers a refresh.
     */
    public void addSimples(ConsignSimple[] simples) {
        if (simples != null) {
            this.simples.addAll(Arrays.asList(simples));
        }
        notifyDataSetChanged();
    }

    public void reset() {
        simples.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((DeliveryItemHolder) holder,position);
    }



    @NonNull
    public DeliveryItemHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeliveryItemHolder(new ConsignChildItem(parent.getContext()));

    }

    /**
     * The button list is rebuilt on every bind and set onto the record, so rebinding the same row
     * replaces the button rather than stacking another one. A null entry skips this and is passed
     * to bind as null.
     */
    public void bindItem(@NonNull DeliveryItemHolder holder, int position) {
        ConsignSimple simple = simples.get(position);
        if(simple != null){
            // every item gets a single "deliver now" button carrying the order and info ids
            List<ConsignButtonVo> list = new ArrayList<>();
            ConsignButtonVo vo = new ConsignButtonVo();
            vo.setName("立即发货");
            vo.setOpId("deliveryNow");
            ConsignButtonExtraVo extraVo = new ConsignButtonExtraVo();
            extraVo.setOrderId(orderId);
            extraVo.setInfoId(simple.getInfoId());
            vo.setData(extraVo);
            list.add(vo);
            simple.setButtons(list);
        }


        holder.childItem.bind(simple);
    }

    @Override
    public int getItemCount() {
        return AppUtils.getCollectionUtils().getSize(simples);
    }

    public class DeliveryItemHolder extends RecyclerView.ViewHolder{

        private ConsignChildItem childItem;

        /**
         * Each row view is itself the ConsignChildItem made in createItemHolder, so the cast
         * matches it. The tab id 4 and the fragment are set once here, not on each bind.
         */
        public DeliveryItemHolder(@NonNull View itemView) {
            super(itemView);
            childItem = (ConsignChildItem) itemView;
            childItem.setConsignTabId(4);
            childItem.setFragment(fragment);
        }
    }
}
