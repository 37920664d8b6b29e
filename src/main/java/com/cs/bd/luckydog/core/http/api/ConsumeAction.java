/*
 * Sends a purchase to /api/v1/consume as a POST whose JSON body is built field by field from
 * ConsumeParams. The envelope's data becomes a ConsumeResponse. The parent classes then set its
 * currency symbol and timestamp.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.MediaTypes;
import com.cs.bd.luckydog.core.http.bean.ConsumeParams;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.google.gson.JsonObject;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Pays for something of the host's with tokens or cash: POSTs the consume params as a JSON object
 * and answers the order id. An order id the server already knows is not charged again.
 */
public class ConsumeAction extends AbsCurrencyAction<ConsumeResponse> {
    public static final String TAG = "ConsumeAction";

    private final ConsumeParams mParams;

    public ConsumeAction(ConsumeParams params) {
        super(TAG, ConsumeResponse.class, "/api/v1/consume");
        mParams = params;
    }

    @Override
    protected void prepareRequest(Request.Builder builder) throws Exception {
        // The parent sets GET first; post() then replaces the method and adds the body. Any header
        // the parent added, such as Host for a raw-IP base, is kept.
        super.prepareRequest(builder);
        builder.post(RequestBody.create(MediaTypes.JSON, toJson(mParams).toString()));
    }

    /**
     * The keys written here are the exact names the request carries, so renaming one changes what
     * is sent. The body is rebuilt from the params on every proceed(), so later changes to mParams
     * are reflected.
     */
    private static JsonObject toJson(ConsumeParams params) {
        JsonObject json = new JsonObject();
        json.addProperty("order_id", params.getOrderId());
        json.addProperty("price", params.getPrice());
        json.addProperty("price_type", params.getPriceType());
        json.addProperty("goods_id", params.getGoodsId());
        json.addProperty("goods_type", params.getGoodsType());
        json.addProperty("goods_name", params.getGoodsName());
        json.addProperty("description", params.getDescription());
        json.addProperty("extra", params.getExtra());
        return json;
    }
}
