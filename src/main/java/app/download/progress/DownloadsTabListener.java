/*
 * Maps the three download tabs to child fragments and records which one is active. Position 0 is
 * progress, 1 is completed and 2 is the vault. For each, the other two fragments are hidden
 * through CommonUtils and the chosen one is shown. currentTab and vaultUnlocked are written here,
 * and the delete, select-all and vault listeners read vaultUnlocked to decide which list they act
 * on. The vault tab is shown directly only when shouldAskPin returns false; otherwise PIN
 * verification is started instead.
 */
package app.download.progress;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import helper.common.utils.CommonUtils;

import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;

public class DownloadsTabListener implements TabLayout.OnTabSelectedListener {

    public final DownloadsFragment fragment;

    public DownloadsTabListener(DownloadsFragment downloadsFragment) {
        fragment = downloadsFragment;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0:
                try {
                    fragment.currentTab = 0;
                    // Clearing vaultUnlocked makes the shared delete and vault buttons act on the
                    // completed list again.
                    fragment.vaultUnlocked = false;
                    // The progress tab has no selection actions, so all action buttons are hidden
                    // rather than shown through showDownloadActions.
                    fragment.deleteButton.setVisibility(View.INVISIBLE);
                    fragment.gridToggleButton.setVisibility(View.INVISIBLE);
                    fragment.selectAllButton.setVisibility(View.GONE);
                    fragment.vaultButton.setVisibility(View.INVISIBLE);
                    CommonUtils.hideFragment(fragment.fragmentManager, fragment.vaultFragment);
                    CommonUtils.hideFragment(fragment.fragmentManager, fragment.completedFragment);
                    CommonUtils.showFragment(fragment.fragmentManager, fragment.progressFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                try {
                    fragment.currentTab = 1;
                    fragment.vaultUnlocked = false;
                    // Tabs 1 and 2 call showDownloadActions instead of hiding the buttons one by
                    // one as tab 0 does.
                    fragment.showDownloadActions();
                    CommonUtils.hideFragment(fragment.fragmentManager, fragment.vaultFragment);
                    CommonUtils.hideFragment(fragment.fragmentManager, fragment.progressFragment);
                    CommonUtils.showFragment(fragment.fragmentManager, fragment.completedFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 2:

                try {
                    if (fragment.shouldAskPin()) {
                        // Stay on the previous tab until the PIN is verified
                        fragment.tabLayout.getTabAt(fragment.currentTab).select();
                        // Launches SetPinActivity with isVerify set, under pinRequestCode.
                        // currentTab is left unchanged, so the vault is not shown on this path.
                        fragment.startActivityForResult(new Intent(fragment.getActivity(), SetPinActivity.class).putExtra("isVerify", true), fragment.pinRequestCode);
                    } else {
                        fragment.currentTab = 2;
                        // Setting vaultUnlocked here makes the delete, select-all and vault
                        // buttons target the vault list until another tab is selected.
                        fragment.vaultUnlocked = true;
                        fragment.showDownloadActions();
                        CommonUtils.hideFragment(fragment.fragmentManager, fragment.completedFragment);
                        CommonUtils.hideFragment(fragment.fragmentManager, fragment.progressFragment);
                        CommonUtils.showFragment(fragment.fragmentManager, fragment.vaultFragment);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
