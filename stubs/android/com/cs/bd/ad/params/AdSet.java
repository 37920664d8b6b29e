// Stand-in for the maker's ad SDK (com.cs.bd.ad); ad services are not rebuilt.
package com.cs.bd.ad.params;

import java.util.ArrayList;
import java.util.List;

public class AdSet {
    public final List<AdType> mTypes;

    AdSet(List<AdType> types) {
        mTypes = types;
    }

    public static class AdType {
        public final int mSource;
        public final int mStyle;

        public AdType(int source, int style) {
            mSource = source;
            mStyle = style;
        }
    }

    public static class Builder {
        private final List<AdType> mTypes = new ArrayList<>();

        public Builder add(AdType type) {
            mTypes.add(type);
            return this;
        }

        public AdSet build() {
            return new AdSet(mTypes);
        }
    }
}
