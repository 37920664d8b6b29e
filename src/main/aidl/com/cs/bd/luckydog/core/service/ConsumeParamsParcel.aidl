// Declares the Java class ConsumeParamsParcel (only the "in" direction: it has no readFromParcel).
package com.cs.bd.luckydog.core.service;

parcelable ConsumeParamsParcel;
