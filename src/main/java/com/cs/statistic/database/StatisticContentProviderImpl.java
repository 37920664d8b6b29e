/*
 * Maps content URIs under one authority to four database tables, sends query, insert, delete and
 * update on them to DataBaseHelper, and offers a call entry point for ID work through IdManager.
 * The static init must run first: it registers the paths in the shared UriMatcher and builds the
 * public Uris that callers use. Until then no URI matches, and the data methods return null or 0.
 * Each instance takes a Context, and onCreate must run before any data method because it creates
 * the helper they all use. Exceptions from the helper are printed and turned into null or 0
 * results.
 */
package com.cs.statistic.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cs.statistic.IdManager;
import com.cs.statistic.StatisticsManager;

import java.io.File;

public class StatisticContentProviderImpl {
    private static final String DATA_PATH = "data_new";// 获取数据
    private static final String CTRLINFO_PATH = "ctrlinfo";// 获取服务器控制参数
    private static final String KEY_VALUE_PATH = "key_value";
    public static final String AUTHORITY_SUFFIX = ".staticsdkprovider";
    private static final int CODE_DATA = 1;
    private static final int INFO_DATA = 2;
    private static final int KEY_VALUE_DATA = 4;

    /**
     * Set once by init; after it holds a non-empty value, later init calls do nothing.
     */
    private static String sAuthority;

    public static Uri sNewUrl;
    public static Uri sCtrlInfoUrl;
    public static Uri sKeyValueUrl;

    /**
     * Shared by all instances and filled only by init, so URI matching depends on init having run.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private DataBaseHelper mHelper;
    private final Context mContext;

    /**
     * Only the first call with a non-empty authority takes effect: init("a") followed by init("b")
     * keeps "a" and the Uris built from it.
     */
    public static void init(String authority) {
        if (TextUtils.isEmpty(sAuthority)) {
            sAuthority = authority;
            // 数据库中是否还有数据的url
            sUriMatcher.addURI(sAuthority, DATA_PATH, CODE_DATA);
            // 返回服务器控制信息的url
            sUriMatcher.addURI(sAuthority, CTRLINFO_PATH, INFO_DATA);
            sUriMatcher.addURI(sAuthority, ACTIVITIES_LIFECYCLE_PATH, ACTIVITIES_LIFECYCLE_DATA);
            sUriMatcher.addURI(sAuthority, KEY_VALUE_PATH, KEY_VALUE_DATA);

            sNewUrl =
                    new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                            .appendPath(DATA_PATH).build();
            sCtrlInfoUrl =
                    new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                            .appendPath(CTRLINFO_PATH).build();
            sActivityLifecycleUrl =
                    new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                            .appendPath(ACTIVITIES_LIFECYCLE_PATH).build();
            sKeyValueUrl =
                    new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                            .appendPath(KEY_VALUE_PATH).build();
            // This Uri is the bare authority with no path, so it matches none of the registered
            // codes and serves only as the target for call.
            sCallUrl =
                    new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(sAuthority)
                            .build();
        }
    }

    public StatisticContentProviderImpl(Context context) {
        mContext = context;
    }


    public boolean onCreate() {
        // Must run before query, insert, delete or update, since all of them use mHelper.
        mHelper = DataBaseHelper.createInstance(mContext);
        return true;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        String tableName = null;
        // Reads are served only in the main process, or when the current process name is unknown;
        // any other process gets null. The write methods below make no such process check.
        if (StatisticsManager.sCurrentProcessName == null
                || StatisticsManager.sCurrentProcessName.equals(StatisticsManager.sMainProcessName)) {
            switch (sUriMatcher.match(uri)) {
                case CODE_DATA:
                    tableName = "statistics_new";
                    break;
                case INFO_DATA:
                    tableName = "ctrl_info";
                    break;
                case ACTIVITIES_LIFECYCLE_DATA:
                    tableName = "activity_lifecycle";
                    break;
                case KEY_VALUE_DATA:
                    tableName = "key_value";
                    break;
                default:
                    break;
            }
            // An unmatched URI leaves tableName null, so the method returns a null cursor without
            // touching the database.
            if (tableName != null) {
                try {
                    cursor = mHelper.query(tableName, projection, selection, selectionArgs,
                            sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                tableName = "statistics_new";
                break;
            case INFO_DATA:
                tableName = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                tableName = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                tableName = "key_value";
                break;
            default:
                break;
        }
        if (tableName != null) {
            try {
                long rowID = mHelper.insert(tableName, values);
                // A row id of 0 or less counts as failure and yields null, the same result as an
                // unmatched URI or a thrown exception.
                if (rowID > 0) {
                    return uri;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                tableName = "statistics_new";
                break;
            case INFO_DATA:
                tableName = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                tableName = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                tableName = "key_value";
                break;
            default:
                break;
        }
        if (tableName != null) {
            try {
                // Returns the helper's count of affected rows; an unmatched URI or an exception
                // gives 0.
                return mHelper.delete(tableName, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
            case CODE_DATA:
                tableName = "statistics_new";
                break;
            case INFO_DATA:
                tableName = "ctrl_info";
                break;
            case ACTIVITIES_LIFECYCLE_DATA:
                tableName = "activity_lifecycle";
                break;
            case KEY_VALUE_DATA:
                tableName = "key_value";
                break;
            default:
                break;
        }
        if (tableName != null) {
            try {
                return mHelper.update(tableName, values, selection, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    //go id和google ad id的内部处理
    public static final String KEY_GO_ID = "go_id";
    public static final String KEY_GA_ID = "ga_id";

    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_ID = "id";

    /**
     * Picks the action by the method string. Unknown names and saveIdToSdCard return null; the two
     * getters return a new Bundle holding the ID under KEY_GO_ID or KEY_GA_ID.
     */
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Bundle bundle = null;
        if ("saveIdToSdCard".equals(method)) {
            String fileName = extras.getString(KEY_FILE_NAME);
            String id = extras.getString(KEY_ID);
            // A file name with a directory part is dropped without an error, so IdManager only
            // ever receives a bare name or null.
            if (isPlainFileName(fileName)) {
                IdManager.saveIdToSdCard(mContext, fileName, id);
            }
        } else if ("getGOId".equals(method)) {
            String goId = IdManager.doGetGOId(mContext);
            bundle = new Bundle();
            bundle.putString(KEY_GO_ID, goId);
        } else if ("getGoogleAdvertisingId".equals(method)) {
            String googleId = IdManager.doGetGoogleAdvertisingId(mContext);
            bundle = new Bundle();
            bundle.putString(KEY_GA_ID, googleId);
        }
        return bundle;
    }

    /**
     * True for null, or for a name equal to its own last path segment other than . and ..;
     * "id.txt" passes, while "a/id.txt" has the last segment "id.txt" and fails.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName == null || (new File(fileName).getName().equals(fileName)
                && !".".equals(fileName) && !"..".equals(fileName));
    }


    public static Uri sActivityLifecycleUrl;
    public static Uri sCallUrl;
    private static final String ACTIVITIES_LIFECYCLE_PATH = "activity_lifecycle";// 返回Activity生命周期控制信息的url
    /**
     * Match code for the activity lifecycle path, mapped to the activity_lifecycle table in all
     * four data methods.
     */
    private static final int ACTIVITIES_LIFECYCLE_DATA = 3;
}
