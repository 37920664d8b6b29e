/*
 * Queues statistics lines in the statistics provider and later posts them, grouped by fun id and
 * log id, deleting each group the server accepts. uploadStaticData inserts a row, then either asks
 * JobScheduler to run StatisticsJobService or, on older platforms, calls checkAndUploadData
 * directly. checkAndUploadData runs uploadStoredData on a new thread. The provider URI must be set
 * through StatisticContentProviderImpl.init, which the constructor calls, before any insert or
 * query.
 */
package com.cs.statistic;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.cs.statistic.beans.PostBean;
import com.cs.statistic.connect.DataUploadHandle;
import com.cs.statistic.database.StatisticContentProviderImpl;
import com.cs.statistic.hide.StatisticsJobService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores statistics lines through the statistics provider and posts the stored lines. It keeps no
 * state of its own (everything lives in the provider), so getInstance hands out a new one.
 */
public class StatisticsManager {
    /** Null until the host's statistics init sets them; see StatisticContentProviderImpl.query. */
    public static String sCurrentProcessName;
    public static String sMainProcessName;

    private final Context mContext;

    public static StatisticsManager getInstance(Context context) {
        return new StatisticsManager(context.getApplicationContext());
    }

    private StatisticsManager(Context context) {
        mContext = context;
        // Called with this app's authority before sNewUrl is used below, so each new instance does
        // it before its first insert or query.
        StatisticContentProviderImpl.init(context.getPackageName()
                + StatisticContentProviderImpl.AUTHORITY_SUFFIX);
    }

    /** Debug mode would post to a fixed LAN server; it is never on. */
    public boolean getDebugMode() {
        return false;
    }

    /**
     * Stores one line and schedules job 0 (StatisticsJobService), which posts it; before API 21
     * (no JobScheduler) it is posted at once.
     */
    public void uploadStaticData(int logId, int funId, String data) {
        ContentValues values = new ContentValues();
        values.put("logid", logId);
        values.put("funid", funId);
        values.put("data", data);
        // A null URI means the row was not stored, so no job is scheduled for it.
        if (mContext.getContentResolver().insert(StatisticContentProviderImpl.sNewUrl, values)
                == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            JobScheduler scheduler =
                    (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Every call schedules the same job id 0, and scheduling an id that is already pending
            // replaces that job, so many lines stored in a row lead to one run that posts them
            // all.
            scheduler.schedule(new JobInfo.Builder(0,
                    new ComponentName(mContext, StatisticsJobService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        } else {
            checkAndUploadData();
        }
    }

    /** Posts the stored lines on a background thread; posted lines are deleted. */
    public void checkAndUploadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadStoredData();
            }
        }, "statistics-upload").start();
    }

    private void uploadStoredData() {
        // One upload at a time, so no line is posted twice.
        synchronized (StatisticsManager.class) {
            Uri uri = StatisticContentProviderImpl.sNewUrl;
            // Sorting by funid, then logid, then _id keeps each group's rows next to each other
            // and in insert order, which the grouping loop below depends on.
            Cursor cursor = mContext.getContentResolver().query(uri,
                    new String[]{"_id", "funid", "logid", "data"}, null, null,
                    "funid, logid, _id");
            if (cursor == null) {
                return;
            }
            // Lines with the same fun id and log id go in one post.
            PostBean head = null;
            PostBean tail = null;
            List<String> ids = new ArrayList<>();
            try {
                while (cursor.moveToNext()) {
                    PostBean bean = new PostBean();
                    bean.mFunId = cursor.getInt(1);
                    bean.mLogId = cursor.getInt(2);
                    bean.mData = cursor.getString(3);
                    // A row whose ids differ from the head's closes the current group, which is
                    // posted with its row ids before a new group starts. Example: rows (f1,l1),
                    // (f1,l1), (f1,l2) give two posts, one of two lines and one of one line.
                    if (head != null && (bean.mFunId != head.mFunId || bean.mLogId != head.mLogId)) {
                        post(head, ids);
                        head = null;
                        ids = new ArrayList<>();
                    }
                    if (head == null) {
                        head = bean;
                    } else {
                        // tail is set in the same pass that sets head, so it is never null here.
                        tail.mNext = bean;
                    }
                    tail = bean;
                    ids.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
            // The last group is never closed inside the loop, so it is posted here; an empty table
            // posts nothing.
            if (head != null) {
                post(head, ids);
            }
        }
    }

    private void post(PostBean head, List<String> ids) {
        new DataUploadHandle(mContext).postData(head, false);
        // Only state 3 deletes the rows; any other state leaves them in the table for the next run
        // to post again.
        if (head.mState == 3) {
            ContentResolver resolver = mContext.getContentResolver();
            for (String id : ids) {
                // Rows are deleted one at a time by _id, so rows inserted while this group was
                // posting have other ids and are left for the next run.
                resolver.delete(StatisticContentProviderImpl.sNewUrl, "_id=?", new String[]{id});
            }
        }
    }
}
