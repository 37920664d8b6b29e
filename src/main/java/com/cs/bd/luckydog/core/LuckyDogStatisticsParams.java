/*
 * Builds statistics records for app-defined events, where the builder fills in the fields the SDK
 * controls. The constructor sets the function id, a "luckysub_"-prefixed string from the custom
 * id, the statistic version code as aId and the server did as remark. The app-facing overrides of
 * entrance, aId and remark throw, while the constructor sets aId and remark through super so its
 * values stay.
 */
package com.cs.bd.luckydog.core;

import android.content.Context;

import com.cs.bd.luckydog.core.helper.config.Configs;
import com.cs.bd.luckydog.core.statistic.StatisticParams;
import com.cs.bd.luckydog.core.statistic.Statistics;

public class LuckyDogStatisticsParams extends StatisticParams {

    private LuckyDogStatisticsParams(StatisticParams.Builder builder) {
        super(builder);
    }

    /**
     * The overrides return this as Builder so chained calls keep the subclass type and end in this
     * class's build.
     */
    public static class Builder extends StatisticParams.Builder {
        public Builder(Context context, int customID) {
            // For example customID 7 becomes "luckysub_7".
            super(context, Statistics.getFunId(), "luckysub_" + customID);
            super.aId(LuckyDogCore.getInstance().getStatisticVersionCode());
            super.remark(Configs.getInstance(context).getCtrlConfig().getServerDid());
        }

        @Override
        public Builder sender(String sender) {
            super.sender(sender);
            return this;
        }

        @Override
        public Builder tabCategory(String tabCategory) {
            super.tabCategory(tabCategory);
            return this;
        }

        @Override
        public Builder position(String position) {
            super.position(position);
            return this;
        }

        @Override
        public Builder associatedObj(String associatedObj) {
            super.associatedObj(associatedObj);
            return this;
        }

        @Override
        public Builder optionResults(int optionResults) {
            super.optionResults(optionResults);
            return this;
        }

        @Override
        public StatisticParams.Builder weridProduct(boolean weridProduct) {
            super.weridProduct(weridProduct);
            return this;
        }

        /**
         * Always throws; the field stays as the constructor left it.
         */
        @Deprecated
        @Override
        public Builder entrance(String entrance) throws RuntimeException {
            throw new RuntimeException("App is NOT allow set entrance.");
        }

        @Deprecated
        @Override
        public Builder aId(String aId) throws RuntimeException {
            throw new RuntimeException("App is NOT allow set aId.");
        }

        @Deprecated
        @Override
        public Builder remark(String remark) throws RuntimeException {
            throw new RuntimeException("App is NOT allow set remark.");
        }

        /**
         * Returns the subclass so the result can be passed to
         * LuckyDogSdk.uploadLuckyDogStatistics.
         */
        @Override
        public LuckyDogStatisticsParams build() {
            return new LuckyDogStatisticsParams(this);
        }
    }
}
