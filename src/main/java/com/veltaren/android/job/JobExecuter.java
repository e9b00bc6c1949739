/*
 * Owns the single background job queue, and jobs added here run on the queue's own threads. The
 * queue hands each job to the injector, which fills the job's @Inject fields from the
 * application's graph.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;
import com.veltaren.android.UdemyApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class JobExecuter {

    private final JobManager jobManager;

    @Inject
    public JobExecuter(final UdemyApplication udemyApplication) {
        jobManager = new JobManager(udemyApplication, new Configuration.Builder(udemyApplication)
                .injector(new DependencyInjector() {
                    @Override
                    public void inject(BaseJob job) {
                        udemyApplication.inject(job);
                    }
                })
                .build());
    }

    public void addJob(UdemyBaseJob job) {
        // Returns at once. The priority is the enum ordinal, and the queue takes higher numbers
        // first, so USER_FACING (1) runs ahead of SYNC (0).
        jobManager.addJobInBackground(job.getPriority().ordinal(), job);
    }
}
