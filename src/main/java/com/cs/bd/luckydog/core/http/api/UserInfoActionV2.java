/*
 * Fetches /api/v1/user with GET and parses the data as UserInfoV2. Local records are settled first
 * when setForceSettlement() was called.
 */
package com.cs.bd.luckydog.core.http.api;

import com.cs.bd.luckydog.core.http.bean.UserInfoV2;

/**
 * The user's balances and profile.
 */
public class UserInfoActionV2 extends LuckyDogAction<UserInfoV2> {
    public static final String TAG = "UserInfoActionV2";

    public UserInfoActionV2() {
        super(TAG, UserInfoV2.class, "/api/v1/user");
    }
}
