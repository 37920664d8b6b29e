/*
 * Checks StatisticContentProviderImpl through the ContentResolver. Each of its four table URIs
 * must insert, update, query and delete one row. Queries return null when StatisticsManager's
 * process names mark another process. The call URI hands out ids and writes an id file under
 * .statistic on external storage.
 */
package com.cs.statistic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.cs.statistic.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatisticContentProviderTest {
    private final ContentResolver mResolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    @Before
    public void setUp() {
        // Robolectric creates the provider on first use, so its URIs are set up here.
        StatisticContentProviderImpl.init("com.cs.bd.luckydog.core.staticsdkprovider");
    }

    @Test
    public void eachUriInsertsQueriesUpdatesAndDeletes() {
        Uri[] uris = {StatisticContentProviderImpl.sNewUrl, StatisticContentProviderImpl.sCtrlInfoUrl,
                StatisticContentProviderImpl.sActivityLifecycleUrl,
                StatisticContentProviderImpl.sKeyValueUrl};
        for (Uri uri : uris) {
            // The key-value table keeps its text in value and also needs a key; the other tables
            // use data.
            String column = uri == StatisticContentProviderImpl.sKeyValueUrl ? "value" : "data";
            ContentValues values = new ContentValues();
            values.put(column, "one");
            if (uri == StatisticContentProviderImpl.sKeyValueUrl) {
                values.put("key", "k");
            }
            // Insert returns the URI it was given, not one with a row id appended.
            assertEquals(uri, mResolver.insert(uri, values));
            values.clear();
            values.put(column, "two");
            // Exactly one row moves from one to two, so each table starts this test empty.
            assertEquals(1, mResolver.update(uri, values, column + "=?", new String[]{"one"}));
            try (Cursor cursor = mResolver.query(uri, new String[]{column}, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                assertEquals("two", cursor.getString(0));
            }
            assertEquals(1, mResolver.delete(uri, column + "=?", new String[]{"two"}));
            try (Cursor cursor = mResolver.query(uri, null, null, null, null)) {
                assertEquals(0, cursor.getCount());
            }
        }
        // Outside the main process the tables are not read.
        StatisticsManager.sMainProcessName = "main";
        // A current process name that differs from the main one marks another process.
        StatisticsManager.sCurrentProcessName = "main:other";
        try {
            assertNull(mResolver.query(uris[0], null, null, null, null));
        } finally {
            // The static name is cleared even when the assertion fails, since later tests share
            // it.
            StatisticsManager.sCurrentProcessName = null;
        }
    }

    @Test
    public void callGivesIdsAndSavesOnlyPlainFileNames() {
        Uri uri = StatisticContentProviderImpl.sCallUrl;
        // The GO id is stable: a second call returns the same value.
        String goId = mResolver.call(uri, "getGOId", null, null)
                .getString(StatisticContentProviderImpl.KEY_GO_ID);
        assertNotNull(goId);
        assertEquals(goId, mResolver.call(uri, "getGOId", null, null)
                .getString(StatisticContentProviderImpl.KEY_GO_ID));
        assertNotNull(mResolver.call(uri, "getGoogleAdvertisingId", null, null)
                .getString(StatisticContentProviderImpl.KEY_GA_ID));

        File dir = new File(Environment.getExternalStorageDirectory(), ".statistic");
        // A plain name returns a null Bundle and creates the file.
        assertNull(mResolver.call(uri, "saveIdToSdCard", null, saveExtras("plain")));
        assertTrue(new File(dir, "plain").isFile());
        // A name with a separator is expected to create nothing, not even the sub directory.
        mResolver.call(uri, "saveIdToSdCard", null, saveExtras("sub/nested"));
        assertFalse(new File(dir, "sub").exists());
    }

    /**
     * Extras for saveIdToSdCard: the target file name and the id to write.
     */
    private static Bundle saveExtras(String fileName) {
        Bundle extras = new Bundle();
        extras.putString("file_name", fileName);
        extras.putString("id", "an-id");
        return extras;
    }
}
