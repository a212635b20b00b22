/*
 * Reuses AddressAdapter's list, click routing and editable flag, but builds EditAddressViewHolder
 * rows and binds them without the check icon. Both create paths, onCreateViewHolder and the
 * overridden createAddressViewHolder, go through createEditViewHolder. Every holder that
 * bindViewHolder receives can therefore be cast to EditAddressViewHolder.
 */
package com.ralsavex.check.bussiness.address.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.support.ui.common.ZZTextView;

import java.util.ArrayList;

/**
 * Address list for editing. The check icon is hidden, and when not editable the edit button is
 * GONE, freeing its space.
 */
public class EditAddressAdapter extends AddressAdapter {

    @Override
    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        // Overriding this as well keeps callers of the parent's factory on the edit holder.
        return createEditViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((AddressViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEditViewHolder(parent, viewType);
    }


    public EditAddressAdapter(ArrayList<AddressVo> addresses, boolean editable){
        super(addresses, editable);
    }


    public EditAddressViewHolder createEditViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac, parent,false);
        return new EditAddressViewHolder(view);
    }

    @Override
    public void bindViewHolder(AddressViewHolder tempHolder, int position) {

        // Same null guard as the parent: a position without an address leaves the row as it was
        // last bound.
        AddressVo addressVo = getAddress(position);
        if(addressVo == null){
            return ;
        }

        // The cast relies on holders coming from createEditViewHolder; a plain AddressViewHolder
        // would throw ClassCastException here.
        EditAddressViewHolder holder = (EditAddressViewHolder) tempHolder;
        // getCheckIcon is not overridden, so this hides the icon that the parent holder looked up.
        holder.getCheckIcon().setVisibility(View.GONE);
        holder.getNameText().setText(addressVo.getName());
        holder.getPhoneText().setText(addressVo.getMobile());
        holder.getAddressText().setText(addressVo.getAddressDetailsCompMunicipality());

        if(editable){
            holder.editButton.setVisibility(View.VISIBLE);
            holder.editButton.setEnabled(true);
        }else{
            holder.editButton.setVisibility(View.GONE);
            holder.editButton.setEnabled(false);
        }
    }

    public class EditAddressViewHolder extends AddressAdapter.AddressViewHolder implements View.OnClickListener{

        private final ConstraintLayout container;
        private final ZZTextView nameText;
        private final ZZTextView phoneText;
        private final ZZTextView addressText;
        private final ZZTextView editButton;

        /**
         * The parent constructor has already looked up the same ids and registered this object as
         * listener. This constructor keeps its own references to the same views, and the
         * overridden getters return those.
         */
        public EditAddressViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.a_);
            nameText = itemView.findViewById(R.id.fw);
            phoneText = itemView.findViewById(R.id.a18);
            addressText = itemView.findViewById(R.id.a3r);
            editButton = itemView.findViewById(R.id.v5);

            itemView.setOnClickListener(this);
            // Unlike the parent holder, there is no null check here, so the layout must contain
            // R.id.v5.
            editButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // 点击 or 编辑
            if(v.getId() != R.id.v5) {
                // The parent constructor registered this same object too, so this override handles
                // clicks from both registrations of each view.
                itemClickListener.onItemClick(v, 0, getLayoutPosition());
            }else{
                itemClickListener.onItemClick(v, 1, getLayoutPosition());
            }
        }


        @Override
        public ZZTextView getNameText() {
            return nameText;
        }

        @Override
        public ZZTextView getPhoneText() {
            return phoneText;
        }

        @Override
        public ZZTextView getAddressText() {
            return addressText;
        }

    }
}
