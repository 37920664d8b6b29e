// The binder LuckyDogService hands to LuckyDogSdk. Each result crosses as the toString() JSON of
// the core's result, or null.
package com.cs.bd.luckydog.core.service;

import com.cs.bd.luckydog.core.service.RedeemParamsParcel;
import com.cs.bd.luckydog.core.service.ConsumeParamsParcel;

interface InterBinder {
    boolean isSetup();

    boolean isReady();

    String getCreditsSync();

    String getSlotPossibilitySync(int scene);

    String queryEventSync(int sequence);

    String launchEventSync(int sequence);

    String launchWithLocalSettlementSync(int sequence);

    String getCurrencySync();

    String getGoodsSync(int type);

    String onRedeemSync(in RedeemParamsParcel params);

    String getRedeemRecordSync();

    String getGoodsRecoverySync();

    String consumeSync(in ConsumeParamsParcel params);
}
