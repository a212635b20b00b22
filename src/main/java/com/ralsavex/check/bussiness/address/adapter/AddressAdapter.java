/*
 * Binds a list of AddressVo to rows that show a selection check, name, mobile and address text,
 * plus an edit button. Rows are created by createAddressViewHolder and filled by bindViewHolder.
 * Both are public so a subclass can swap holders and binding, while onCreateViewHolder and
 * onBindViewHolder only delegate. Each holder is its own click listener for the row and the edit
 * button, and it forwards clicks to the shared itemClickListener with the row's layout position.
 */
package com.ralsavex.check.bussiness.address.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavex.check.R;
import com.ralsavex.check.base.address.AddressVo;
import com.ralsavex.check.bussiness.address.vo.OnAddressItemClickListener;
import com.ralsavex.check.support.ui.common.ZZTextView;
import com.ralsavex.check.support.ui.image.ZZImageView;
import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Address list. Clicks reach itemClickListener with type 0 for the row and 1 for the edit button.
 */
public class AddressAdapter extends RecyclerView.Adapter {

    protected OnAddressItemClickListener itemClickListener;
    /**
     * The constructor and setAddresses store the caller's list itself, and getItemCount reads its
     * size, so it must not be null.
     */
    protected List<AddressVo> addresses = new ArrayList<>();

    /**
     * Controls whether the edit button is shown and clickable.
     */
    protected boolean editable = true;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createAddressViewHolder returns an AddressViewHolder.
        bindViewHolder((AddressViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    public AddressAdapter(ArrayList<AddressVo> addresses) {
        this.addresses = addresses;
    }

    public AddressAdapter(ArrayList<AddressVo> addresses, boolean editable) {
        this(addresses);
        this.editable = editable;
    }

    /**
     * Swaps in a new list and redraws every row; in-place edits to the current list need their own
     * notifyDataSetChanged call.
     */
    public void setAddresses(ArrayList<AddressVo> vos){
        this.addresses = vos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return addresses.size();
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac, parent,false);
        return new AddressViewHolder(view);
    }

    /**
     * The index lookup goes through the collection utility, and bindViewHolder treats a null
     * result as nothing to draw.
     */
    public AddressVo getAddress(int pos){
        return AppUtils.getCollectionUtils().getItem(addresses, pos);
    }

    public void bindViewHolder(AddressViewHolder tempHolder, int position) {
        AddressVo addressVo = getAddress(position);
        // A null address leaves a recycled row showing whatever it was last bound to.
        if(addressVo == null){
            return;
        }
        // The check icon mirrors the address's selected flag, so a selection change shows only
        // after a rebind.
        tempHolder.getCheckIcon().setSelected(addressVo.isSelected());
        tempHolder.getNameText().setText(addressVo.getName());
        tempHolder.getPhoneText().setText(addressVo.getMobile());
        tempHolder.getAddressText().setText(addressVo.getAddressDetailsCompMunicipality());

        // When not editable, the edit button is disabled and made INVISIBLE, which keeps its
        // layout space.
        if(editable){
            tempHolder.editButton.setVisibility(View.VISIBLE);
            tempHolder.editButton.setEnabled(true);
        }else{
            tempHolder.editButton.setVisibility(View.INVISIBLE);
            tempHolder.editButton.setEnabled(false);
        }

    }

    public void setOnItemClickListener(OnAddressItemClickListener mOnItemClickListener){
        this.itemClickListener = mOnItemClickListener;
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final ConstraintLayout container;
        private final ZZImageView checkIcon;
        private final ZZTextView nameText;
        private final ZZTextView phoneText;
        private final ZZTextView addressText;
        private final ZZTextView editButton;

        public AddressViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.a_);
            checkIcon = itemView.findViewById(R.id.es);
            nameText = itemView.findViewById(R.id.fw);
            phoneText = itemView.findViewById(R.id.a18);
            addressText = itemView.findViewById(R.id.a3r);
            editButton = itemView.findViewById(R.id.v5);

            // The holder listens to both the whole row and the edit button, and onClick tells them
            // apart by view id.
            itemView.setOnClickListener(this);
            // A layout without R.id.v5 gets no edit-button listener.
            if(editButton != null) {
                editButton.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // 点击 or 编辑
            if(v.getId() != R.id.v5) {
                // Any view other than R.id.v5 counts as a row click (type 0). itemClickListener
                // must be set before the first click, because it is called without a null check.
                // getLayoutPosition gives the row's current position in the layout.
                itemClickListener.onItemClick(v, 0, getLayoutPosition());
            }else{
                itemClickListener.onItemClick(v, 1, getLayoutPosition());
            }
        }

        public ZZImageView getCheckIcon() {
            return checkIcon;
        }

        public ZZTextView getNameText() {
            return nameText;
        }

        public ZZTextView getPhoneText() {
            return phoneText;
        }

        public ZZTextView getAddressText() {
            return addressText;
        }
    }
}
