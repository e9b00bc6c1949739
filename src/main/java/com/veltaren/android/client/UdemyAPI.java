/*
 * Declares the REST calls as a Retrofit 1 interface and builds its implementation. Each call is
 * synchronous, runs on the caller's thread, throws RetrofitError on a failed or non-2xx answer,
 * and sends the current bearer token in an Authorization header.
 */
package com.veltaren.android.client;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.dao.model.User;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public class UdemyAPI {

    public interface UdemyAPIClient {

        @GET("/users/me")
        User getMe();

        @POST("/users/me/uservoice-sso")
        String postUserVoiceSSO();

        /**
         * Uses the same path as getMyCourses but adds page_size, so prefetchMyCourses(5) requests
         * /users/me/courses?page_size=5.
         */
        @GET("/users/me/courses")
        MyCoursesRequest prefetchMyCourses(@Query("page_size") int pageSize);

        @GET("/users/me/courses")
        MyCoursesRequest getMyCourses();

        @GET("/courses/{id}")
        Course getCourseDetails(@Path("id") Long courseId);

        @GET("/fraud-users/{id}")
        User checkFraudUser(@Path("id") Long userId);

        @POST("/lectures/{id}/complete")
        Response markLectureComplete(@Path("id") Long lectureId);
    }

    public static UdemyAPIClient create(String endpoint) {
        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The static field is read at every request, so a changed token applies to
                        // the next call. A null token is sent as the text Bearer null.
                        request.addHeader("Authorization", "Bearer " + UdemyAPIConstants.bearerToken);
                    }
                })
                .build()
                .create(UdemyAPIClient.class);
    }
}
