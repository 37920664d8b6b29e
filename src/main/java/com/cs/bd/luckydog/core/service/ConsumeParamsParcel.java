/*
 * Carries the parameters of one consume order across a process boundary as a Parcelable. The
 * fields are filled by the full constructor or by chained setters, flattened by writeToParcel, and
 * rebuilt on the other side by CREATOR through the Parcel constructor. Serialization is purely
 * positional, so writeToParcel and the Parcel constructor must handle the eight fields in the same
 * order with matching read and write types.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumeParamsParcel implements Parcelable {
    private long mOrderId;
    private String mPrice;
    private int mPriceType;
    private String mGoodsId;
    private int mGoodsType;
    private String mGoodsName;
    private String mDescription;
    private String mExtra;

    /**
     * Leaves every field at its default (0 or null) so the instance can be filled through the
     * chained setters, each of which returns this.
     */
    public ConsumeParamsParcel() {}

    public ConsumeParamsParcel(long orderId
            , String price
            , int priceType
            , String goodsId
            , int goodsType
            , String goodsName
            , String description
            , String extra) {
        mOrderId = orderId;
        mPrice = price;
        mPriceType = priceType;
        mGoodsId = goodsId;
        mGoodsType = goodsType;
        mGoodsName = goodsName;
        mDescription = description;
        mExtra = extra;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering or adding a field
     * on only one side shifts every later read and yields wrong values.
     */
    public ConsumeParamsParcel(Parcel parcel) {
        mOrderId = parcel.readLong();
        mPrice = parcel.readString();
        mPriceType = parcel.readInt();
        mGoodsId = parcel.readString();
        mGoodsType = parcel.readInt();
        mGoodsName = parcel.readString();
        mDescription = parcel.readString();
        mExtra = parcel.readString();
    }

    public long getOrderId() {
        return mOrderId;
    }

    public ConsumeParamsParcel setOrderId(long orderId) {
        this.mOrderId = orderId;
        return this;
    }

    public String getPrice() {
        return mPrice;
    }

    public ConsumeParamsParcel setPrice(String price) {
        this.mPrice = price;
        return this;
    }

    public int getPriceType() {
        return mPriceType;
    }

    public ConsumeParamsParcel setPriceType(int priceType) {
        this.mPriceType = priceType;
        return this;
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public ConsumeParamsParcel setGoodsId(String goodsId) {
        this.mGoodsId = goodsId;
        return this;
    }

    public int getGoodsType() {
        return mGoodsType;
    }

    public ConsumeParamsParcel setGoodsType(int goodsType) {
        this.mGoodsType = goodsType;
        return this;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public ConsumeParamsParcel setGoodsName(String goodsName) {
        this.mGoodsName = goodsName;
        return this;
    }

    public String getDescription() {
        return mDescription;
    }

    public ConsumeParamsParcel setDescription(String description) {
        this.mDescription = description;
        return this;
    }

    public String getExtra() {
        return mExtra;
    }

    public ConsumeParamsParcel setExtra(String extra) {
        this.mExtra = extra;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string field survives the trip, since Parcel writes a null string as a marker
        // that readString turns back into null.
        dest.writeLong(mOrderId);
        dest.writeString(mPrice);
        dest.writeInt(mPriceType);
        dest.writeString(mGoodsId);
        dest.writeInt(mGoodsType);
        dest.writeString(mGoodsName);
        dest.writeString(mDescription);
        dest.writeString(mExtra);
    }

    /**
     * Parcelable requires this static CREATOR field; the binder layer uses it to rebuild
     * instances, such as the params passed to consumeSync on the service's binder.
     */
    public static final Creator<ConsumeParamsParcel> CREATOR = new Creator<ConsumeParamsParcel>() {
        @Override
        public ConsumeParamsParcel createFromParcel(Parcel source) {
            return new ConsumeParamsParcel(source);
        }

        @Override
        public ConsumeParamsParcel[] newArray(int size) {
            return new ConsumeParamsParcel[size];
        }
    };
}
