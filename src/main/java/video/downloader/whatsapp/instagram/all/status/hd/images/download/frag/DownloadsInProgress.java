/*
 * Builds its content lazily: onCreateView gives an empty FrameLayout with a generated id, and
 * onViewCreated then adds a DownloadsInProgressContent child into it, wired to this fragment and
 * to the parent DownloadsFragment's completed tab. downloading is set by running
 * downloadsStartedTask and cleared by onDownloadStopped.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.permission.PermissionCallback;

/**
 * The Progress tab: hosts the in-progress list, tells it which fragment hears about finished
 * downloads, and keeps whether a download runs.
 */
public class DownloadsInProgress extends Fragment implements PermissionCallback {

    public Activity activity;
    public View rootView;
    public DownloadsInProgressContent content;
    public boolean downloading;

    public Runnable downloadsStartedTask = new Runnable() {
        @Override
        public void run() {
            downloading = true;
        }
    };

    public DownloadsInProgress() {
    }

    public DownloadsInProgress(Activity activity) {
        this.activity = activity;
    }

    public void onDownloadStopped() {
        downloading = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creations, so the child's container id stays the
        // same.
        if (rootView == null) {
            rootView = new FrameLayout(inflater.getContext());
            // The child transaction below needs a container id, and generateViewId gives one no
            // other generated id uses.
            rootView.setId(View.generateViewId());
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null check keeps the child from being added a second time when the view is created
        // again.
        if (content == null) {
            // The activity passed to the constructor is preferred; a fragment made through the
            // no-argument constructor, as on re-creation, falls back to its host.
            content = new DownloadsInProgressContent(activity != null ? activity : getActivity());
            content.progressFragment = this;
            // The parent is cast without a check, so this fragment must sit under a
            // DownloadsFragment; if its completedFragment is still null, both listeners are left
            // null.
            DownloadsCompleted completed = ((DownloadsFragment) getParentFragment()).completedFragment;
            content.nameChangeListener = completed;
            content.refreshListener = completed;
            getChildFragmentManager().beginTransaction().add(rootView.getId(), content, "downloadsInProgress").commit();
        }
    }
}
