/*
 * Sends a redemption to /api/v1/redeem as a POST whose JSON body is built from RedeemParams. The
 * answer is a RedeemRespV2 whose currency symbol and timestamp are set by the parents.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.RedeemParams;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Redeems goods: POSTs the redeem params as a JSON object and answers the balances left. The
 * local file list is not sent; uploaded images travel as their URLs (redeem_image).
 */
public class RedeemActionV2 extends AbsCurrencyAction<RedeemRespV2> {
    public static final String TAG = "RedeemActionV2";

    private final RedeemParams mParams;

    public RedeemActionV2(RedeemParams params) {
        super(TAG, RedeemRespV2.class, "/api/v1/redeem");
        mParams = params;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        super.prepareRequest(builder);
        // post() replaces the parent's default GET while keeping any header the parent added.
        builder.post(RequestBody.create(MediaTypes.JSON, toJson(mParams).toString()));
    }

    private static JsonObject toJson(RedeemParams params) {
        JsonObject json = new JsonObject();
        json.addProperty("goods_id", params.getGoodsId());
        json.addProperty("remark", params.getRemark());
        json.addProperty("cost_type", params.getCostType());
        // The nickname is sent under the key nick_name, and every other field under its snake_case
        // name.
        json.addProperty("nick_name", params.getNickname());
        json.addProperty("email", params.getEmail());
        json.addProperty("gender", params.getGender());
        json.addProperty("country", params.getCountry());
        json.addProperty("pay_account", params.getPayAccount());
        json.addProperty("pay_account_type", params.getPayAccountType());
        List<String> images = params.getRedeemImage();
        // A null list leaves redeem_image out of the body entirely, while an empty list sends an
        // empty array. The URLs keep their list order.
        if (images != null) {
            JsonArray array = new JsonArray();
            for (String image : images) {
                array.add(image);
            }
            json.add("redeem_image", array);
        }
        return json;
    }
}
