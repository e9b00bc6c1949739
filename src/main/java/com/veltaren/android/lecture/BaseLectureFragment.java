/*
 * Shared frame for lecture screens. It reads the lecture from its arguments, inflates a common
 * layout with the title, and places the subclass's own layout in the asset container. It then
 * drives the subclass's asset hooks from the fragment lifecycle: add and start on resume, stop on
 * pause, release and destroy when the view goes.
 */
package com.veltaren.android.lecture;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltaren.android.R;
import com.veltaren.android.UdemyApplication;
import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.job.JobExecuter;

import javax.inject.Inject;

public abstract class BaseLectureFragment extends Fragment {

    @Inject
    JobExecuter jobExecuter;

    Lecture mLecture;
    ViewGroup mAssetViewGroup;
    TextView mLectureActionBarBg;
    boolean isAssetPrepared;

    abstract int getContentLayoutId();

    abstract void onAssetViewCreated(View view, Bundle savedInstanceState);

    public abstract boolean isAssetPlaying();

    public abstract int getAssetPosition();

    public abstract void initializeAsset();

    public abstract void addAsset();

    public abstract void startAsset();

    public abstract void stopAsset();

    public abstract void releaseAsset();

    public abstract void destroyAsset();

    abstract void orientationUpdated(int newOrientation);

    abstract ProgressResponse getCurrentProgress();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((UdemyApplication) getActivity().getApplication()).inject(this);
        // The arguments must hold the lecture under this key, as LectureFragmentFactory puts it.
        // Arguments survive recreation, so a restored fragment reads the lecture again.
        mLecture = (Lecture) getArguments().getSerializable("lecture");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lecture_view, container, false);
        mAssetViewGroup = view.findViewById(R.id.assetViewGroup);
        mLectureActionBarBg = view.findViewById(R.id.lectureActionBarBg);
        mLectureActionBarBg.setText(mLecture.getTitle());
        // With attachToRoot set to true, the subclass layout is added into the asset container,
        // and onAssetViewCreated then sees the full view.
        inflater.inflate(getContentLayoutId(), mAssetViewGroup, true);
        onAssetViewCreated(view, savedInstanceState);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These run on every resume, not just the first, so addAsset and startAsset are called
        // again after each pause.
        addAsset();
        startAsset();
    }

    @Override
    public void onPause() {
        stopAsset();
        getCurrentProgress();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Both run before super.onDestroyView, while the subclass's views still exist.
        releaseAsset();
        destroyAsset();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is saved on each change, so it outlives this fragment.
        getUserSharedPreferences().edit().putInt("com.veltaren.android.sa.freeGospelPianoLesso.user.lecture_orientation", newConfig.orientation).commit();
        // ORIENTATION_LANDSCAPE hides the title; portrait or undefined shows it again.
        mLectureActionBarBg.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
        orientationUpdated(newConfig.orientation);
    }

    SharedPreferences getUserSharedPreferences() {
        return getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    ViewGroup.LayoutParams getAssetContainerLayoutParams(View view) {
        // Fills the container in both directions whatever view is given; subclasses may override
        // this for other sizes.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void showLandscapeLectureTitle() {
        mLectureActionBarBg.setVisibility(View.VISIBLE);
    }

    /**
     * Snapshot of playback as a subclass reports it: whether the asset plays, its position and the
     * total.
     */
    static class ProgressResponse {

        final boolean isPlaying;
        final int position;
        final int total;

        ProgressResponse(boolean isPlaying, int position, int total) {
            this.isPlaying = isPlaying;
            this.position = position;
            this.total = total;
        }
    }
}
