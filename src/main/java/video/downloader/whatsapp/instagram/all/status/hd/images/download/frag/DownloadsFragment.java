/*
 * Drives the Downloads screen: three child fragments (in progress, finished, vault) share one
 * container and are shown or hidden, under a header with delete, select-all, grid/list and vault
 * buttons. onViewCreated builds the children and tabs, passes this fragment to a separate listener
 * class for each button and the tab bar, and selects the finished tab. The state those listeners
 * work with sits in the public boolean fields and currentTab. vaultUnlocked decides whether button
 * visibility follows the vault's items or AppUtils.hasDownloads. For the PIN, onViewCreated sets
 * "ShouldAskPin", onResume on tab 2 starts SetPinActivity in verify mode when a PIN is stored, and
 * an OK result clears the flag and selects the vault tab.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.download.frag;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;

import helper.common.utils.CommonUtils;

import app.download.progress.DeleteModeClickListener;
import app.download.progress.DownloadsTabListener;
import app.download.progress.GridListToggleListener;
import app.download.progress.SelectAllClickListener;
import app.download.progress.VaultLockClickListener;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;

public class DownloadsFragment extends MainFragment implements MainActivity.BackAction {

    public TextView title;
    public ImageView deleteButton;
    public ImageView gridToggleButton;
    public Activity activity;
    public ImageView vaultButton;
    public ImageView selectAllButton;
    public TabLayout tabLayout;
    public FragmentManager fragmentManager;
    public DownloadsInProgress progressFragment;
    public DownloadsCompleted completedFragment;
    public VaultFragment vaultFragment;
    /**
     * Screen state kept as public fields; deleteMode and pendingDelete are cleared together by
     * exitDeleteMode.
     */
    public boolean deleteMode = false;
    public boolean pendingDelete = false;
    public boolean vaultUnlocked = false;
    public boolean allSelected = false;
    /**
     * Request code for the PIN check, matched again in onActivityResult.
     */
    public int pinRequestCode = 1212;
    /**
     * Starts at 1, the finished tab that onViewCreated selects; tab 2 is the vault.
     */
    public int currentTab = 1;

    @Override
    public void perform() {
        try {
            if (deleteMode) {
                exitDeleteMode();
            } else

                getMainActivity().bottomNav.setSelectedItemId(R.id.navigation_home);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Select-all is GONE while the others are INVISIBLE, so only the others keep their space in
     * the header.
     */
    public void hideActionButtons() {
        try {
            deleteButton.setVisibility(View.INVISIBLE);
            gridToggleButton.setVisibility(View.INVISIBLE);
            selectAllButton.setVisibility(View.GONE);
            vaultButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the title, both flags and the button icons, then takes whichever list is current
     * (vault when unlocked, downloads otherwise) out of selection mode and clears its selection.
     * Delete and vault buttons show only when that list has something, and the grid toggle is
     * hidden while the vault is unlocked.
     */
    public final void exitDeleteMode() {
        try {
            updateSelectedCount(0);
            deleteMode = false;
            pendingDelete = false;
            deleteButton.setImageResource(R.drawable.ic_delete);
            int resId = vaultUnlocked ? R.drawable.ic_unlock : R.drawable.ic_vault;
            vaultButton.setImageResource(resId);
            selectAllButton.setVisibility(View.GONE);

            if (vaultUnlocked) {
                gridToggleButton.setVisibility(View.INVISIBLE);
                boolean showVault = vaultFragment.adapter.items.size() > 0;
                deleteButton.setVisibility(showVault ? View.VISIBLE : View.INVISIBLE);
                vaultButton.setVisibility(showVault ? View.VISIBLE : View.INVISIBLE);
                vaultFragment.adapter.setSelectionMode(false, false);
                vaultFragment.setAllSelected(false);

            } else {
                boolean showDownload = AppUtils.hasDownloads(getActivity());
                deleteButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                vaultButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                gridToggleButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                // Caught on its own so that the setAllSelected call below still runs.
                try {
                    completedFragment.content.adapter.setSelectionMode(false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                completedFragment.setAllSelected(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only asks when a non-empty "VaultPin" is stored; with no PIN the flag is ignored and the
     * answer is false.
     */
    public boolean shouldAskPin() {
        if (PrefsManager.getInstance().prefs.getString("VaultPin", "").length() > 0) {
            return PrefsManager.getInstance().getBoolean("ShouldAskPin");
        }
        return false;
    }

    /**
     * Unlike updateVaultButtons, this leaves the vault button alone when the vault is unlocked and
     * always shows the grid toggle.
     */
    public void showDownloadActions() {
        try {
            if (vaultUnlocked) {
                boolean showVault = vaultFragment.adapter.items.size() > 0;
                deleteButton.setVisibility(showVault ? View.VISIBLE : View.INVISIBLE);


            } else {
                boolean showDownload = AppUtils.hasDownloads(getActivity());
                deleteButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                vaultButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);

            }
            deleteButton.setImageResource(R.drawable.ic_delete);
            gridToggleButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets visibility and icons of the delete and vault buttons for the current mode; the vault
     * icon shows unlocked or locked to match vaultUnlocked.
     */
    public void updateVaultButtons() {
        try {
            if (vaultUnlocked) {
                boolean showVault = vaultFragment.adapter.items.size() > 0;
                deleteButton.setVisibility(showVault ? View.VISIBLE : View.INVISIBLE);
                vaultButton.setVisibility(showVault ? View.VISIBLE : View.INVISIBLE);

            } else {
                boolean showDownload = AppUtils.hasDownloads(getActivity());
                deleteButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                vaultButton.setVisibility(showDownload ? View.VISIBLE : View.INVISIBLE);
                gridToggleButton.setVisibility(View.VISIBLE);
            }

            deleteButton.setImageResource(R.drawable.ic_delete);
            int resId = vaultUnlocked ? R.drawable.ic_unlock : R.drawable.ic_vault;
            vaultButton.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive count gives, say, "3 " followed by the selected label; zero or less restores the
     * Downloads title.
     */
    public void updateSelectedCount(int count) {
        if (count > 0) {
            title.setText(count + " " + getString(R.string.selected));
        } else {
            title.setText(getString(R.string.downloads));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pinRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                PrefsManager.getInstance().putBoolean("ShouldAskPin", Boolean.FALSE);
                tabLayout.getTabAt(2).select();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }


    @Override
    public void onDestroy() {
        try {
            // Looks up the "Downloads" tag in this fragment's own manager and removes what it
            // finds before the fragment is destroyed.
            Fragment downloadsFragment = getFragmentManager().findFragmentByTag("Downloads");

            if (downloadsFragment != null) {
                getFragmentManager().beginTransaction().remove(downloadsFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so returning to the screen while the vault tab is current
        // brings up the PIN check again.
        if (this.currentTab == 2 && this.shouldAskPin()) {
            Intent intent = (new Intent(getActivity(), SetPinActivity.class))
                    .putExtra("isVerify", true);
            startActivityForResult(intent, this.pinRequestCode);
        }
    }

    /**
     * The activity given here is only handed on to DownloadsInProgress; a fragment built with the
     * no-argument constructor passes null.
     */
    public DownloadsFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The platform uses this public no-argument constructor when it recreates the fragment, and
     * then activity stays null.
     */
    public DownloadsFragment() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fresh child fragments are created on each call and assigned here, replacing any earlier
        // references.
        this.completedFragment = new DownloadsCompleted();
        this.progressFragment = new DownloadsInProgress(activity);
        this.vaultFragment = new VaultFragment();
        fragmentManager = getChildFragmentManager();
        CommonUtils.addFragmentSilently(fragmentManager, progressFragment, R.id.fragmentContainer, "Progress");
        CommonUtils.addFragmentSilently(fragmentManager, completedFragment, R.id.fragmentContainer, "Finished");
        CommonUtils.addFragmentSilently(fragmentManager, vaultFragment, R.id.fragmentContainer, "Vault");
        // All three share one container; hiding two leaves only the finished list visible,
        // matching the tab selected below.
        CommonUtils.hideFragment(fragmentManager, vaultFragment);
        CommonUtils.hideFragment(fragmentManager, progressFragment);
        CommonUtils.showFragment(fragmentManager, completedFragment);

        selectAllButton = ((ImageView) getView().findViewById(R.id.ivSelectAll));
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));

        gridToggleButton = ((ImageView) getView().findViewById(R.id.ivGridTileView));
        gridToggleButton.setOnClickListener(new GridListToggleListener(this));
        // The icon shows the mode a tap switches to: grid mode (0) shows the list icon.
        gridToggleButton.setImageResource(PrefsManager.getInstance().prefs.getInt("GridOrList", 0) == 0 ? R.drawable.ic_list : R.drawable.ic_photo_grid);


        CommonUtils.applyHeaderColor(getActivity(), getView().findViewById(R.id.head));
        getView().findViewById(R.id.imBack).setVisibility(View.INVISIBLE);
        title = getView().findViewById(R.id.tvTitle);
        title.setText(getString(R.string.downloads));
        vaultButton = getView().findViewById(R.id.ivVault);
        vaultButton.setOnClickListener(new VaultLockClickListener(this));

        deleteButton = getView().findViewById(R.id.btn_delete_history);
        deleteButton.setOnClickListener(new DeleteModeClickListener(this));
        // Registers this fragment as the app-wide callback held by AppController.
        AppController.instance.mainActivityCallback = this;
        // The vault asks for the PIN again each time the Downloads screen opens.
        PrefsManager.getInstance().putBoolean("ShouldAskPin", Boolean.TRUE);

        getView().findViewById(R.id.viewSep).setBackgroundColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

        tabLayout = getView().findViewById(R.id.tabLayout);
        // Clearing first keeps repeated calls from adding a second set of tabs.
        tabLayout.removeAllTabs();
        // Unselected comes first here, so grey applies to unselected tab text and the theme colour
        // to the selected tab.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected}, // unselected
                new int[]{android.R.attr.state_selected} // selected

        };

        int[] colors = new int[]{
                Color.parseColor("#aaaaaa"),
                PrefsManager.getInstance().prefs.getInt("theme_color", 0)
        };

        ColorStateList themeTabTextColor = new ColorStateList(states, colors);

        tabLayout.setSelectedTabIndicatorColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
        tabLayout.setTabTextColors(themeTabTextColor);

        TabLayout.Tab progressTab = tabLayout.newTab();
        TabLayout.Tab finishedTab = tabLayout.newTab();
        TabLayout.Tab vaultTab = tabLayout.newTab();

        progressTab.setText(getString(R.string.progress));
        // The third argument selects a tab only when the bar is empty, so only the progress tab is
        // selected as it is added.
        tabLayout.addTab(progressTab, 0, tabLayout.getTabCount() == 0);

        finishedTab.setText(getString(R.string.finished));
        tabLayout.addTab(finishedTab, 1, tabLayout.getTabCount() == 0);

        vaultTab.setText(getString(R.string.vault));
        tabLayout.addTab(vaultTab, 2, tabLayout.getTabCount() == 0);

        DownloadsTabListener tabListener = new DownloadsTabListener(this);
        // Old listeners are removed so that exactly one DownloadsTabListener reacts to tab
        // changes.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(tabListener);

        // Moves the selection from progress to finished, the tab shown by default.
        tabLayout.getTabAt(1).select();

        // The vault showcase only appears when there are downloads to move into it.
        if (AppUtils.hasDownloads(getActivity())) {
            AppUtils.showShowcase(getActivity(), false, 1000, "VAULT_ICON", vaultButton, getString(R.string.media_vault), getString(R.string.showcase_vault), getString(R.string.showcase_got_it), null);
        }
    }


}
