package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.dao.model.User;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import retrofit.RetrofitError;

/**
 *
 * Checks registered fraud users on the server.
 * Sets a rule if this user is in the list of likely fraud he cannot purchase any courses.
 * A 404 response means the user is not listed and may purchase courses.
 *
 */
public class GetFraudUserJob extends UdemyBaseJob {

    private Long userId;

    public GetFraudUserJob(Long userId) {
        super(true);
        this.userId = userId;
    }

    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    @Inject
    transient EventBus eventBus;

    @Inject
    transient UdemyApplication udemyApplication;

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        // Both outcomes below write to this same "UserInfo" file, so it is opened before the
        // request.
        SharedPreferences preferences = udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        try {
            User user = udemyApi.checkFraudUser(this.userId);
            if(user != null) {
                // Purchases are blocked only when the returned user's id matches the one
                // requested. A null user or a different id leaves the stored flag as it was.
                if(user.getId().longValue() == this.userId.longValue()) {
                    // we are stopping users to do purchases
                    preferences.edit().putBoolean("com.veltaren.android.sa.freeGospelPianoLesso.can_buy_courses", false).commit();
                }
            }
        } catch (Throwable throwable) {
            // Only a 404 that carries a response sets the flag to true. Other statuses, and errors
            // with no response, are swallowed without changing the flag.
            if(throwable instanceof RetrofitError) {
                RetrofitError error = (RetrofitError) throwable;
                if(error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    // we confirmed that this user is not a fraud!
                    preferences.edit().putBoolean("com.veltaren.android.sa.freeGospelPianoLesso.can_buy_courses", true).commit();
                }
            }
        }


    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Retries on any throwable except one matched by isNotAuth405Exception.
        return !isNotAuth405Exception(throwable);
    }

    @Override
    public Priority getPriority() {
        return Priority.USER_FACING;
    }
}
