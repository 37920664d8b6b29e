/*
 * Result object for custom event queries and raffles, with Gson field names so from() can rebuild
 * it from JSON. The status is held in msg as one of the Msg strings. isSuccessful and
 * isLotteryFailed compare msg against those strings, so any other text reports neither.
 */
package com.cs.bd.luckydog.core.helper.event;

import android.support.annotation.Nullable;

import com.cs.bd.luckydog.core.http.bean.Event;
import com.cs.bd.luckydog.core.http.bean.RaffleResp;
import com.cs.bd.luckydog.core.util.LogUtils;
import com.google.gson.annotations.SerializedName;

import flow.frame.util.JSON;
import flow.frame.util.JSONBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomEventResult extends JSONBean {

    public static final String TAG = "CustomEventResult";
    @SerializedName("sequence")
    private int sequence;
    @SerializedName("msg")
    private String msg;
    @SerializedName("resp")
    private RaffleResp resp;
    @SerializedName("event")
    private Event event;

    @SerializedName("errorCode")
    private int errorCode;

    @Nullable
    public static CustomEventResult from(String json) {
        return JSON.from(json, CustomEventResult.class);
    }

    public CustomEventResult() {
    }

    /**
     * Leaves errorCode at 0; in the shown code only LOTTERY_FAILED results are built with the
     * five-argument form that sets a real code.
     */
    public CustomEventResult(int sequence, String msg, Event event, RaffleResp resp) {
        this(sequence, msg, event, resp, 0);
    }

    public CustomEventResult(int sequence, String msg, Event event, RaffleResp resp, int errorCode) {
        this.sequence = sequence;
        this.msg = msg;
        this.event = event;
        this.resp = resp;
        this.errorCode = errorCode;
        // Every construction through this constructor is logged, including the four-argument path;
        // the no-argument constructor does not log.
        LogUtils.d(TAG, "CustomEventResult: 构建自定义活动数据:", this);
    }

    public int getSequence() {
        return sequence;
    }

    public boolean isSuccessful() {
        return Msg.SUCCESS.equals(msg);
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null unless a raffle succeeded; a successful query carries the event but no response.
     */
    public RaffleResp getResp() {
        return resp;
    }

    public Event getEvent() {
        return event;
    }

    /**
     * 如果{@link #isLotteryFailed()}返回true，则该方法返回特定错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 抽奖异常
     *
     * @return 如果返回true，{@link #getErrorCode()}方法返回特定错误码
     */
    public boolean isLotteryFailed() {
        return Msg.LOTTERY_FAILED.equals(msg);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Msg {
        String NOT_SETUP = "LuckyDogSdk has not been setup";
        String ERR_SERIALIZE = "Unable to retrieve instance from json";

        String BAD_NETWORK_OR_NO_DATA = "Bad network or no data";
        String ERR_AIDL = "Something goes wrong while requiring data via AIDL";
        String SEQUENCE_NOT_EXISTS = "Event for specified sequence does not exist";

        String RAFFLE_FAILED = "Raffle failed due to server error";

        /**
         * If the message occurs, the specific error code will be received
         * through {@link CustomEventResult#getErrorCode()}
         */
        String LOTTERY_FAILED = "There is a problem with the lottery. See the error code for details.";
        String SUCCESS = "Claim successfully";
    }

}
