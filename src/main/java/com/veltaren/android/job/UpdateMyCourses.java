/*
 * Syncs the user's enrolled-course list from the API into the local course store and announces the
 * outcome on the event bus. When the store is empty, only the first ten courses are prefetched and
 * the job reports whether more remain; otherwise it fetches the full list. When a bearer token is
 * set, the courses are written to the DB. Then, for each course id waiting in the offline_ready
 * preference that belongs to the list, the job fetches full details and saves them with the
 * curriculum. Any failure other than the 405 auth case queues a retry copy that requires the
 * network and posts a failed-update event.
 */
package com.veltaren.android.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaren.android.UdemyApplication;
import com.veltaren.android.client.UdemyAPI;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Course;
import com.veltaren.android.dao.model.MyCoursesRequest;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.event.MyCoursesZeroStateEvent;
import com.veltaren.android.helper.L;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;

public class UpdateMyCourses extends LifecycleBoundJob {


    @Inject
    transient UdemyAPI.UdemyAPIClient udemyApi;

    @Inject
    transient CourseModel courseModel;

    @Inject
    transient JobExecuter jobExecuter;

    @Inject
    transient EventBus eventBus;

    @Inject
    UdemyApplication udemyApplication;

    /**
     * Chosen at construction: the retry copy built with requiresNetwork true runs at SYNC, and the
     * public no-argument form runs at USER_FACING.
     */
    private final Priority priority;

    public UpdateMyCourses() {
        this(false);
    }

    protected UpdateMyCourses(boolean requiresNetwork) {
        super(requiresNetwork, "c");
        priority = requiresNetwork ? Priority.SYNC : Priority.USER_FACING;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return !isNotAuth405Exception(throwable);
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected void onSafeRun() throws Exception {
        // A failure event carries these starting values, -1 and false, if the throw happens before
        // the API answers.
        int length = -1;
        boolean hasMore = false;
        try {
            long bigBang = System.nanoTime();
            List<Course> courses;

            // Only prefetch a first page of My Courses when nothing is stored in the DB yet;
            // otherwise retrieve the full My Courses list.
            List<Course> dbCourses = courseModel.getMyCourses();
            if (dbCourses.size() == 0) {
                MyCoursesRequest result = udemyApi.prefetchMyCourses(10);
                courses = result.getCourses();
                // Example: a prefetch of 10 with a pagination total of 25 gives length 25 and
                // hasMore true; a total of exactly 10 leaves hasMore false.
                length = result.getPagination().getTotal();
                if (length > 10) {
                    hasMore = true;
                }
            } else {
                // Retrieve full My Courses
                MyCoursesRequest result = udemyApi.getMyCourses();
                courses = result.getCourses();
                // Here length is the count actually returned, so hasMore stays false.
                length = courses.size();
            }

            // With a blank bearer token, nothing is stored and no event of any kind is posted.
            if(!StringUtils.isBlank(UdemyAPIConstants.bearerToken)) {
                // An empty result posts only the zero-state event and leaves the stored courses as
                // they were.
                if (courses.size() == 0) {
                    eventBus.post(new MyCoursesZeroStateEvent());
                } else {
                    long afterGetCourses = System.nanoTime();
                    L.d("PERF api call took %.4f ms", (afterGetCourses - bigBang) / 1000000.0);

                    runSyncDbBlock(new Runnable() {
                        @Override
                        public void run() {
                            courseModel.setMyCourses(courses);
                        }
                    });

                    long afterSetCourses = System.nanoTime();
                    L.d("PERF writing to disk took %.4f ms", (afterSetCourses - afterGetCourses) / 1000000.0);

                    SharedPreferences userSharedPref = udemyApplication.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

                    //Setup course offline ready(download) event
                    try {
                        if (userSharedPref.contains("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready")) {
                            // Ids are turned into strings so they can be compared with the string
                            // ids kept in the preference set.
                            Set<String> myCourses = new HashSet<>();

                            for (Course c : courses) {
                                myCourses.add(c.getId().toString());
                            }

                            Set<String> offlineReady = userSharedPref.getStringSet("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready", null);

                            if (offlineReady != null && offlineReady.size() > 0) {
                                // Copied first, because the set returned by getStringSet must not
                                // be modified, and it.remove() below changes this one.
                                offlineReady = new HashSet<>(offlineReady);
                                final List<Course> currentOfflineCourses = new ArrayList<>();

                                for (Iterator<String> it = offlineReady.iterator(); it.hasNext();) {
                                    String courseId = it.next();

                                    // Ids that are not among the user's courses stay pending for a
                                    // later run.
                                    if (myCourses.contains(courseId)) {
                                        // Any failure in this block, including a non-numeric id in
                                        // Long.valueOf, goes to the catch below, which drops the
                                        // whole pending set unless the network failed.
                                        Course c = udemyApi.getCourseDetails(Long.valueOf(courseId));
                                        currentOfflineCourses.add(c);
                                        it.remove();
                                    }
                                }

                                if (currentOfflineCourses.size() > 0) {
                                    runSyncDbBlock(new Runnable() {
                                        @Override
                                        public void run() {
                                            for(Course c : currentOfflineCourses) {
                                                courseModel.setCourseWithCurriculum(c);
                                            }
                                        }
                                    });
                                }

                                // Only the ids not handled are written back. Example: pending
                                // {1,2,3} with courses {1,3} leaves {2}, and an empty remainder
                                // removes the key.
                                if (offlineReady.size() > 0) {
                                    userSharedPref.edit().putStringSet("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready", offlineReady).commit();
                                } else {
                                    userSharedPref.edit().remove("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready").commit();
                                }
                            } else {
                                userSharedPref.edit().remove("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready").commit();
                            }
                        }
                    } catch (Throwable t) {
                        L.e(t);
                        // The same rule covers a failure in the curriculum write or in saving the
                        // preference itself.
                        if (!(t instanceof RetrofitError) || ((RetrofitError) t).getKind() != RetrofitError.Kind.NETWORK) {
                            userSharedPref.edit().remove("com.veltaren.android.sa.freeGospelPianoLesso.offline_ready").commit();
                        }
                    }

                    // Posted whether the offline step succeeded or not, because its catch does not
                    // rethrow.
                    eventBus.post(new MyCoursesUpdatedEvent(true, hasMore, length));
                }
            }
        } catch (Throwable throwable) {
            L.e(throwable);
            if (!isNotAuth405Exception(throwable)) {
                // No retry is queued for the 405 auth case, the same rule shouldReRunOnThrowable
                // applies; the retry copy needs the network and runs at SYNC priority.
                jobExecuter.addJob(new UpdateMyCourses(true));
                // The event carries whatever values were set before the throw; for example, if the
                // prefetch succeeded but the DB write failed, length is the server total.
                eventBus.post(new MyCoursesUpdatedEvent(false, hasMore, length));
            }
        }

    }
}
