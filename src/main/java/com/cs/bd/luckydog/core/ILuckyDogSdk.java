/*
 * Declares the operations a host can ask of the SDK, mostly in two forms. A blocking ...Sync
 * method returns the result or throws, and a callback method hands the same kind of result to a
 * CoreTask.TaskListener. Both the host side and the service side implement this one contract, so
 * every method added here must be served on both sides.
 */
package com.cs.bd.luckydog.core;

import android.support.annotation.NonNull;

import com.cs.bd.luckydog.core.helper.event.CustomEventResult;
import com.cs.bd.luckydog.core.http.bean.ConsumeResponse;
import com.cs.bd.luckydog.core.http.bean.Currency;
import com.cs.bd.luckydog.core.http.bean.Goods;
import com.cs.bd.luckydog.core.http.bean.GoodsRecovery;
import com.cs.bd.luckydog.core.http.bean.RedeemRecord;
import com.cs.bd.luckydog.core.http.bean.RedeemRespV2;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;
import com.cs.bd.luckydog.core.service.RedeemParamsParcel;

import flow.frame.async.CoreTask;

import java.util.List;

/**
 * What the host can ask of the SDK. LuckyDogSdk implements it on the host's side (through the
 * service binder), LuckyDogCore inside the SDK's service.
 */
public interface ILuckyDogSdk {

    /**
     * Sets the SDK up with the host's params.
     */
    void setup(@NonNull Params params);

    boolean isSetup();

    boolean isReady();

    /**
     * Loads the slot raffle and custom event data ahead of use.
     */
    void prepare();

    /**
     * Opens the slot of an available possibility.
     */
    void showSlot(SlotPossibility slotPossibility);

    void openDetail();

    void openCashOut();

    void openGiftCard();

    /**
     * NonNull together with throws Exception: a failure comes back as an exception, never as a
     * null result.
     */
    @NonNull
    UserInfoV2 getCreditsSync() throws Exception;

    /**
     * Never throws; a closed entrance is a DISABLE possibility with a reason.
     */
    @NonNull
    SlotPossibility getSlotPossibilitySync(int sceneId);

    /**
     * The callback form of getSlotPossibilitySync for the same scene.
     */
    void getSlotPossibility(int sceneId, CoreTask.TaskListener<SlotPossibility> callBack);

    CustomEventResult launchEventSync(int sequence);

    void launchEvent(int sequence, CoreTask.TaskListener<CustomEventResult> callBack);

    CustomEventResult queryEventSync(int sequence);

    void queryEvent(int sequence, CoreTask.TaskListener<CustomEventResult> callBack);

    /**
     * Each event method has a Sync form that returns the CustomEventResult and a form that hands
     * it to the listener.
     */
    CustomEventResult launchWithLocalSettlementSync(int sequence);

    void launchWithLocalSettlement(int sequence, CoreTask.TaskListener<CustomEventResult> callBack);

    /**
     * Whether the user came in from the info flow; statistics report it as their entrance.
     */
    void setFromInfoFlow(boolean fromInfoFlow);

    @NonNull
    Currency getCurrencySync() throws Exception;

    @NonNull
    List<Goods> getGoodsSync(int type) throws Exception;

    /**
     * The parcel carries the goods id, the cost type and the pay details, as the example host
     * fills it.
     */
    @NonNull
    RedeemRespV2 onRedeemSync(RedeemParamsParcel redeemParamsParcel) throws Exception;

    @NonNull
    List<RedeemRecord> getRedeemRecordSync() throws Exception;

    @NonNull
    GoodsRecovery getGoodsRecoverySync() throws Exception;

    @NonNull
    ConsumeResponse consumeSync(ConsumeParamsParcel consumeParamsParcel) throws Exception;

    void uploadLuckyDogStatistics(LuckyDogStatisticsParams.Builder statisticsParams);
}
