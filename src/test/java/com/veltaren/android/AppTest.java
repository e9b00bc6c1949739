/*
 * Robolectric tests that start a local API stub from a data file and subscribe the test to the
 * default event bus. Each test then either launches MainActivity with a token and a lecture, or
 * runs single jobs directly on the test thread. The checks cover preferences, the course database,
 * events and the stub's record of completed lectures.
 */
package com.veltaren.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.CourseModel;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.event.MyCoursesUpdatedEvent;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UdemyBaseJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.stub.ApiStub;

import de.greenrobot.event.EventBus;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String PREFIX = "com.veltaren.android.sa.freeGospelPianoLesso.";
    private final List<MyCoursesUpdatedEvent> events = new ArrayList<>();
    private final UdemyApplication app = (UdemyApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("UserInfo", 0);
    private ApiStub api;

    @Before
    public void setUp() throws Exception {
        // The stub binds a fixed port, so tearDown must stop it before the next test binds the
        // port again.
        api = new ApiStub("stubs/api-data.json");
        // EventBus 2 finds subscriber methods by the name onEvent, and register throws if the
        // object has none.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        api.stop();
    }

    public void onEvent(MyCoursesUpdatedEvent event) {
        events.add(event);
    }

    private ActivityController<MainActivity> start(String token, String articleBodyHTML) {
        // Written before the activity is built, because onCreate reads the token and the user id.
        preferences.edit().putString(PREFIX + "user.bearer_token", token).putLong(PREFIX + "user.id", 7).commit();
        // Gson reads this leniently, which allows unquoted keys and single quotes. The body is
        // placed between single quotes, so it must not contain one.
        Lecture lecture = new Gson().fromJson("{id:31,asset:{assetType:Article,articleBodyHTML:'" + articleBodyHTML + "'}}", Lecture.class);
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("lecture", lecture)).setup();
    }

    private String shownArticle(ActivityController<MainActivity> controller) {
        return shadowOf((WebView) controller.get().findViewById(R.id.assetArticleWebView)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Bypasses the job queue: the token is set, the graph fills the job's fields, and onRun runs
     * on the test thread, so its results are in place when it returns.
     */
    private void run(String token, UdemyBaseJob job) throws Throwable {
        UdemyAPIConstants.bearerToken = token;
        app.inject(job);
        job.onRun();
    }

    @Test
    public void startRefreshesUserShowsArticleAndMarksItComplete() throws Exception {
        ActivityController<MainActivity> controller = start("token-ana", "<p>Play</p>");
        assertEquals("<style>img { max-width:90%; }</style><p>Play</p>", shownArticle(controller.pause()));
        CourseModel courseModel = new CourseModel(app);
        // Jobs run on queue threads, so this polls every 100 ms for up to 10 s. Five preference
        // entries are the two keys start wrote plus the three asserted below.
        for (int i = 0; i < 100 && (preferences.getAll().size() < 5 || api.completedLectures.isEmpty() || courseModel.getMyCourses().isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(10, courseModel.getMyCourses().size());
        assertFalse(preferences.getBoolean(PREFIX + "can_buy_courses", true));
        assertEquals("ana@example.com", preferences.getString(PREFIX + "user.logged_in_user_email", null));
        assertEquals("sso-ana", preferences.getString(PREFIX + "user.logged_in_user_uservoice_sso", null));
        assertEquals("[31]", api.completedLectures.toString());
    }

    @Test
    public void blankArticleShowsFallbackAndLandscapeHidesTitleUntilTouched() {
        // A blank token makes MainActivity queue no jobs.
        ActivityController<MainActivity> controller = start("", " ");
        assertTrue(shownArticle(controller).endsWith(app.getString(R.string.no_content_for_article)));
        RuntimeEnvironment.setQualifiers("+land");
        View title = controller.configurationChange().get().findViewById(R.id.lectureActionBarBg);
        assertEquals(View.GONE, title.getVisibility());
        // An ACTION_UP touch on the article view is expected to show the title again.
        controller.get().findViewById(R.id.assetArticleWebView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void updateMyCoursesStoresOfflineReadyCoursesAndStopsOn405() throws Throwable {
        // In the preferences XML each set item is its own element, so >99< matches exactly 99 and
        // not 199. The check expects 99 to be kept and 3 to be gone.
        preferences.edit().putStringSet(PREFIX + "offline_ready", Set.of("3", "99")).commit();
        run("token-ana", new UpdateMyCourses());
        String stored = Files.readString(app.getSharedPreferencesPath("UserInfo").toPath());
        assertTrue(stored.contains(">99<") && !stored.contains(">3<"));
        assertTrue(DatabaseUtils.stringForQuery(new CourseModel(app).getReadableDatabase(), "SELECT json FROM courses", null).contains("Play along"));
        assertTrue(events.get(0).success && events.get(0).hasMore && events.get(0).length == 12);
        // The stub answers 405 to a token it does not know, and no second event may follow.
        run("unknown", new UpdateMyCourses());
        assertEquals(1, events.size());
    }

    @Test
    public void unlistedUserMayBuyAndBlankEmailIsNotStored() throws Throwable {
        // A fraud check for user 8 should leave buying allowed. Reading with a default of false
        // makes sure that value was actually written.
        run("token-ben", new GetFraudUserJob(8L));
        run("token-ben", new SendUpdateLoggedInUserJob());
        assertTrue(preferences.getBoolean(PREFIX + "can_buy_courses", false));
        assertFalse(preferences.contains(PREFIX + "user.logged_in_user_email"));
    }
}
