/*
 * Base for the app's queue jobs. Each job declares a priority for JobExecuter and can check
 * whether a failure was a 405 answer.
 */
package com.veltaren.android.job;

import com.path.android.jobqueue.BaseJob;

import retrofit.RetrofitError;

public abstract class UdemyBaseJob extends BaseJob {

    // The ordinal is the queue priority.
    public enum Priority {
        SYNC, USER_FACING
    }

    protected UdemyBaseJob(boolean requiresNetwork) {
        super(requiresNetwork);
    }

    protected UdemyBaseJob(boolean requiresNetwork, String groupId) {
        super(requiresNetwork, groupId);
    }

    public abstract Priority getPriority();

    // The API answers 405 to an unauthorized request.
    protected boolean isNotAuth405Exception(Throwable throwable) {
        // A network failure carries no response and gives false. Only a response with status 405
        // gives true.
        return throwable instanceof RetrofitError && ((RetrofitError) throwable).getResponse() != null
                && ((RetrofitError) throwable).getResponse().getStatus() == 405;
    }
}
