/*
 * Carries the user and payment details of one redeem request across a process boundary as a
 * Parcelable; it is the argument type of the service binder's onRedeemSync. Instances are filled
 * by the full constructor or by chained setters, flattened by writeToParcel and rebuilt by CREATOR
 * through the Parcel constructor. The format is positional: the nine fields are written and read
 * in one fixed order with matching int and string calls, so both sides must change together.
 */
package com.cs.bd.luckydog.core.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

public class RedeemParamsParcel implements Parcelable {

    private int mGoodsId;
    private String mRemark;
    private int mCostType;
    private String mNickName;
    private String mEmail;
    private int mGender;
    private String mCountry;
    private String mPayAccount;
    private int mPayAccountType;

    /**
     * Fields start at 0 or null and are set through the setters, each of which returns this for
     * chaining.
     */
    public RedeemParamsParcel() {
    }

    /**
     * Remark and pay account may be null; the other strings are not marked, but any null string
     * still survives parceling.
     */
    public RedeemParamsParcel(int goodsId, @Nullable String remark, int costType, String nickname
            , String email, int gender, String country, @Nullable String payAccount, @Nullable int payAccountType) {

        this.mGoodsId = goodsId;
        this.mRemark = remark;
        this.mCostType = costType;
        this.mNickName = nickname;
        this.mEmail = email;
        this.mGender = gender;
        this.mCountry = country;
        this.mPayAccount = payAccount;
        this.mPayAccountType = payAccountType;
    }

    /**
     * Order mirrors writeToParcel field for field; a mismatch shifts every later read, so an int
     * could be read from where a string was written.
     */
    public RedeemParamsParcel(Parcel parcel) {
        mGoodsId = parcel.readInt();
        mRemark = parcel.readString();
        mCostType = parcel.readInt();
        mNickName = parcel.readString();
        mEmail = parcel.readString();
        mGender = parcel.readInt();
        mCountry = parcel.readString();
        mPayAccount = parcel.readString();
        mPayAccountType = parcel.readInt();
    }

    public int getGoodsId() {
        return mGoodsId;
    }

    public RedeemParamsParcel setGoodsId(int goodsId) {
        this.mGoodsId = goodsId;
        return this;
    }

    @Nullable
    public String getRemark() {
        return mRemark;
    }

    public RedeemParamsParcel setRemark(@Nullable String remark) {
        this.mRemark = remark;
        return this;
    }

    public int getCostType() {
        return mCostType;
    }

    public RedeemParamsParcel setCostType(int costType) {
        this.mCostType = costType;
        return this;
    }

    public String getNickname() {
        return mNickName;
    }

    public RedeemParamsParcel setNickName(String nickname) {
        this.mNickName = nickname;
        return this;
    }

    public String getEmail() {
        return mEmail;
    }

    public RedeemParamsParcel setEmail(String email) {
        this.mEmail = email;
        return this;
    }

    public int getGender() {
        return mGender;
    }

    public RedeemParamsParcel setGender(int gender) {
        this.mGender = gender;
        return this;
    }

    public String getCountry() {
        return mCountry;
    }

    public RedeemParamsParcel setCountry(String country) {
        this.mCountry = country;
        return this;
    }

    @Nullable
    public String getPayAccount() {
        return mPayAccount;
    }

    public RedeemParamsParcel setPayAccount(@Nullable String payAccount) {
        this.mPayAccount = payAccount;
        return this;
    }

    @Nullable
    public int getPayAccountType() {
        return mPayAccountType;
    }

    public RedeemParamsParcel setPayAccountType(@Nullable int payAccountType) {
        this.mPayAccountType = payAccountType;
        return this;
    }

    @Override
    public int describeContents() {
        // Zero since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGoodsId);
        // Parcel writes a null string as a marker that readString turns back into null, so an
        // absent remark or pay account comes back as null rather than as an empty string.
        dest.writeString(mRemark);
        dest.writeInt(mCostType);
        dest.writeString(mNickName);
        dest.writeString(mEmail);
        dest.writeInt(mGender);
        dest.writeString(mCountry);
        dest.writeString(mPayAccount);
        dest.writeInt(mPayAccountType);
    }

    /**
     * Parcelable needs this static CREATOR; the binder layer calls it to rebuild single instances
     * and arrays.
     */
    public static final Creator<RedeemParamsParcel> CREATOR = new Creator<RedeemParamsParcel>() {
        @Override
        public RedeemParamsParcel createFromParcel(Parcel source) {
            return new RedeemParamsParcel(source);
        }

        @Override
        public RedeemParamsParcel[] newArray(int size) {
            return new RedeemParamsParcel[size];
        }
    };
}
