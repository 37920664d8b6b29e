// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.params;

import android.content.Context;

import com.cs.bd.ad.http.AdSdkRequestHeader;
import com.cs.bd.ad.sdk.GdtAdCfg;
import com.cs.bd.ad.sdk.MoPubAdConfig;
import com.cs.bd.ad.sdk.TouTiaoAdCfg;

/**
 * One ad request. Only what the stand-in SDK uses is kept.
 */
public class AdSdkParamsBuilder {
    public final Context mContext;
    public final int mModuleId;
    public final AdLoadListener mListener;
    public final AdSet mSupportAdSet;
    public final AdSet mFilterAdSet;
    public final OuterAdLoader mOuterAdLoader;

    AdSdkParamsBuilder(Builder b) {
        mContext = b.mContext;
        mModuleId = b.mModuleId;
        mListener = b.mListener;
        mSupportAdSet = b.mSupportAdSet;
        mFilterAdSet = b.mFilterAdSet;
        mOuterAdLoader = b.mOuterAdLoader;
    }

    public static class Builder {
        private final Context mContext;
        private final int mModuleId;
        private final AdLoadListener mListener;
        private AdSet mSupportAdSet;
        private AdSet mFilterAdSet;
        private OuterAdLoader mOuterAdLoader;

        public Builder(Context context, int moduleId, String tabCategory, AdLoadListener listener) {
            mContext = context;
            mModuleId = moduleId;
            mListener = listener;
        }

        public Builder buyuserchannel(String buyuserchannel) {
            return this;
        }

        public Builder cdays(int cdays) {
            return this;
        }

        public Builder userFrom(Integer userFrom) {
            return this;
        }

        public Builder s2SParams(AdSdkRequestHeader.S2SParams params) {
            return this;
        }

        public Builder appMonetApplicationId(String appId) {
            return this;
        }

        public Builder moPubAdConfig(MoPubAdConfig config) {
            return this;
        }

        public Builder touTiaoAdCfg(TouTiaoAdCfg config) {
            return this;
        }

        public Builder gdtAdCfg(GdtAdCfg config) {
            return this;
        }

        public Builder supportAdTypeArray(AdSet adSet) {
            mSupportAdSet = adSet;
            return this;
        }

        public Builder filterAdSourceArray(AdSet adSet) {
            mFilterAdSet = adSet;
            return this;
        }

        public Builder outerAdLoader(OuterAdLoader loader) {
            mOuterAdLoader = loader;
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
