/*
 * Hosts the completed-downloads list inside a one-page ViewPager and runs bulk actions on the rows
 * selected in that list's adapter. onCreateView builds the view once, creates a
 * DownloadsCompletedContent, makes itself that fragment's listener and adds it to the pager's
 * container under a tag that onDestroy later uses to remove it. addToVault and deleteSelected both
 * take the keys of the adapter's selectedItems map and sort them highest first, so that removing
 * one row does not shift the positions still to be handled. Both finish by sending the remaining
 * selection count to the parent, which must be a DownloadsFragment. Failures anywhere are caught
 * and printed rather than thrown.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import app.ui.adapter.DownloadsAdapter;
import app.util.AppUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;

public class DownloadsCompleted extends MainFragment implements DownloadsInProgressContent.RefreshListener, DownloadsCompletedContent.DataChangeListener, DownloadsInProgressContent.NameChangeListener {

    /**
     * Built only while null; with the retained instance, later onCreateView calls return this same
     * view.
     */
    public View rootView;
    public ViewPager pager;


    /**
     * The list fragment whose adapter holds both the rows (items) and the selection map
     * (selectedItems) used by every bulk action here.
     */
    public DownloadsCompletedContent content;

    /** Progress gained or lost a file: the list reads the download folder again, as when built. */
    @Override
    public void refresh() {
        if (content != null && content.permissionHandler != null) {
            content.permissionHandler.onPermissionGranted();
        }
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onNameChanged(String name, String ext) {
        // Only shows the new name briefly; the list itself is not touched here.
        Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
    }


    /**
     * Moves each selected file to the vault behind a spinner that blocks the screen until the
     * stream ends.
     */
    public void addToVault() {

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.adding_media_to_vault));
        progressDialog.setTitle("");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot close the dialog; only onError or onComplete dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        try {
            Set key = content.adapter.selectedItems.keySet();
            ArrayList<Integer> indexes = new ArrayList<>(key);
            // Descending order means that if a move removes its row, lower positions still point
            // at the rows they were selected for. For selected {2, 5}, row 5 goes first and row 2
            // is unchanged.
            Collections.sort(indexes, Collections.reverseOrder());
            Integer[] ids = indexes.toArray(new Integer[indexes.size()]);
            // subscribeOn puts the emitting on an io thread, but observeOn delivers every onNext
            // on the main thread, so the moves run one after another on the UI thread.
            Observable.fromArray(ids).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            progressDialog.show();

                        }

                        @Override
                        public void onNext(Object o) {
                            // The observer is typed Object, so each emitted position is cast back
                            // to Integer.
                            Integer id = (Integer) o;
                            try {
                                String message = "ADD VAULT onNext: " + id;
                                content.adapter.items.get(id).getPath();
                                File f = new File(content.adapter.items.get(id).getPath());
                                content.adapter.moveToVault(f, id);
                            } catch (Exception e) {
                                // A failing item is only logged; the stream carries on with the
                                // next position.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the dialog closes, but the title count is not refreshed.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            try {
                                AppUtils.logFirebaseEvent(getActivity(), "FeatureUsabilityItemId", "FeatureUsabilityEvent", "Vault", "Vault -> Add");
                                ((DownloadsFragment) getParentFragment()).updateSelectedCount(content.adapter.selectedItems.size());
                                progressDialog.dismiss();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes each selected file from disk, highest position first. A row is removed from the
     * list, and its key from the selection map, only when AppUtils.deleteFile reports success, so
     * rows that fail stay listed and selected. Nothing happens when the selection is empty.
     */
    public final void deleteSelected() {

        try {
            if (content.adapter.selectedItems.size() > 0) {
                Set key = content.adapter.selectedItems.keySet();
                ArrayList<Integer> indexes = new ArrayList<>(key);
                Collections.sort(indexes, Collections.reverseOrder());

                for (int i = 0; i < indexes.size(); i++) {
                    String message = "DELETE: " + indexes.get(i);
                    content.adapter.items.get(indexes.get(i)).getPath();
                    File file = new File(content.adapter.items.get(indexes.get(i)).getPath());
                    if (AppUtils.deleteFile(file.getAbsolutePath())) {
                        String deletedMessage = "DELETE: " + indexes.get(i);
                        content.adapter.items.get(indexes.get(i)).getPath();
                        DownloadsAdapter adapter = content.adapter;
                        int index = indexes.get(i);
                        // index is a primitive int, so this is List.remove by position, not
                        // removal of an equal object.
                        adapter.items.remove(index);
                        adapter.notifyItemRemoved(index);
                        adapter.selectedItems.remove(Integer.valueOf(index));
                        // Later rows that failed to delete are still selected: each moves up one
                        // place, and its selection key with it.
                        for (int j = i - 1; j >= 0; j--) {
                            // Worked case: sorted keys [5, 3]; deleting 5 fails, deleting 3
                            // succeeds. Row 5 slides to 4, its selection entry is re-keyed from 5
                            // to 4 and indexes[0] becomes 4.
                            if (adapter.selectedItems.containsKey(indexes.get(j))) {
                                adapter.selectedItems.put(indexes.get(j) - 1, adapter.selectedItems.remove(indexes.get(j)));
                                indexes.set(j, indexes.get(j) - 1);
                            }
                        }
                        // Once the last row is gone the adapter's listener gets onListEmpty.
                        if (adapter.items.isEmpty()) {
                            adapter.listener.onListEmpty();
                        }
                    }

                }
                ((DownloadsFragment) getParentFragment()).updateSelectedCount(content.adapter.selectedItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the selection from scratch: it always clears, and with select true maps every
     * position 0..size-1 to its item. The full redraw then updates the checkboxes.
     */
    public void setAllSelected(boolean select) {

        try {
            content.adapter.selectedItems.clear();

            if (select) {
                for (int i = 0; i < content.adapter.items.size(); i++) {
                    content.adapter.selectedItems.put(i, content.adapter.items.get(i));
                }
            }
            content.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps rootView and content across configuration changes, so the
        // pager and content are built only once.
        this.setRetainInstance(true);

        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.downloads_c, container, false);
            this.pager = ((ViewPager) this.rootView.findViewById(R.id.completed_pager));
            this.pager.setAdapter(new ContentPagerAdapter());

            this.content = new DownloadsCompletedContent();
            this.content.listener = this;

            // The tag added here is the one onDestroy looks up to take the content fragment out
            // again.
            getFragmentManager().beginTransaction().add(this.pager.getId(), this.content, "downloadsCompleted").commit();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Removing the child by tag stops it from lingering in the fragment manager after this
            // fragment is gone.
            Fragment fragment = getFragmentManager().findFragmentByTag("downloadsCompleted");

            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager has only one page, so this always shows the list.
        this.pager.setCurrentItem(0);

    }

    /**
     * One-page adapter whose page is the content fragment itself rather than a view; that
     * fragment's view reaches the container through the transaction in onCreateView. destroyItem
     * does nothing, so the page is never torn down by the pager.
     */
    public class ContentPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return DownloadsCompleted.this.content;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches a view when that view is the fragment's own root view.
            return ((Fragment) object).getView() == view;
        }
    }
}
