/*
 * Parcelable value object for one voucher: amounts in cents, dates in milliseconds, a status code,
 * display texts, extended descriptions and gift-pack fields. Gson's SerializedName lets the amount
 * come from either of two JSON keys. The Parcel constructor and writeToParcel keep the same field
 * order. The helper methods compare status against the STATUS constants, match a voucher by id,
 * and split the pack description text into lines, optionally cut to a line limit.
 */
package com.ralsavex.checkorder.base.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class VoucherVo implements Parcelable {
    private String redEnvelopeId;//优惠券id
    /**
     * Gson reads this from the JSON key money or its alternate discountMoneyCent. If neither key
     * appears, the field keeps its default of 0.
     */
    @SerializedName(alternate = "discountMoneyCent", value = "money")
    private int money = 0;//优惠券金额 单位：分
    private int minMoney;//最低消费金额,单位：分
    private long effectiveDate;//失效时间，毫秒
    private long timestamp;//时间戳
    /**
     * Values match the STATUS_ constants below, which isOutOfDate and isAvailable compare against.
     * A status of 2 makes both return false.
     */
    private int status;//1.未使用，2.已使用，3.已过期
    private String tipMsg;//提示文案
    private String auditedTip;//已审核订单优惠券显示文案
    private String redEnvelopeName;//优惠券标题
    private String redEnvelopeRange;//适用商品的展示信息
    private String redDiscount;//使用折扣后警告框描述
    private String redDiscountInfo;//使用折扣描述
    private String count;//剩余次数
    private String link;//去凑单的链接
    private String formatDate;//优惠券过期时间描述
    private String blockMessage;//不可使用的提示信息
    private String descriptionsTitle;
    private List<VoucherExtendDescriptions> extendDescriptions;
    private String redMetaBigType;
    private String redDiscountLittleTitle;
    private String redType;

    private boolean needShowAllDescription;//是否需要展开查看

    //---------- 礼包相关 --------------
    private String packType;
    private String packDescriptions;
    private String packDescriptionUrl;

    //---------- 优惠券开始时间 --------------
    private long startDate;

    /**
     * Rebuilds a voucher through the protected Parcel constructor. DefaultRedListVo uses it to
     * read its typed voucher list.
     */
    public static final Parcelable.Creator<VoucherVo> CREATOR = new Creator<VoucherVo>() {

        @Override
        public VoucherVo createFromParcel(Parcel source) {
            return new VoucherVo(source);
        }

        @Override
        public VoucherVo[] newArray(int size) {
            return new VoucherVo[size];
        }
    };

    /**
     * Reads the 26 values in the exact order writeToParcel writes them. A field added to one side
     * must be added at the same position on the other.
     */
    protected VoucherVo(Parcel in) {
        this.redEnvelopeId = in.readString();
        this.money = in.readInt();
        this.minMoney = in.readInt();
        this.effectiveDate = in.readLong();
        this.timestamp = in.readLong();
        this.status = in.readInt();
        this.tipMsg = in.readString();
        this.auditedTip = in.readString();
        this.redEnvelopeName = in.readString();
        this.redEnvelopeRange = in.readString();
        this.redDiscount = in.readString();
        this.redDiscountInfo = in.readString();
        this.count = in.readString();
        this.link = in.readString();
        this.formatDate = in.readString();
        this.blockMessage = in.readString();
        this.descriptionsTitle = in.readString();
        // Reads with the class loader of VoucherExtendDescriptions so the list elements can be
        // recreated. It pairs with writeList in writeToParcel.
        this.extendDescriptions = in.readArrayList(VoucherExtendDescriptions.class.getClassLoader());
        this.redMetaBigType = in.readString();
        this.redDiscountLittleTitle = in.readString();
        this.redType = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeByte below.
        this.needShowAllDescription = in.readByte() != 0;
        this.packType = in.readString();
        this.packDescriptions = in.readString();
        this.packDescriptionUrl = in.readString();
        this.startDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redEnvelopeId);
        dest.writeInt(this.money);
        dest.writeInt(this.minMoney);
        dest.writeLong(this.effectiveDate);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.status);
        dest.writeString(this.tipMsg);
        dest.writeString(this.auditedTip);
        dest.writeString(this.redEnvelopeName);
        dest.writeString(this.redEnvelopeRange);
        dest.writeString(this.redDiscount);
        dest.writeString(this.redDiscountInfo);
        dest.writeString(this.count);
        dest.writeString(this.link);
        dest.writeString(this.formatDate);
        dest.writeString(this.blockMessage);
        dest.writeString(this.descriptionsTitle);
        dest.writeList(this.extendDescriptions);
        dest.writeString(this.redMetaBigType);
        dest.writeString(this.redDiscountLittleTitle);
        dest.writeString(this.redType);
        dest.writeByte(this.needShowAllDescription ? (byte) 1 : (byte) 0);
        dest.writeString(this.packType);
        dest.writeString(this.packDescriptions);
        dest.writeString(this.packDescriptionUrl);
        dest.writeLong(this.startDate);
    }

    /**
     * Status codes: 1 not used, 2 used, 3 expired, as the status field comment records.
     */
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_USED = 2;
    public static final int STATUS_OUT_OF_DATE = 3;


    public String getRedType() {
        return redType;
    }

    public void setRedType(String redType) {
        this.redType = redType;
    }

    public String getRedMetaBigType() {
        return redMetaBigType;
    }

    public void setRedMetaBigType(String redMetaBigType) {
        this.redMetaBigType = redMetaBigType;
    }

    public String getRedDiscountLittleTitle() {
        return redDiscountLittleTitle;
    }

    public void setRedDiscountLittleTitle(String redDiscountLittleTitle) {
        this.redDiscountLittleTitle = redDiscountLittleTitle;
    }

    public String getDescriptionsTitle() {
        return descriptionsTitle;
    }

    public List<VoucherExtendDescriptions> getExtendDescriptions() {
        return extendDescriptions;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String formatDate) {
        this.formatDate = formatDate;
    }

    public String getBlockMessage() {
        return blockMessage;
    }

    public void setBlockMessage(String blockMessage) {
        this.blockMessage = blockMessage;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String[] getPackDescriptions() {
        // Splits on newline characters. Java's split drops trailing empty strings, so "a\nb\n"
        // gives two lines, while an empty string gives one empty line.
        return packDescriptions == null ? null : packDescriptions.split("\\n");
    }

    /**
     * Returns the unsplit text, with its newlines kept.
     */
    public String getAllPackDescriptions() {
        return packDescriptions;
    }

    public String getPackDescriptionUrl() {
        return packDescriptionUrl;
    }

    public void setPackDescriptionUrl(String packDescriptionUrl) {
        this.packDescriptionUrl = packDescriptionUrl;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setRedEnvelopeId(String id) {
        this.redEnvelopeId = id;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setMinMoney(int minMoney) {
        this.minMoney = minMoney;
    }

    public void setEffectiveDate(long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }


    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuditedTip(String auditedTip) {
        this.auditedTip = auditedTip;
    }

    public String getAuditedTip() {
        return auditedTip;
    }

    public String getRedEnvelopeId() {
        return redEnvelopeId;
    }

    public int getMoney() {
        return money;
    }

    public int getMinMoney() {
        return minMoney;
    }

    public long getEffectiveDate() {
        return effectiveDate;
    }

    public String getRedEnvelopeName() {
        return redEnvelopeName;
    }

    public void setRedEnvelopeName(String redEnvelopeName) {
        this.redEnvelopeName = redEnvelopeName;
    }

    public String getRedEnvelopeRange() {
        return redEnvelopeRange;
    }

    public void setRedEnvelopeRange(String redEnvelopeRange) {
        this.redEnvelopeRange = redEnvelopeRange;
    }

    public String getRedDiscountInfo() {
        return redDiscountInfo;
    }

    public void setRedDiscountInfo(String redDiscountInfo) {
        this.redDiscountInfo = redDiscountInfo;
    }


    public String getRedDiscount() {
        return redDiscount;
    }

    public void setRedDiscount(String redDiscount) {
        this.redDiscount = redDiscount;
    }

    public boolean isTheSameVoucher(String id) {
        // Returns false when this voucher has no id, even if the argument is also null.
        return redEnvelopeId != null && redEnvelopeId.equals(id);
    }

    public boolean isOutOfDate() {
        return getStatus() == STATUS_OUT_OF_DATE;
    }


    public boolean isAvailable() {
        return getStatus() == STATUS_NORMAL;
    }

    /**
     * Joins at most limit lines from getPackDescriptions, with a newline between lines and none at
     * the end. For example, lines a, b, c with limit 2 give "a\nb", and limit 5 gives all three.
     */
    public String getLimitPackDescriptions(int limit) {
        String[] packDescriptions = getPackDescriptions();
        // A null split result, an empty one or a zero limit returns "". A negative limit also ends
        // with "", because the loop never runs.
        if (packDescriptions == null || packDescriptions.length == 0 || limit == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit && i < packDescriptions.length; i++) {
            sb.append(packDescriptions[i]);
            // Adds a separator only when another line will follow, checked against both the limit
            // and the array length.
            if (i < limit - 1 && i < packDescriptions.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }


    public boolean isNeedShowAllDescription() {
        return needShowAllDescription;
    }

    public void setNeedShowAllDescription(boolean needShowAllDescription) {
        this.needShowAllDescription = needShowAllDescription;
    }
}
