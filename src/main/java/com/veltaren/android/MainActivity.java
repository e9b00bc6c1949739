/*
 * Sets up the app's screen. After injection it copies the saved bearer token into the static field
 * that every API request reads. Only when that token is non-blank does it queue three background
 * jobs. It then shows the lecture passed in the intent, in a fragment chosen by the lecture's
 * asset type.
 */
package com.veltaren.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.veltaren.android.client.helper.UdemyAPIConstants;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.GetFraudUserJob;
import com.veltaren.android.job.JobExecuter;
import com.veltaren.android.job.SendUpdateLoggedInUserJob;
import com.veltaren.android.job.UpdateMyCourses;
import com.veltaren.android.lecture.LectureFragmentFactory;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends Activity {

    @Inject
    JobExecuter jobExecuter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((UdemyApplication) getApplication()).inject(this);

        // The login, not part of this code, stores the token and the user id.
        SharedPreferences preferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // This must run before the jobs are queued, because their requests read this static field
        // when they are sent. A missing key gives null.
        UdemyAPIConstants.bearerToken = preferences.getString("com.veltaren.android.sa.freeGospelPianoLesso.user.bearer_token", null);
        if (StringUtils.isNotBlank(UdemyAPIConstants.bearerToken)) {
            jobExecuter.addJob(new SendUpdateLoggedInUserJob());
            // A missing user id is passed on as 0.
            jobExecuter.addJob(new GetFraudUserJob(preferences.getLong("com.veltaren.android.sa.freeGospelPianoLesso.user.id", 0)));
            jobExecuter.addJob(new UpdateMyCourses());
        }

        Lecture lecture = (Lecture) getIntent().getSerializableExtra("lecture");
        // On recreation the fragment manager restores the earlier fragment itself, so adding only
        // when savedInstanceState is null avoids a second copy.
        if (lecture != null && savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, LectureFragmentFactory.newInstance(lecture)).commit();
        }
    }
}
