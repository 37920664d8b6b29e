/*
 * Exposes the statistics database through the platform ContentProvider and hands every call to one
 * StatisticContentProviderImpl. onCreate sets the authority from the package name, then builds and
 * starts the implementation. The platform calls onCreate before any other method, so mImpl is set
 * by the time they run.
 */
package com.cs.statistic.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * The statistics provider, authority {@code <package>.staticsdkprovider}; all the work is done by
 * StatisticContentProviderImpl.
 */
public class StatisticContentProvider extends ContentProvider {
    private StatisticContentProviderImpl mImpl;

    @Override
    public boolean onCreate() {
        // Done here as well as in StatisticsManager because the provider can start in a process
        // where no StatisticsManager has been made.
        StatisticContentProviderImpl.init(getContext().getPackageName()
                + StatisticContentProviderImpl.AUTHORITY_SUFFIX);
        mImpl = new StatisticContentProviderImpl(getContext());
        // The returned value tells the platform whether the provider loaded.
        return mImpl.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mImpl.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return mImpl.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return mImpl.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mImpl.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mImpl.update(uri, values, selection, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // call carries methods other than the four data operations through to the implementation.
        return mImpl.call(method, arg, extras);
    }
}
