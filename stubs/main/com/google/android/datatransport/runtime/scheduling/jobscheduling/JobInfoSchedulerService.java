// Stand-in for Firebase datatransport's JobInfoSchedulerService; Firebase is not served by any
// registry here. There is nothing to upload, so jobs do no work.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static final String o = "JobInfoSchedulerService";

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returns false, so the job ends at once; the real service returns true.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
