// Declares the Java class RedeemParamsParcel (only the "in" direction: it has no readFromParcel).
package com.cs.bd.luckydog.core.service;

parcelable RedeemParamsParcel;
