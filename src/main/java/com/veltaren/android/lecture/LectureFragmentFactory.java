/*
 * Maps each asset type to the fragment class that shows it. It builds that fragment for a lecture
 * and passes the lecture as its argument.
 */
package com.veltaren.android.lecture;

import android.os.Bundle;

import com.veltaren.android.dao.model.Lecture;
import com.veltaren.android.helper.L;

import java.util.HashMap;
import java.util.Map;

public class LectureFragmentFactory {

    private static final Map<String, Class<? extends BaseLectureFragment>> assetViews = new HashMap<>();

    // Loading each fragment class runs its registration.
    static {
        try {
            // Class.forName with one argument initializes the class, so its static code runs
            // before assetViews is read.
            Class.forName(ArticleLectureFragment.class.getName());
        } catch (ClassNotFoundException e) {
            L.e(e);
        }
    }

    static void registerAssetView(String assetType, Class<? extends BaseLectureFragment> fragmentClass) {
        assetViews.put(assetType, fragmentClass);
    }

    public static BaseLectureFragment newInstance(Lecture lecture) {
        try {
            // The lecture's asset type must already be registered, and the class needs a reachable
            // no-argument constructor. Reflection failures become an unchecked
            // IllegalStateException.
            BaseLectureFragment fragment = assetViews.get(lecture.getAsset().getAssetType()).getDeclaredConstructor().newInstance();
            Bundle arguments = new Bundle();
            arguments.putSerializable("lecture", lecture);
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
