/*
 * Runs scheduled jobs: a job with id 0 starts a StatisticsManager upload check, and any other id
 * does nothing.
 */
package com.cs.statistic.hide;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.support.annotation.RequiresApi;

import com.cs.statistic.StatisticsManager;

@RequiresApi(api = 21)
public class StatisticsJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        int id = jobParameters.getJobId();
        switch (id) {
            case 0:
                StatisticsManager.getInstance(getApplicationContext()).checkAndUploadData();
                break;
            default:
                break;
        }
        // Returning false tells the system the work ended on this call, so no jobFinished call
        // follows.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }


}
