/*
 * Holds an order's selected voucher list, the list of voucher types and a total discount in cents,
 * as a Parcelable value object. Two lists are built lazily and cached: the ids of the vouchers in
 * redList and the codes of the types in allRedMetaBigType. getRedEnvelopeIds and getAllTypeList
 * turn these caches into text with List.toString, so ids a and b come out as "[a, b]", and an
 * empty cache gives "". Both caches are parcelled with the other fields, so a parcelled copy keeps
 * whatever they held.
 */
package com.ralsavex.checkorder.base.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.ralsavex.util.device.AppUtils;

import java.util.ArrayList;
import java.util.List;

@Keep
public class DefaultRedListVo implements Parcelable{
	private String totalDiscountMoneyCent;//总金额，单位分
	private List<VoucherVo> redList;
	private List<VoucherTypeVo> allRedMetaBigType;

	/**
	 * Cache of voucher ids built by getSelectedIds. addVoucher, removeVoucher and
	 * clearSelectedVoucher do not rebuild it. It is rebuilt only after clearSelectedCache sets it
	 * back to null.
	 */
	private List<String> selectedIds;
	/**
	 * Cache of type codes built on the first getAllTypeList call. Nothing in this class resets it,
	 * so later changes to allRedMetaBigType do not appear in it.
	 */
	private List<String> allTypes;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
	 * the other shifts every later field.
	 */
	protected DefaultRedListVo(Parcel in) {
		totalDiscountMoneyCent = in.readString();
		redList = in.createTypedArrayList(VoucherVo.CREATOR);
		allRedMetaBigType = in.createTypedArrayList(VoucherTypeVo.CREATOR);
		selectedIds = in.createStringArrayList();
		allTypes = in.createStringArrayList();
	}


	public static final Creator<DefaultRedListVo> CREATOR = new Creator<DefaultRedListVo>() {
		@Override
		public DefaultRedListVo createFromParcel(Parcel in) {
			return new DefaultRedListVo(in);
		}

		@Override
		public DefaultRedListVo[] newArray(int size) {
			return new DefaultRedListVo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(totalDiscountMoneyCent);
		dest.writeTypedList(redList);
		dest.writeTypedList(allRedMetaBigType);
		dest.writeStringList(selectedIds);
		dest.writeStringList(allTypes);
	}

	public List<VoucherVo> getRedList() {
		return redList;
	}

	public void setRedList(List<VoucherVo> redList) {
		this.redList = redList;
	}

	public List<VoucherTypeVo> getAllRedMetaBigType() {
		return allRedMetaBigType;
	}

	public void setAllRedMetaBigType(List<VoucherTypeVo> allRedMetaBigType) {
		this.allRedMetaBigType = allRedMetaBigType;
	}

	//全部优惠券的type
	public String getAllTypeList(){
		// Built only once. A null allRedMetaBigType leaves an empty list, and null entries are
		// skipped.
		if (allTypes == null) {
			allTypes = new ArrayList<>();
			if(allRedMetaBigType != null){
				for(VoucherTypeVo voucherType : allRedMetaBigType){
					if(voucherType != null){
						allTypes.add(voucherType.getCode());
					}
				}
			}
		}
		// An empty list gives "" rather than "[]".
		if(allTypes.size() > 0) {
			return allTypes.toString();
		}
		return "";
	}

	/**
	 * This getter and getTipMsg both read only the first voucher. An empty or null list, or a null
	 * first entry, gives "".
	 */
	public String getAuditedTip() {
		if(AppUtils.getCollectionUtils().getSize(redList) > 0 && redList.get(0) != null){
			return redList.get(0).getAuditedTip();
		}
		return "";
	}

	public void removeVoucher(VoucherVo voucher){
		if(redList != null){
			// Removal uses VoucherVo equality. VoucherVo does not override equals, so only the
			// same instance is removed.
			redList.remove(voucher);
		}
	}

	public void addVoucher(VoucherVo voucher){
		if (redList == null) {
			redList = new ArrayList<VoucherVo>();
		}
		// Uses the same identity equality, so adding one instance twice keeps a single entry.
		if(!redList.contains(voucher)){
			redList.add(voucher);
		}
	}

	public void clearSelectedVoucher(){
		if(redList != null){
			redList.clear();
		}
	}

	public void clearSelectedCache(){
		selectedIds = null;
	}

	public String getRedEnvelopeIds() {
		// Reuses the cache if present, so the result reflects redList as it was when the cache was
		// first built.
		selectedIds = getSelectedIds();
		if(selectedIds.size() > 0) {
			return selectedIds.toString();
		}
		return "";
	}

	public List<String> getSelectedIds() {
		if (selectedIds == null) {
			selectedIds = new ArrayList<String>();
			if(redList != null){
				for (VoucherVo redVo : redList) {
					if(redVo != null){
						// A voucher with a null id still adds a null entry, which List.toString
						// prints as null.
						selectedIds.add(redVo.getRedEnvelopeId());
					}
				}
			}
		}
		return selectedIds;
	}

	public String getTipMsg() {
		if(AppUtils.getCollectionUtils().getSize(redList) > 0 && redList.get(0) != null){

			return redList.get(0).getTipMsg();
		}
		return "";
	}

	public String getTotalDiscountMoneyCent() {
		return totalDiscountMoneyCent;
	}

	public void setTotalDiscountMoneyCent(String totalDiscountMoneyCent) {
		this.totalDiscountMoneyCent = totalDiscountMoneyCent;
	}
}
