/*
 * Shows a lecture's article body as HTML in a WebView inside the base fragment's asset container.
 * initializeAsset finds and sets up the view, addAsset loads the HTML once, guarded by
 * isAssetPrepared, and destroyAsset tears the view down. The playback callbacks do nothing, since
 * an article has no timeline.
 */
package com.veltaren.android.lecture;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.veltaren.android.R;
import com.veltaren.android.helper.L;
import com.veltaren.android.job.LectureMarkCompleteJob;
import com.veltaren.android.util.GenericWebViewClient;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment representing the article asset view.
 */
public class ArticleLectureFragment extends BaseLectureFragment {

    WebView webView;
    static {
        // Runs when the class is initialized and maps the "Article" asset type to this fragment in
        // the factory.
        LectureFragmentFactory.registerAssetView("Article", ArticleLectureFragment.class);
    }

    @Override
    int getContentLayoutId() {
        return R.layout.asset_article_view;
    }

    @Override
    void onAssetViewCreated(View view, Bundle savedInstanceState) {
        initializeAsset();
    }

    @Override
    public boolean isAssetPlaying() {
        // An article is always reported as playing, at position 0.
        return true;
    }

    @Override
    public int getAssetPosition() {
        return 0;
    }

    @Override
    public void initializeAsset() {
        // Must run before addAsset, which does nothing while webView is null.
        webView = mAssetViewGroup.findViewById(R.id.assetArticleWebView);
        webView.setWebViewClient(new GenericWebViewClient());
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
        webView.getSettings().setAllowFileAccess(true);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The lecture title is shown again only on finger lift, in landscape, while the
                // action bar background is hidden; returning false leaves the event unconsumed, so
                // the WebView still gets it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if(getUserSharedPreferences().getInt("com.veltaren.android.sa.freeGospelPianoLesso.user.lecture_orientation", Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE && mLectureActionBarBg.getVisibility() == View.GONE ) {
                        showLandscapeLectureTitle();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void addAsset() {
        if(mLecture != null && webView != null && !isAssetPrepared) {
            try {
                String embed = mLecture.getAsset().getArticleBodyHTML();
                if(StringUtils.isBlank(embed)) {
                    embed = getString(R.string.no_content_for_article);
                }
                // The prepended style keeps images to at most 90% of the page width.
                embed = "<style>img { max-width:90%; }</style>" + embed;

                webView.loadDataWithBaseURL(null, embed, "text/html", "utf-8", null);
            } catch(Throwable ex) {
                L.e(ex);
            }
            // Set even when loading threw, so later calls never try to load the article again.
            isAssetPrepared = true;
        }
    }

    @Override
    public void startAsset() {

    }

    @Override
    public void stopAsset() {
    }

    @Override
    public void releaseAsset() {
    }

    @Override
    public void destroyAsset() {
        // The view is detached from its parent and its client is cleared before destroy() is
        // called.
        mAssetViewGroup.removeView(webView);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    void orientationUpdated(int newOrientation) {
        webView.setLayoutParams(getAssetContainerLayoutParams(webView));
    }

    @Override
    BaseLectureFragment.ProgressResponse getCurrentProgress() {
        // Asking for progress marks the article complete: each call queues a completion job and
        // reports progress as 1 of 1.
        jobExecuter.addJob(new LectureMarkCompleteJob(mLecture, true));
        return new BaseLectureFragment.ProgressResponse(false, 1, 1);
    }
}
