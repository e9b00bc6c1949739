/*
 * Fetches the logged-in user's profile and a UserVoice SSO string from the API and stores each
 * non-blank value in shared preferences through the application. The email is saved before the SSO
 * request is made, so if the second call throws, the email stays stored and the job asks to run
 * again.
 */
package com.veltaren.android.job;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SendUpdateLoggedInUserJob extends UdemyBaseJob {

    @Inject
    transient UdemyApplication udemyApplication;

    @Inject
    transient UdemyAPI.UdemyAPIClient apiClient;

    public SendUpdateLoggedInUserJob() {
        super(false);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Reruns on any throwable, with no exception for the 405 auth check that the other jobs
        // here apply.
        return true;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    public void onRun() throws Throwable {
        User loggedInUser = apiClient.getMe();
        // A null or blank email is skipped, which leaves any previously stored email in place
        // instead of overwriting it.
        if (StringUtils.isNotBlank(loggedInUser.getEmail())) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.freeGospelPianoLesso.user.logged_in_user_email", loggedInUser.getEmail());
        }

        // Make sure we have a SSO SharedPref stored
        String loggedInUserSSO = apiClient.postUserVoiceSSO();
        if(StringUtils.isNotBlank(loggedInUserSSO)) {
            udemyApplication.addToSharedPref("com.veltaren.android.sa.freeGospelPianoLesso.user.logged_in_user_uservoice_sso", loggedInUserSSO);
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
