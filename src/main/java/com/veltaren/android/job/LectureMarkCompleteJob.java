/*
 * Background job that reports one lecture as completed through the API, at the lower of the two
 * queue priorities.
 */
package com.veltaren.android.job;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.Lecture;

import javax.inject.Inject;

public class LectureMarkCompleteJob extends UdemyBaseJob {

    private final Lecture lecture;

    /**
     * The field is transient, so it is never serialized with the job; the queue's injector sets it
     * instead.
     */
    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    public LectureMarkCompleteJob(Lecture lecture, boolean requiresNetwork) {
        super(requiresNetwork);
        this.lecture = lecture;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        udemyApi.markLectureComplete(lecture.getId());
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A 405 stops the retries; any other failure lets the queue run the job again.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.SYNC;
    }
}
