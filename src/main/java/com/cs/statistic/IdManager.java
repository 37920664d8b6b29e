/*
 * Returns a device id that stays the same over time. doGetGOId looks in the app's private
 * preferences first, then in a file on external storage, and only when both are empty makes a
 * random UUID and writes it to that file. Whatever it finds is copied back into the preferences,
 * so later calls stop at the first lookup. The advertising id is read separately from Play
 * services and is never stored here.
 */
package com.cs.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.UUID;

/**
 * The device ids of the statistics. The GO id is a UUID kept in the preferences and in a file on
 * external storage, so it outlives a reinstall; the advertising id comes from Play services.
 */
public class IdManager {
    private static final String PREFS_NAME = "statistic_ids";
    private static final String KEY_GO_ID = "go_id";
    private static final String ID_DIR = ".statistic";

    /**
     * Synchronized on the class so two first calls cannot each make a different UUID. Example: the
     * preferences are empty but the file survives, so the file's id is read, copied into the
     * preferences and returned unchanged.
     */
    public static synchronized String doGetGOId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_GO_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = readIdFromSdCard(KEY_GO_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                saveIdToSdCard(context, KEY_GO_ID, id);
            }
            // Runs for an id read from the file as well as for a new one; apply writes in the
            // background, but later reads of the same preferences see the value at once.
            prefs.edit().putString(KEY_GO_ID, id).apply();
        }
        return id;
    }

    /** Null when Play services gives no id. */
    public static String doGetGoogleAdvertisingId(Context context) {
        try {
            // getAdvertisingIdInfo throws when called on the main thread or when Play services is
            // unavailable, and the catch turns either case into null.
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the id to {@code <external storage>/.statistic/<fileName>}; failures are ignored. */
    public static void saveIdToSdCard(Context context, String fileName, String id) {
        try {
            File file = new File(Environment.getExternalStorageDirectory(), ID_DIR + "/" + fileName);
            // mkdirs creates the .statistic directory on first use; if it cannot, the FileWriter
            // throws and the catch only prints the stack trace.
            file.getParentFile().mkdirs();
            FileWriter writer = new FileWriter(file);
            writer.write(id);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readIdFromSdCard(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), ID_DIR + "/" + fileName);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line is read, which holds the single value saveIdToSdCard writes; a
            // missing or unreadable file ends in the catch and gives null.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }
}
