/*
 * Base for database rows that sign their own text: a subclass's toString() is the signed input, an
 * ISigner turns it into a signature, signSelf stores it in the signature column and verify
 * recomputes and compares it. setSigner must be called first, or createSign, signSelf and verify
 * throw IllegalStateException.
 */
package com.cs.bd.luckydog.core.db;

import android.text.TextUtils;

import com.cs.bd.luckydog.core.util.LogUtils;

import core.xmate.db.annotation.Column;

public abstract class VerifibleTable implements Cloneable {
    public static final String TAG = "VerifibleTable";

    public static final String COL_SIGNATURE = "signature";

    public static final String COL_RECORD_ID = "record_id";

    @Column(name = COL_RECORD_ID, isId = true)
    private long record_id;

    @Column(name = COL_SIGNATURE)
    private String signature;

    /**
     * Throws on a null or empty value instead of returning it, so verify fails loudly on a row
     * that was never signed.
     */
    public String getSignature() {
        if (TextUtils.isEmpty(signature)) {
            throw new IllegalStateException("getSignature method must be called after set");
        }
        return signature;
    }

    public VerifibleTable setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public long getRecordId() {
        return record_id;
    }

    public VerifibleTable setRecordId(long recordId) {
        record_id = recordId;
        return this;
    }

    @Override
    public VerifibleTable clone() {
        try {
            return (VerifibleTable) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private transient ISigner mSigner;

    public VerifibleTable setSigner(ISigner signer) {
        mSigner = signer;
        return this;
    }

    public String createSign() {
        if (mSigner == null) {
            throw new IllegalStateException("verify method must be called after setSigner");
        }
        // The whole toString() output is signed, so any change to what a subclass prints changes
        // the signature and makes earlier stored signatures fail verify.
        return mSigner.sign(toString());
    }

    /**
     * 重新计算签名，并存入signature字段
     */
    public void signSelf() {
        signature = createSign();

        String raw = toString();
        LogUtils.d(TAG, "createSign: 签名数据：", raw, "->", signature);
    }

    /**
     * 校验签名是否正确，仅当signature字段不为null时，使用该方法
     */
    public boolean verify() {
        // 取签名时会校验签名字符串是否为空，为空时抛异常
        if (mSigner == null) {
            throw new IllegalStateException("verify method must be called after setSigner");
        }
        String savedSignature = getSignature();
        String curSign = createSign();
        boolean result = savedSignature.equals(curSign);
        if (!result) {
            String raw = toString();
            LogUtils.d(TAG, "verify: 验证签名不通过: ", raw, " savedSign:", savedSignature, " curSign:", curSign);
        }
        return result;
    }

    public interface ISigner {
        String sign(String s);
    }
}
