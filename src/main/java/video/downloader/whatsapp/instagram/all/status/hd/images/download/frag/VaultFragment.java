/*
 * Shows the items stored in a VaultDatabase in a three-column grid and acts on them: opening one
 * (decrypt, then the viewer), deleting or restoring the selected ones, and selecting or clearing
 * all. onCreateView must run first, because it creates the database, the views and the
 * VaultAdapter that every other method uses. The fragment and its adapter share vaultItems and a
 * selectedItems map keyed by adapter position. Each change in content or selection is reported to
 * the parent DownloadsFragment, which updates its selected count and vault buttons.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.ui.adapter.VaultAdapter;
import app.data.store.VaultDatabase;
import app.model.VaultItem;
import app.util.AppUtils;
import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.VideoViewActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.model.MediaDetails;

/**
 * A simple {@link Fragment} subclass.
 */
public class VaultFragment extends MainFragment {

    public RecyclerView recyclerView;
    public VaultDatabase vault;
    /**
     * Created in the constructor and refilled in place by loadVaultItems; onCreateView passes this
     * same list object to the adapter.
     */
    public List<VaultItem> vaultItems;
    public LinearLayout emptyView;
    public TextView disclaimerView;
    /**
     * Holds the items and a selectedItems map keyed by adapter position; delete, restore and
     * select-all all sort or index by those position keys.
     */
    public VaultAdapter adapter;

    /**
     * Inflated once; a later onCreateView returns this same view tree and skips setup.
     */
    public View rootView;


    /**
     * The list must exist before onCreateView hands it to the adapter.
     */
    public VaultFragment() {
        // Required empty public constructor
        vaultItems = new ArrayList<>();
    }




    /**
     * Opens vault item position through the viewer, with path handed to both decryptFile and the
     * viewer. A path ending in ".jpg" gets the "view" message; any other path gets the "play"
     * message.
     */
    public void openItem(int position, final String path) {
        // Built here but shown only in onSubscribe, and dismissed in onError or onComplete.
        final ProgressDialog show = new ProgressDialog(getActivity());
        show.setMessage(getString(path.endsWith(".jpg") ? R.string.view_from_vault : R.string.play_from_vault));
        show.setTitle("");
        show.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        show.setCancelable(false);
        show.setCanceledOnTouchOutside(false);
        try {
            // Decrypt the vault file in the background, then open the viewer on completion
            Observable.just(position).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                // Set in onNext and read in onComplete; Observable.just emits a single value, so
                // there is one decrypt per call.
                boolean decryptFailed;

                @Override
                public void onError(Throwable th) {
                    // After an error onComplete is not called, so the viewer stays closed.
                    show.dismiss();
                }

                @Override
                public void onComplete() {
                    try {

                        AppUtils.logFirebaseEvent(getActivity(), "FeatureUsabilityItemId", "FeatureUsabilityEvent", "Vault", "Vault -> Remove");

                        show.dismiss();
                        // A file that could not be decrypted is not opened, as on an error.
                        if (decryptFailed) {
                            return;
                        }
                        // The viewer gets the decrypted path, not the item's encryptedPath.
                        Intent intent = new Intent(getActivity(), VideoViewActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("isFromVault", true);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    // Shown before any work is emitted, so the spinner covers the whole decrypt.
                    show.show();
                }

                @Override
                public void onNext(Object obj) {
                    // num is the position passed in above, used as an index into the adapter's
                    // items.
                    Integer num = (Integer) obj;
                    try {
                        // The same path later goes into the "url" extra, so the viewer opens
                        // whatever path decryptFile was given.
                        AppUtils.decryptFile(path, VaultFragment.this.adapter.items.get(num).encryptedPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        decryptFailed = true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs synchronously on the calling thread. For a selection of {1, 3}, the sorted list is [3,
     * 1]: position 3 is removed first, so position 1 still points at the same item.
     */
    public final void deleteVaultItems() {
        try {
            if (this.adapter.selectedItems.size() > 0) {
                ArrayList arrayList = new ArrayList(this.adapter.selectedItems.keySet());
                // Highest positions first so removals don't shift the remaining ones
                Collections.sort(arrayList, Collections.reverseOrder());
                for (int i = 0; i < arrayList.size(); i++) {
                    File file = new File(this.adapter.items.get((Integer) arrayList.get(i)).encryptedPath);
                    File thumbnailFile = new File(this.adapter.items.get((Integer) arrayList.get(i)).encryptedPreviewPath);
                    // The database row and list entry go once the vault file is deleted, the
                    // thumbnail with them. A failed vault-file delete leaves the thumbnail in place;
                    // the item then stays listed and selected.
                    if (AppUtils.deleteFile(file.getAbsolutePath())) {
                        AppUtils.deleteFile(thumbnailFile.getAbsolutePath());
                        this.vault.deleteVault(this.adapter.items.get((Integer) arrayList.get(i)).id);
                        String str3 = "DELETE VAULT 2: " + arrayList.get(i);
                        String str4 = this.adapter.items.get((Integer) arrayList.get(i)).originalFileName;
                        VaultAdapter vaultAdapter = this.adapter;
                        int intValue = ((Integer) arrayList.get(i)).intValue();
                        vaultAdapter.items.remove(intValue);
                        vaultAdapter.notifyItemRemoved(intValue);
                        vaultAdapter.selectedItems.remove(Integer.valueOf(intValue));
                        // Later items that failed to delete are still selected: each moves up one
                        // place, and its selection key with it.
                        for (int j = i - 1; j >= 0; j--) {
                            Integer later = (Integer) arrayList.get(j);
                            if (vaultAdapter.selectedItems.containsKey(later)) {
                                // Example: with keys sorted as [5, 2], if 5 fails to delete and 2
                                // is then removed, key 5 becomes 4 in both the map and arrayList.
                                vaultAdapter.selectedItems.put(later - 1, vaultAdapter.selectedItems.remove(later));
                                arrayList.set(j, later - 1);
                            }
                        }
                        // The adapter's onEmpty listener, defined in onCreateView, shows the empty
                        // view and refreshes the parent's buttons.
                        if (vaultAdapter.items.isEmpty()) {
                            vaultAdapter.listener.onEmpty();
                        }
                    }
                }
                ((DownloadsFragment) getParentFragment()).updateSelectedCount(this.adapter.selectedItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole database on the calling thread and needs the views and adapter from
     * onCreateView. When items exist, the empty view is hidden and the parent refreshes its
     * buttons; when there are none, the disclaimer is hidden as well.
     */
    public void loadVaultItems() {
        try {
            this.vaultItems.clear();
            this.vaultItems.addAll(this.vault.getVaultItems());
            if (!this.vaultItems.isEmpty()) {
                this.emptyView.setVisibility(View.INVISIBLE);
                this.adapter.notifyDataSetChanged();
                ((DownloadsFragment) getParentFragment()).updateVaultButtons();
            } else {
                this.disclaimerView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
                this.adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands each selected position to adapter.deleteItem, highest first as in deleteVaultItems.
     * The values are observed on the main thread, so every deleteItem call runs there. An empty
     * selection completes at once: the dialog opens and closes and the count is updated.
     */
    public void removeAllFromVault() {
        final ProgressDialog show = new ProgressDialog(getActivity());
        show.setMessage(getString(R.string.remove_media_from_vault));
        show.setTitle("");
        show.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        show.setCancelable(false);
        show.setCanceledOnTouchOutside(false);
        try {
            ArrayList arrayList = new ArrayList(adapter.selectedItems.keySet());
            Collections.sort(arrayList, Collections.reverseOrder());
            // Converting to an Integer array lets fromArray emit the positions one by one in the
            // sorted order.
            Observable.fromArray((Integer[]) arrayList.toArray(new Integer[arrayList.size()])).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
                @Override
                public void onError(Throwable th) {
                    show.dismiss();
                }

                @Override
                public void onComplete() {
                    try {
                        ((DownloadsFragment) getParentFragment()).updateSelectedCount(VaultFragment.this.adapter.selectedItems.size());
                        show.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    show.show();
                }

                @Override
                public void onNext(Object obj) {
                    Integer num = (Integer) obj;
                    try {
                        // A failing item is only logged, and the remaining positions are still
                        // processed.
                        VaultFragment.this.adapter.deleteItem(VaultFragment.this.adapter.items.get(num), num);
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
     * Select-all puts keys 0..size-1 to their items, so for 4 items the keys are 0, 1, 2 and 3;
     * passing false only clears the map.
     */
    public void setAllSelected(boolean selected) {
        try {
            adapter.selectedItems.clear();
            if (selected) {
                for (int i = 0; i < adapter.items.size(); i++) {
                    adapter.selectedItems.put(i, adapter.items.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Keeps the instance, and with it rootView, when the activity is recreated.
        setRetainInstance(true);
        // Guards all setup, so the database, the views and the adapter are created only once per
        // instance.
        if (this.rootView == null) {
            this.vault = new VaultDatabase(getActivity());
            rootView = layoutInflater.inflate(R.layout.fragment_vault, viewGroup, false);
            this.recyclerView = this.rootView.findViewById(R.id.rvVault);
            this.emptyView = this.rootView.findViewById(R.id.layoutEmpty);
            this.disclaimerView = this.rootView.findViewById(R.id.lblVaultDisclaimer);
            this.disclaimerView.setText(Html.fromHtml(getString(R.string.vault_message)));
            // Three columns, with rows scrolling vertically.
            LinearLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.adapter = new VaultAdapter(this.vaultItems, getContext(), new VaultAdapter.VaultAdapterListener() {

                // Called by the adapter when its item list becomes empty.
                public void onEmpty() {
                    VaultFragment.this.emptyView.setVisibility(View.VISIBLE);
                    VaultFragment.this.disclaimerView.setVisibility(View.GONE);
                    ((DownloadsFragment) VaultFragment.this.getParentFragment()).updateVaultButtons();
                }

                // Builds a MediaDetails from the restored file and adds it to the top of the
                // parent's completed-downloads list.
                public void onRestored(String path) {
                    DownloadsFragment downloadsFragment = (DownloadsFragment) VaultFragment.this.getParentFragment();
                    // Sits outside the try below, so a null parent throws from here to the adapter
                    // that called onRestored.
                    Objects.requireNonNull(downloadsFragment);

                    try {
                        File file = new File(path);
                        MediaDetails downloadFile = new MediaDetails(file.getName(), file.getAbsolutePath(), AppUtils.formatFileSize(file.length()),  AppUtils.getVideoDuration(file), CommonUtils.formatDate(file.lastModified()));
                        DownloadsCompleted downloadsCompleted = downloadsFragment.completedFragment;
                        Objects.requireNonNull(downloadsCompleted);
                        try {
                            // Index 0 puts the restored file first, and the empty layout is then
                            // hidden because the list has at least one entry.
                            downloadsCompleted.content.adapter.items.add(0, downloadFile);
                            downloadsCompleted.content.adapter.notifyItemInserted(0);
                            downloadsCompleted.content.emptyLayout.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            this.recyclerView.setAdapter(this.adapter);
        }
        return this.rootView;
    }

    public void onDestroy() {
        try {
            // Removes any fragment tagged "VAULT" from the same fragment manager before the normal
            // destroy runs.
            Fragment findFragmentByTag = getFragmentManager().findFragmentByTag("VAULT");
            if (findFragmentByTag != null) {
                getFragmentManager().beginTransaction().remove(findFragmentByTag).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

}
