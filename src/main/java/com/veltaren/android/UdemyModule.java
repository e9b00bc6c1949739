/*
 * Supplies the Dagger 1 graph with three things: the application itself, one shared REST client
 * for the configured API URL, and the default event bus.
 */
package com.veltaren.android;

import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.lecture.ArticleLectureFragment;

import dagger.Module;
import dagger.Provides;
import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

/**
 * Dagger 1 will not inject members of a class that is not named here. Every object passed to
 * inject must therefore have its runtime class in this list.
 */
@Module(injects = {MainActivity.class, ArticleLectureFragment.class, UpdateMyCourses.class,
        SendUpdateLoggedInUserJob.class, GetFraudUserJob.class, LectureMarkCompleteJob.class})
public class UdemyModule {

    private final UdemyApplication udemyApplication;

    public UdemyModule(UdemyApplication udemyApplication) {
        this.udemyApplication = udemyApplication;
    }

    @Provides
    UdemyApplication provideUdemyApplication() {
        return udemyApplication;
    }

    // @Singleton gives one client for the graph's life. Its interceptor reads the token at each
    // request, so a later token change needs no new client.
    @Provides
    @Singleton
    UdemyAPI.UdemyAPIClient provideUdemyAPIClient() {
        return UdemyAPI.create(udemyApplication.getString(R.string.api_url));
    }

    @Provides
    EventBus provideEventBus() {
        return EventBus.getDefault();
    }
}
