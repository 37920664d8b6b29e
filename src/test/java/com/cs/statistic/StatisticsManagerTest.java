/*
 * Checks statistics upload. uploadStaticData stores each line as a row in the provider and
 * schedules job 0. Running StatisticsJobService for that job posts the rows to a stub server on
 * port 18080 and deletes them. When the post is refused, the row stays for a later run. Rows are
 * counted through the content resolver, and the posted lines are read back from the stub.
 */
package com.cs.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.database.Cursor;

import com.cs.bd.luckydog.stub.StubServer;
import com.cs.statistic.database.StatisticContentProviderImpl;
import com.cs.statistic.hide.StatisticsJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import flow.frame.lib.StatisticHelper;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {
    private Application mApp;
    private StubServer mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // The port of cfg_commerce_custom_domain in src/test/res; autoInit reads nothing from the Env.
        mServer = new StubServer().start(18080);
        StatisticHelper.getInstance(mApp).autoInit(null);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void storedLinesArePostedByJobZeroAndDeleted() throws Exception {
        StatisticsManager manager = StatisticsManager.getInstance(mApp);
        manager.uploadStaticData(105, 1, "105||a");
        manager.uploadStaticData(45, 1, "45||b");
        manager.uploadStaticData(105, 1, "105||c");
        assertEquals(3, countRows());
        JobScheduler scheduler = (JobScheduler) mApp.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Storing a line is expected to schedule job 0 on the JobScheduler.
        assertNotNull(scheduler.getPendingJob(0));

        runJob(0);
        waitForRows(0);
        // The line for 45 is posted before both 105 lines, which keep the order they were stored
        // in.
        assertEquals(Arrays.asList("45||b", "105||a", "105||c"), mServer.getStatLines());
    }

    @Test
    public void refusedPostKeepsTheRowForTheNextJob() throws Exception {
        mServer.stop();
        StatisticsManager.getInstance(mApp).uploadStaticData(105, 1, "105||kept");
        runJob(0);
        // With the server down the post fails; a fixed sleep is used because there is no change to
        // wait for, and the row must still be there.
        Thread.sleep(1000);
        assertEquals(1, countRows());

        // A new server on the same port receives the kept line on the next run.
        mServer = new StubServer().start(18080);
        runJob(0);
        waitForRows(0);
        assertEquals(Collections.singletonList("105||kept"), mServer.getStatLines());
    }

    private void runJob(int id) {
        // Builds parameters carrying only the job id, the rest nulls and false, and calls
        // onStartJob directly instead of going through the scheduler.
        Robolectric.setupService(StatisticsJobService.class).onStartJob(new JobParameters(null,
                null, id, null, null, null, 0, false, false, false, null, null, null));
    }

    private int countRows() {
        try (Cursor cursor = mApp.getContentResolver()
                .query(StatisticContentProviderImpl.sNewUrl, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private void waitForRows(int rows) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then asserts so a timeout fails
        // showing the counts.
        for (int i = 0; i < 100 && countRows() != rows; i++) {
            Thread.sleep(100);
        }
        assertEquals(rows, countRows());
    }
}
