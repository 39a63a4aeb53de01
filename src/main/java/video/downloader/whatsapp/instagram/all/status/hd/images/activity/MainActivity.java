package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.RotationRatingBar;

import net.yslibrary.android.keyboardvisibilityevent.AutoActivityLifecycleCallback;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityLayoutListener;
import net.yslibrary.android.keyboardvisibilityevent.SimpleUnregistrar;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import app.ui.adapter.FileAdapter;
import app.ui.adapter.HistoryAdapter;
import app.ui.adapter.SearchSuggestionAdapter;
import app.ui.adapter.SideMenuAdapter;
import app.ui.adapter.TabsMenuAdapter;
import app.ui.adapter.VideoSitesAdapter;
import video.downloader.whatsapp.instagram.all.status.hd.images.browser.BrowserManager;
import app.browser.BrowserChromeClient;
import app.data.store.BookmarkDatabase;
import app.data.store.BrowserHistoryManager;
import app.data.store.BrowserTabsDatabase;
import app.data.store.SpeedDialDatabase;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.DownloadsFragment;
import video.downloader.whatsapp.instagram.all.status.hd.images.fragments.BrowserScreen;
import app.ui.listener.ActionButtonClickListener;
import app.ui.listener.ActivityHolder;
import app.ui.listener.ActivityHolderListener;
import app.ui.listener.ActivityRefCallback;
import app.ui.listener.AdLoadListener;
import app.ui.listener.AppUpdateListener;
import app.ui.listener.BookmarkClickListener;
import app.ui.listener.DialogDismissListener;
import app.ui.listener.DownloadReceiver;
import app.ui.listener.DrawerShowcaseListener;
import app.ui.listener.EmptyAdListener;
import app.ui.listener.HomeNavigationClickListener;
import app.ui.listener.MainMenuItemClickListener;
import app.ui.listener.NewTabClickListener;
import app.ui.listener.RadioCheckListener;
import app.ui.listener.RatePopupRunnable;
import app.ui.listener.RateUsReceiver;
import app.ui.listener.SuggestionItemClickListener;
import app.ui.listener.TabsMenuClickListener;
import app.ui.listener.UpdateFailureListener;
import app.ui.listener.UrlEditorActionListener;
import app.ui.listener.UrlTextWatcher;
import app.ui.listener.KeyboardMenuHider;
import app.ui.listener.LaunchWhatsAppAction;
import app.model.BrowserTabs;
import app.model.LinkInfo;
import app.model.NamedLink;
import app.model.SpeedDial;
import app.model.TabsLinks;
import app.permission.BasePermissionHandler;
import app.util.AdManager;
import app.util.AppUtils;
import app.util.PrefsManager;
import app.util.SpacingDecoration;
import helper.common.utils.CommonUtils;
import lib.prefs.store.core.PrefsStore;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BrowserChromeClient.ChromeHost {

    public static final int DEFAULT_INDEX = 0;


    public BottomNavigationView bottomNav;
    public DrawerLayout drawerLayout;
    public NavigationView leftNavView, rightNavView;
    public TextView tabCountView, rateLaterView, rateUsView, seeAllDownloadsView, seeAllHistoryView, goView, privateBrowsingLabel;
    public RotationRatingBar ratingBar;
    public LinearLayout rateUsLayout;
    public EditText feedbackEditText;
    public ImageView searchButton, searchCancelButton, homeButton, tabsButton, homeNavButton, prevButton, nextButton, menuButton;
    public RelativeLayout tabsLayout, nextPreviousLayout, nextLayout, prevLayout, recentDownloadsLayout, recentHistoryLayout;
    public View privateBrowsingIndicator;
    public LinearLayout addNewTabLayout;
    public SwitchCompat privateBrowsingSwitch;

    public RecyclerView tabsRecycler, bookmarksRecycler, sitesRecycler, recentDownloadsRecycler, historyRecycler;
    public AutoCompleteTextView searchBar;
    public ColorStateList tabTextColors;
    public AlertDialog exitDialog;

    public SpeedDialDatabase databaseHelper;
    public BookmarkDatabase bookmarksDb;
    public BrowserTabsDatabase browserTabsDb;
    public BrowserHistoryManager visitedPagesDb;

    public FragmentManager fragmentManager;
    /**
     * One BrowserManager per tab, appended in the same order as tabs; entry i is treated as the
     * browser of tabs.get(i), so currentBrowser() and every browsers.get(selectedTabIndex) call
     * rely on the two lists staying aligned.
     */
    public ArrayList<BrowserManager> browsers = new ArrayList<>();
    /**
     * Index into both tabs and browsers for the tab on screen. It is set in onCreate from the last
     * row whose is_tab_selected flag is nonzero, by addNewTab to the new last index, and from
     * saved state in onRestoreInstanceState.
     */
    public int selectedTabIndex;
    /**
     * Tag of the browser fragment on screen, formed as Browser_ plus the tab id; addNewTab hides
     * the fragment under this tag before it adds the new one.
     */
    public String selectedFragmentTag;

    public ArrayList<SpeedDial> sites = new ArrayList<>();
    public List<LinkInfo> bookmarks = new ArrayList<>();
    public List<BrowserTabs> tabs = new ArrayList<>();
    /**
     * Makes ensureBrowserFragments build the fragments only once per instance;
     * onRestoreInstanceState sets it back to false so they are built again after recreation.
     */
    public boolean browsersInitialized = false;
    /**
     * Set once the update check has started, and also on restore, so onResume calls checkAppUpdate
     * at most once and not again after a recreation.
     */
    public boolean updateChecked = false;
    public boolean isProcessing = false;

    public FirebaseAnalytics firebaseAnalytics;

    public Handler handler;

    /**
     * Bottom navigation item to select again once browser fragments exist; -1 means none. It is
     * filled from saved state and consumed, then reset, at the end of ensureBrowserFragments.
     */
    public int pendingNavItemId = -1;


    /**
     * Backing list of recentDownloadsAdapter. loadRecentDownloads clears and refills this same
     * object, so the adapter never needs a new list.
     */
    public ArrayList<File> recentDownloadFiles = new ArrayList<>();
    public FileAdapter recentDownloadsAdapter;
    public HistoryAdapter historyAdapter;


    /**
     * Link the activity was started with, taken from the intent data or else parsed from
     * EXTRA_TEXT. onResume loads it in the current tab when isWebUri accepts it and then sets it
     * to null so it loads only once.
     */
    public Uri pendingUri;

    public SideMenuAdapter bookmarksAdapter;
    public TabsMenuAdapter tabsAdapter;
    public VideoSitesAdapter sitesAdapter;

    /**
     * Backing list of historyAdapter, cleared and refilled in place by loadVisitedPages with the
     * five newest visited pages.
     */
    public List<NamedLink> visitedPages = new ArrayList<>();


    public AppUpdateManager appUpdateManager;
    public InstallStateUpdatedListener installStateListener;

    public BroadcastReceiver rateUsReceiver, downloadReceiver;
    public IntentFilter rateUsFilter, downloadFilter;

    public AdLoader adLoader;
    public NativeAd nativeAd;
    public NativeAdView nativeAdView;
    public FrameLayout nativeAdContainer;
    /**
     * File chooser callback of a web page; onActivityResult answers it for request 200 and then
     * sets it to null so it is answered once.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Receives the results forwarded from onRequestPermissionsResult, and for request 1337 from
     * onActivityResult when it also implements OnActivityResultListener; whichever handler last
     * set it gets them.
     */
    public ActivityCompat.OnRequestPermissionsResultCallback permissionCallback;

    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        /**
         * Home closes the overlays; Downloads and the feed open over the tab, each under its own
         * tag, the others being closed first.
         */
        boolean closing;

        // Always returns true, so the tapped item is shown as selected even when handling it threw
        // and only logged.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            try {
                int id = item.getItemId();
                // closing an overlay runs its back action, which may select Home again
                if (id == R.id.navigation_home && !closing) {
                    closing = true;
                    closeOpenFragments();
                    closing = false;
                } else if (id == R.id.navigation_downloads) {
                    // Downloads and the feed exclude each other: the feed is hidden, not removed,
                    // before Downloads is added.
                    closeFeedFragment();
                    // The tag check keeps a second tap on Downloads from stacking another
                    // DownloadsFragment in main_content.
                    if (fragmentManager.findFragmentByTag("Downloads") == null) {
                        fragmentManager.beginTransaction().add(R.id.main_content, new DownloadsFragment(MainActivity.this), "Downloads").commit();
                    }
                } else if (id == R.id.navigation_feed) {
                    closeDownloadsFragment();
                    // The feed is created once and afterwards only hidden and shown, so the same
                    // instance keeps its state. Hide and show do not change a fragment's
                    // lifecycle, so onResume is called here by hand to match the onPause in
                    // closeFeedFragment.
                    Fragment feed = fragmentManager.findFragmentByTag("Feed");
                    if (feed == null) {
                        fragmentManager.beginTransaction().add(R.id.main_content, new BrowserScreen(), "Feed").commit();
                    } else {
                        fragmentManager.beginTransaction().show(feed).commit();
                        feed.onResume();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Adds a page to speed dial unless a row with the same url already exists, and tells which.
     */
    public static boolean addSiteToSpeedDial(MainActivity mainActivity, String title, String mLoadingUrl) {
        // Looks for rows in the sites table with exactly this url; any match counts as already
        // present, so the title plays no part in the check.
        Cursor mCursor =
                mainActivity.databaseHelper.db.query(
                        "sites",
                        new String[]{"title", "url"},
                        "url = ?",
                        new String[]{mLoadingUrl},
                        null,
                        null,
                        null
                );
        boolean is_already_exist = false;
        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.close();
            is_already_exist = true;
        } else {
            mCursor.close();
        }
        if (!is_already_exist) {
            // New rows get dialpad 1, which onCreate reads back as the dialpad flag of each stored
            // site.
            SQLiteDatabase db = mainActivity.databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("url", mLoadingUrl);
            contentValues.put("dialpad", 1);
            db.insert("sites", null, contentValues);
            Toast.makeText(mainActivity, mainActivity.getString(R.string.site_is_added_to_speed_dial), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mainActivity, mainActivity.getString(R.string.site_is_already_added), Toast.LENGTH_SHORT).show();
        }
        // True means a row was inserted; a toast tells the user the outcome in both cases.
        return !is_already_exist;
    }

    /**
     * Shows a persistent snackbar whose action installs the update. It is called from the
     * install-state listener once the update is downloaded. Any failure only logs.
     */
    public static void showAppUpdateSnackbar(MainActivity mainActivity) {
        try {
            // Anchored to the root view of the content frame so it shows over whichever screen is
            // on top; LENGTH_INDEFINITE keeps it until the action is tapped or it is dismissed.
            Snackbar snackbar = Snackbar.make(mainActivity.findViewById(android.R.id.content).getRootView(), mainActivity.getString(R.string.new_app_is_ready), Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(mainActivity.getString(R.string.install), new ActionButtonClickListener(mainActivity));
            // The action text takes the stored theme color, the same preference that colors the
            // exit dialog's yes button and the bottom navigation.
            int selectedColor = PrefsManager.getInstance().prefs.getInt("theme_color", 0);
            snackbar.setActionTextColor(selectedColor);
            snackbar.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a full-screen translucent dialog for adding a shortcut. When the selected tab has
     * pages open and is not on the home page, the name and address are prefilled from its last
     * page and the speed-dial-or-bookmark choice is made visible. The one-element type array
     * starts as speeddial and is shared by RadioCheckListener and BookmarkClickListener, so the
     * option checked in the radio group reaches the OK handler through that array.
     */
    public static void showAddSpeedDialDialog(MainActivity mainActivity) {
        Dialog dialog = new Dialog(mainActivity, android.R.style.Theme_Light);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        dialog.getWindow().setBackgroundDrawableResource(R.color.black_transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_speed_dial);
        TextInputLayout shortcutName = dialog.findViewById(R.id.nameTextField);
        TextInputLayout shortcutAddress = dialog.findViewById(R.id.addressTextField);
        Button cancel = dialog.findViewById(R.id.btnCancel);
        Button ok = dialog.findViewById(R.id.btnOk);
        RadioGroup rgSpeedDialOrBookMark = dialog.findViewById(R.id.rgBookmarkOrSpeedDial);
        String[] type = {"speeddial"};
        try {
            // Any failure here, such as no browser at selectedTabIndex, only skips the prefill;
            // the dialog still opens with empty fields.
            if (mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.size() > 0 && !mainActivity.tabs.get(mainActivity.selectedTabIndex).currentLink.title.equals("Home Page")) {
                rgSpeedDialOrBookMark.setVisibility(View.VISIBLE);
                // The last entry of pages is taken as the page on top, and its WebView gives the
                // title and the URL below.
                shortcutName.getEditText().setText(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.get(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.size() - 1).webView.getTitle());
                shortcutAddress.getEditText().setText(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.get(mainActivity.browsers.get(mainActivity.selectedTabIndex).pages.size() - 1).webView.getUrl());
                // Clears any prefix text so nothing is shown in front of the full URL copied in.
                shortcutAddress.setPrefixText("");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        rgSpeedDialOrBookMark.setOnCheckedChangeListener(new RadioCheckListener(mainActivity, type));
        cancel.setOnClickListener(new DialogDismissListener(mainActivity, dialog));
        CommonUtils.applyButtonColor(mainActivity, ok);
        ok.setOnClickListener(new BookmarkClickListener(mainActivity, shortcutName, shortcutAddress, type, dialog));
        dialog.show();
    }

    /**
     * Hides the soft keyboard for the window that holds the search bar.
     */
    public static void hideKeyboard(MainActivity mainActivity) {
        ((InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mainActivity.searchBar.getWindowToken(), 0);
    }

    /**
     * Binds the activity's nativeAdView to the asset views inside it, fills the headline and
     * media, and sets the body and call-to-action only when the ad has them. A missing body or
     * call to action makes that view INVISIBLE, so it keeps its space in the layout. nativeAdView
     * must already be inflated and set on the activity before this runs; setNativeAd is called
     * after the views are registered and filled, and the view then replaces whatever the container
     * held.
     */
    public static void populateNativeAd(MainActivity mainActivity, FrameLayout adContainerView, NativeAd nativeAd) {
        mainActivity.nativeAdView.setMediaView(mainActivity.nativeAdView.findViewById(R.id.ad_media));
        mainActivity.nativeAdView.setHeadlineView(mainActivity.nativeAdView.findViewById(R.id.ad_headline));
        mainActivity.nativeAdView.setBodyView(mainActivity.nativeAdView.findViewById(R.id.ad_body));
        mainActivity.nativeAdView.setCallToActionView(mainActivity.nativeAdView.findViewById(R.id.ad_call_to_action));
        mainActivity.nativeAdView.setIconView(mainActivity.nativeAdView.findViewById(R.id.ad_app_icon));
        mainActivity.nativeAdView.setStarRatingView(mainActivity.nativeAdView.findViewById(R.id.ad_stars));
        mainActivity.nativeAdView.setAdvertiserView(mainActivity.nativeAdView.findViewById(R.id.ad_advertiser));

        ((TextView) mainActivity.nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        mainActivity.nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        mainActivity.nativeAdView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        if (nativeAd.getBody() == null) {
            mainActivity.nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            mainActivity.nativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) mainActivity.nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            mainActivity.nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            mainActivity.nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            CommonUtils.applyButtonColor(mainActivity, mainActivity.nativeAdView.getCallToActionView());
            ((Button) mainActivity.nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        mainActivity.nativeAdView.setNativeAd(nativeAd);
        adContainerView.removeAllViews();
        adContainerView.addView(mainActivity.nativeAdView);
    }

    /**
     * Creates one BrowserManager per stored tab, once per instance, then applies any pending
     * bottom navigation choice. Each fragment is added under Browser_ plus the tab id and
     * committed at once; the selected one becomes selectedFragmentTag and loads its page, the
     * others are hidden. A tab whose tag is already registered is skipped.
     */
    public final void ensureBrowserFragments() {
        if (!this.browsersInitialized) {
            this.browsersInitialized = true;

            for (int i = 0; i < this.tabs.size(); i++) {
                try {
                    String fragmentTag = "Browser_" + this.tabs.get(i).tabId;
                    if (this.fragmentManager.findFragmentByTag(fragmentTag) == null) {
                        BrowserManager browser = new BrowserManager(this);
                        this.fragmentManager.beginTransaction().add(browser, fragmentTag).commit();
                        this.browsers.add(browser);
                        // Runs the add at once so the fragment is attached before the hide or the
                        // page load below touches it.
                        getSupportFragmentManager().executePendingTransactions();
                        if (!this.tabs.get(i).selected) {
                            this.fragmentManager.beginTransaction().hide(browser).commit();
                        } else {
                            this.selectedFragmentTag = fragmentTag;
                            // Puts the selected tab's current link in the search bar and loads it,
                            // or shows the home page, through the fragment at selectedTabIndex.
                            loadCurrentTabPage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            getSupportFragmentManager().executePendingTransactions();
        }
        // Selecting the saved item runs navListener again, so Downloads or the feed opens again
        // after a recreation.
        if (this.pendingNavItemId >= 0) {
            this.bottomNav.setSelectedItemId(this.pendingNavItemId);
        }
        this.pendingNavItemId = -1;
    }

    /**
     * Logs a select_content analytics event for a tapped site. content_type holds the URL's host,
     * or the host, a dash and the section when section is not empty; for a URL with host h and
     * section Top it is h - Top. A URL that cannot be parsed keeps its raw text in place of the
     * host, and a null section makes the length check throw, so nothing is logged.
     */
    public void logSiteSelection(String siteName, String siteUrl, String section) {
        try {
            Bundle params = new Bundle();
            params.putString("item_id", "SITE_NAME");
            params.putString("item_name", siteName);
            if (section.length() > 0) {
                StringBuilder sb = new StringBuilder();
                try {
                    siteUrl = new URL(siteUrl).getHost();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                sb.append(siteUrl);
                sb.append(" - ");
                sb.append(section);
                siteUrl = sb.toString();
            } else {
                try {
                    siteUrl = new URL(siteUrl).getHost();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            params.putString("content_type", siteUrl);
            this.firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Prepares the selected tab for a new navigation: links after the current one are deleted from
     * tab_links, which drops forward history, and the tab is read back from the database so tabs
     * holds fresh links. A tab on the home page also has its browser prepared. Callers run this
     * before loadSearchQuery.
     */
    public final void updateCurrentTab() {
        try {
            this.browserTabsDb.deleteLinksAfter(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition).id);
            if (this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                currentBrowser().prepareBrowser();
            }
            List<BrowserTabs> list = this.tabs;
            int i = this.selectedTabIndex;
            // Replaces the in-memory tab with the stored copy at the same index, so only that item
            // of the tab drawer needs refreshing.
            list.set(i, this.browserTabsDb.getTab(list.get(i).tabId));
            this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes Downloads and the feed, then shows and resumes the selected tab's browser, or shows
     * the home page when the tab is on it.
     */
    public final void refreshCurrentTab() {
        try {
            closeOpenFragments();
            if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                this.browsers.get(this.selectedTabIndex).showBrowser();
                this.browsers.get(this.selectedTabIndex).resumeBrowser();
            } else {
                showHomePage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a yes/no exit prompt unless one is already showing and hands it to
     * AdManager.showInterstitialOrDialog. Yes runs the platform's back handling and then
     * finishAffinity, which finishes this activity and those below it in the task.
     */
    public final void showExitDialog() {
        try {
            if (this.exitDialog == null || !this.exitDialog.isShowing()) {
                this.exitDialog = new AlertDialog.Builder(this).setTitle("").setMessage(getString(R.string.are_you_sure_you_want_to_exit)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Calls the superclass back handling, not this class's override, so the
                        // exit prompt is not asked for again.
                        MainActivity.super.onBackPressed();
                        MainActivity.this.finishAffinity();
                    }
                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

                this.exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // An AlertDialog's buttons only exist once it is shown, so their styling
                        // waits for onShow.
                        MainActivity.this.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                        MainActivity.this.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);


                        MainActivity.this.exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getColor(R.color.dark_gray));
                        MainActivity.this.exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                    }
                });
                AdManager.showInterstitialOrDialog(this, this.exitDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no methods; OpenSiteShowcaseListener implements it and is the listener passed to
     * AppUtils.showShowcase.
     */
    public interface ShowcaseListener {
    }

    /** The first tutorial step's listener: its dismissal chains the step over the sites grid. */
    public static class OpenSiteShowcaseListener implements ShowcaseListener {
        public final MainActivity mainActivity;

        public OpenSiteShowcaseListener(MainActivity mainActivity) {
            this.mainActivity = mainActivity;
        }
    }

    /**
     * The speed-dial grid's listener: a site opens in the current tab, WhatsApp opens the status
     * saver once storage may be read, and the add tile opens the add dialog.
     */
    public static class MainActivityListener implements VideoSitesAdapter.VideoSitesListener {
        public final MainActivity activity;

        public MainActivityListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSiteClicked(SpeedDial site) {
            // The add tile is recognised by its icon rather than its title; stored sites use
            // ic_speed_dial, so none of them can match.
            if (site.icon == R.drawable.ic_add) {
                showAddSpeedDialDialog(activity);
            } else if (site.url.isEmpty()) {
                // An empty url marks the status saver tile. The add tile also has an empty url but
                // is caught by the icon test above, so the order of these two tests matters.
                new LaunchWhatsAppAction(this, activity).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
            } else {
                // The URL goes into the search bar because loadSearchQuery reads its text;
                // updateCurrentTab runs first to drop the tab's forward links.
                activity.searchBar.setText(site.url);
                activity.updateCurrentTab();
                activity.loadSearchQuery();
                activity.logSiteSelection(site.title, site.url, "");
            }
        }
    }

    /**
     * Starts the tutorial anchored on the tabs layout; called when the activity was started after
     * a language change and when storage permission is denied. Any failure only logs.
     */
    public void showShowcaseTutorial() {
        try {
            AppUtils.showShowcase(this, false, 1000, "OPEN_LEFT_MENU", this.tabsLayout, getString(R.string.browser_tabs), getString(R.string.showcase_left_menu), getString(R.string.showcase_got_it), new OpenSiteShowcaseListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers installStateListener first and then asks for AppUpdateInfo. Success and failure go
     * to AppUpdateListener and UpdateFailureListener on the main thread through
     * TaskExecutors.MAIN_THREAD, so they may touch views. onStop unregisters the listener when
     * finishing, and the listener also removes itself once INSTALLED is reported.
     */
    public void checkAppUpdate() {
        try {
            this.appUpdateManager = AppUpdateManagerFactory.create(this);
            this.installStateListener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(@NonNull InstallState installState) {
                    // DOWNLOADED shows the install snackbar; INSTALLED unregisters this
                    // listener. Other states are ignored.
                    if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                        showAppUpdateSnackbar(MainActivity.this);
                    } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                        try {
                            if (MainActivity.this.appUpdateManager != null) {
                                MainActivity.this.appUpdateManager.unregisterListener(MainActivity.this.installStateListener);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            this.appUpdateManager.registerListener(this.installStateListener);
            Task<AppUpdateInfo> appUpdateInfoTask = this.appUpdateManager.getAppUpdateInfo();

            AppUpdateListener successListener = new AppUpdateListener(this);

            Executor executor = TaskExecutors.MAIN_THREAD;
            appUpdateInfoTask.addOnSuccessListener(executor, successListener);
            appUpdateInfoTask.addOnFailureListener(executor, new UpdateFailureListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the number of open tabs on the tab button; failures only log.
     */
    public void updateTabCount() {
        try {
            this.tabCountView.setText(String.valueOf(this.tabs.size()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the selected tab one link back. The browser is told to leave the current page first,
     * then the earlier link is marked selected in tab_links and mirrored in memory as
     * currentPosition and currentLink. A Home Page entry shows the home page; any other link goes
     * into the search bar and is either loaded into an empty browser or the existing browser is
     * shown and resumed. At position 0 the exit prompt is shown instead.
     */
    public void goToPreviousPage() {
        try {
            if (this.tabs.get(this.selectedTabIndex).currentPosition > 0) {
                if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                    currentBrowser().leavePage();
                }
                this.browserTabsDb.selectTabLink(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition - 1).id);
                this.tabs.get(this.selectedTabIndex).currentPosition = this.tabs.get(this.selectedTabIndex).currentPosition - 1;
                this.tabs.get(this.selectedTabIndex).currentLink = this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition);
                this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
                if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                    searchBar.setText(this.tabs.get(this.selectedTabIndex).currentLink.link);
                    // An empty or null pages list means the browser holds nothing to show, so the
                    // link is loaded again through loadHistoryUrl.
                    if (this.browsers.get(this.selectedTabIndex).pages == null || this.browsers.get(this.selectedTabIndex).pages.size() == 0) {
                        currentBrowser().loadHistoryUrl(this.tabs.get(this.selectedTabIndex).currentLink.link);
                    } else {
                        this.browsers.get(this.selectedTabIndex).showBrowser();
                        this.browsers.get(this.selectedTabIndex).resumeBrowser();
                    }
                } else {
                    showHomePage();
                }
                closeOpenFragments();
            } else {
                showExitDialog();
            }
            // Runs on both paths so the buttons follow the new position; at position 0 they stay
            // as they were.
            updateNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the base context in the saved language before the activity uses it, so resources
     * resolve in that locale; an empty stored code falls back to en. If reading the preference or
     * setting the locale throws, the context passed in is attached unchanged.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        try {
            String lCode = PrefsManager.getInstance().prefs.getString("selectedLanguageCode", "");

            if (lCode.length() == 0) {
                lCode = "en";
            }
            newBase = CommonUtils.setLocale(newBase, lCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.attachBaseContext(newBase);
    }



    /**
     * Opens a new tab on the home page, as long as fewer than 10 tabs exist; at 10 the call does
     * nothing. It clears every stored tab's selected flag, inserts a selected browser_tabs row and
     * a Home Page row in tab_links, and mirrors both in a BrowserTabs added at the end of tabs.
     * The old browser is hidden, selectedTabIndex moves to the new last index, and a
     * BrowserManager tagged Browser_ plus the new row id is added, so tabs and browsers grow
     * together.
     */
    public final void addNewTab() {
        if (this.tabs.size() < 10) {
            BrowserTabs browserTab = new BrowserTabs();
            browserTab.selected = true;
            TabsLinks tabLink = new TabsLinks();
            tabLink.selected = true;
            tabLink.link = "Home Page";
            tabLink.title = "Home Page";
            browserTab.currentLink = tabLink;
            // Only one tab row may be marked selected, so all are reset before the new row is
            // inserted with the flag set.
            this.browserTabsDb.db.execSQL("UPDATE browser_tabs SET is_tab_selected = 0");
            ContentValues tabValues = new ContentValues();
            tabValues.put("is_tab_selected", "1");
            long tabId = this.browserTabsDb.db.insert("browser_tabs", null, tabValues);
            ContentValues linkValues = new ContentValues();
            linkValues.put("title", browserTab.currentLink.title);
            linkValues.put("link", browserTab.currentLink.link);
            linkValues.put("tab_id", (int) tabId);
            Date time = Calendar.getInstance().getTime();
            // Fixed-width fields from year down to milliseconds make text order match time order,
            // which onCreate relies on when it orders a tab's links by time ASC.
            linkValues.put("time", new SimpleDateFormat("yyyy MM dd HH mm ss SSS", Locale.getDefault()).format(time));
            long linkId = this.browserTabsDb.db.insert("tab_links", null, linkValues);
            browserTab.tabId = tabId;
            TabsLinks currentLink = browserTab.currentLink;
            currentLink.tabId = tabId;
            currentLink.id = linkId;
            browserTab.links.add(currentLink);
            // Clears the in-memory flags to match the UPDATE above, before the new tab, which is
            // selected, joins the list.
            clearSelectedTabFlags();
            this.tabs.add(browserTab);
            // selectedTabIndex still points at the previously shown tab here, so it is that tab's
            // browser that gets hidden.
            if (this.browsers.size() > 0) {
                this.browsers.get(this.selectedTabIndex).hideBrowser();
            }
            // With three tabs already open, for example, the new tab lands at index 3.
            this.selectedTabIndex = this.tabs.size() - 1;
            this.tabsAdapter.notifyDataSetChanged();
            try {
                if (this.fragmentManager.findFragmentByTag(this.selectedFragmentTag) != null) {
                    this.fragmentManager.beginTransaction().hide(this.fragmentManager.findFragmentByTag(this.selectedFragmentTag)).commit();
                }
                String newTag = "Browser_" + this.tabs.get(this.selectedTabIndex).tabId;
                if (this.fragmentManager.findFragmentByTag(newTag) == null) {
                    BrowserManager manager = new BrowserManager(this);
                    this.fragmentManager.beginTransaction().add(manager, newTag).commit();
                    this.browsers.add(manager);
                    this.selectedFragmentTag = "Browser_" + this.tabs.get(this.selectedTabIndex).tabId;
                }
                // Commits at once so the new fragment exists before showHomePage calls hideBrowser
                // on it.
                getSupportFragmentManager().executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
            showHomePage();
            updateNavButtons();
        }
    }

    /**
     * Sends the selected tab to the home page unless it is already there. The page is closed,
     * links after the current one are deleted, a new Home Page link is saved for the tab, and the
     * tab is read back from the database to pick up that link and its position. The nav buttons
     * are refreshed in both cases.
     */
    public final void goHome() {
        try {
            if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                currentBrowser().closePage();
                this.browserTabsDb.deleteLinksAfter(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition).id);
                TabsLinks tabLink = new TabsLinks();
                tabLink.selected = true;
                tabLink.link = "Home Page";
                tabLink.title = "Home Page";
                tabLink.tabId = this.tabs.get(this.selectedTabIndex).tabId;
                this.browserTabsDb.saveTabLink(this.tabs.get(this.selectedTabIndex).tabId, tabLink);
                List<BrowserTabs> list = this.tabs;
                int i = this.selectedTabIndex;
                list.set(i, this.browserTabsDb.getTab(list.get(i).tabId));
                this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
                showHomePage();
            }
            updateNavButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the selected tab's current link in the search bar and shows it: a browser with no pages
     * loads it through loadSearchQuery, a browser with pages is shown and resumed. A Home Page
     * link shows the home page instead.
     */
    public final void restoreSearchBarText() {
        if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
            this.searchBar.setText(this.tabs.get(this.selectedTabIndex).currentLink.link);
            if (this.browsers.get(this.selectedTabIndex).pages == null || this.browsers.get(this.selectedTabIndex).pages.size() == 0) {
                loadSearchQuery();
            } else {
                this.browsers.get(this.selectedTabIndex).showBrowser();
                this.browsers.get(this.selectedTabIndex).resumeBrowser();
            }
        } else {
            showHomePage();
        }
    }

    /**
     * Stores NightMode as yes or no, applies the matching AppCompat default night mode, and
     * restarts this activity so the whole screen is rebuilt in the new theme. The mode is chosen
     * from the stored value read back, not from the argument.
     */
    public void setNightMode(boolean isNight) {
        try {
            PrefsManager prefsManager = PrefsManager.getInstance();
            String nightMode = isNight ? "yes" : "no";
            PrefsStore preferences = prefsManager.prefs;
            PrefsStore.Editor editor = preferences.new Editor();
            editor.putString("NightMode", nightMode);
            editor.apply();
            if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("yes")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
            // A fresh MainActivity is started and this one finished; overridePendingTransition(0,
            // 0) suppresses the switch animation.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the Downloads fragment when present. Before removing it, the registered back action
     * runs and, when the tab is on a page, that tab's browser is shown and resumed again. If the
     * back action is missing or throws, that is logged and the fragment is still removed.
     */
    public final void closeDownloadsFragment() {
        try {
            Fragment downloadsFragment = this.fragmentManager.findFragmentByTag("Downloads");
            if (downloadsFragment != null) {
                try {
                    AppController appController = AppController.instance;
                    appController.mainActivityCallback.perform();
                    if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                        this.browsers.get(this.selectedTabIndex).showBrowser();
                        this.browsers.get(this.selectedTabIndex).resumeBrowser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.fragmentManager.beginTransaction().remove(downloadsFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the feed rather than removing it, so navListener can show the same instance again;
     * onPause is called by hand because hiding does not pause it. When the tab is on a page, its
     * browser is shown and resumed first.
     */
    public final void closeFeedFragment() {
        try {
            Fragment feedFragment = this.fragmentManager.findFragmentByTag("Feed");
            if (feedFragment != null) {
                try {
                    if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                        this.browsers.get(this.selectedTabIndex).showBrowser();
                        this.browsers.get(this.selectedTabIndex).resumeBrowser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                feedFragment.onPause();
                this.fragmentManager.beginTransaction().hide(feedFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1337: back from the app's settings page, opened by the permission handler that asked
        if (requestCode == 1337 && permissionCallback instanceof PreferenceManager.OnActivityResultListener) {
            ((PreferenceManager.OnActivityResultListener) permissionCallback).onActivityResult(requestCode, resultCode, data);
        }
        // Request 200 answers the web page's file chooser: on success the returned data string
        // becomes the single selected URI, on any other result null is sent. The callback is
        // cleared after answering so it is never answered twice.
        if (requestCode == 200) {
            Uri[] uris;
            if (resultCode == RESULT_OK) {
                try {
                    if (data != null && this.filePathCallback != null) {
                        try {
                            uris = new Uri[]{Uri.parse(data.getDataString())};
                        } catch (Exception e) {
                            // A result without a data string makes the parse throw, and null is
                            // sent in place of a URI.
                            uris = null;
                        }
                        this.filePathCallback.onReceiveValue(uris);
                        this.filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (this.filePathCallback != null) {
                        this.filePathCallback.onReceiveValue(null);
                        this.filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles back in this order: an open tab drawer, an open bookmark drawer, a visible feed,
     * which asks to exit, Downloads, Settings, the registered back action, then the tab's own link
     * history, and at the first link the exit prompt.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                this.drawerLayout.closeDrawer(GravityCompat.START);
            } else if (this.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                this.drawerLayout.closeDrawer(GravityCompat.END);
            } else if (this.fragmentManager.findFragmentByTag("Feed") == null || !this.fragmentManager.findFragmentByTag("Feed").isVisible()) {
                if (this.fragmentManager.findFragmentByTag("Downloads") != null) {
                    // In delete mode back is passed to the registered back action instead of
                    // leaving Downloads.
                    if (!((DownloadsFragment) this.fragmentManager.findFragmentByTag("Downloads")).deleteMode) {
                        // Selecting Home runs navListener, which closes Downloads through
                        // closeOpenFragments.
                        this.bottomNav.setSelectedItemId(R.id.navigation_home);
                    } else {
                        AppController.instance.mainActivityCallback.perform();
                    }
                } else if (this.fragmentManager.findFragmentByTag("Settings") != null) {
                    closeSettingsFragment();
                    // Shows the bottom bar and the back/forward row again once Settings is closed.
                    this.bottomNav.setVisibility(View.VISIBLE);
                    this.nextPreviousLayout.setVisibility(View.VISIBLE);
                } else {
                    // A registered back action takes priority over moving through the tab's links.
                    BackAction backAction = AppController.instance.mainActivityCallback;
                    if (backAction != null) {
                        backAction.perform();
                    } else if (this.tabs.get(this.selectedTabIndex).currentPosition > 0) {
                        this.browserTabsDb.selectTabLink(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition - 1).id);
                        this.tabs.get(this.selectedTabIndex).currentPosition = this.tabs.get(this.selectedTabIndex).currentPosition - 1;
                        this.tabs.get(this.selectedTabIndex).currentLink = this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition);
                        this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
                        if (this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                            showHomePage();
                        } else {
                            this.searchBar.setText(this.tabs.get(this.selectedTabIndex).currentLink.link);
                            // Unlike goToPreviousPage, this loads the link directly, without
                            // calling leavePage or reusing pages the browser already holds.
                            currentBrowser().loadHistoryUrl(this.tabs.get(this.selectedTabIndex).currentLink.link);
                        }
                        updateNavButtons();
                    } else {
                        showExitDialog();
                    }
                }
            } else {
                showExitDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks from the toolbar and tab controls by view id; each case returns at once,
     * so only one branch runs.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                goHome();
                return;
            case R.id.btn_menu:
                PopupMenu popup = new PopupMenu(this, view);
                popup.getMenuInflater().inflate(R.menu.home_menu, popup.getMenu());
                try {
                    // Reaches PopupMenu's private mPopup field by reflection to call
                    // setForceShowIcon(true), so item icons are shown; if the field or method is
                    // missing, the failure is logged and the menu still opens without icons.
                    for (Field field : popup.getClass().getDeclaredFields()) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class.forName(menuPopupHelper.getClass().getName()).getMethod("setForceShowIcon", Boolean.TYPE).invoke(menuPopupHelper, Boolean.TRUE);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MenuItem item = popup.getMenu().findItem(R.id.theme);
                // The theme item offers the opposite mode: the night icon and label while
                // NightMode is no, the day ones otherwise, including when it was never set.
                item.setIcon(PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no") ? R.drawable.ic_night : R.drawable.ic_day);
                item.setTitle(getString(PrefsManager.getInstance().prefs.getString("NightMode", "").equals("no") ? R.string.switch_night_mode : R.string.switch_day_mode));

                MenuItem menuItemLanguage = popup.getMenu().findItem(R.id.language);
                // Shows the saved language name, or English when none is stored.
                menuItemLanguage.setTitle(PrefsManager.getInstance().prefs.getString("selectedLanguageName", "").length() == 0 ? getString(R.string.english) : PrefsManager.getInstance().prefs.getString("selectedLanguageName", ""));
                popup.setOnMenuItemClickListener(new MainMenuItemClickListener(this));
                popup.show();
                return;
            case R.id.btn_search_cancel:
                this.searchBar.getText().clear();
                this.searchBar.requestFocus();
                return;
            case R.id.btn_tabs:
            case R.id.ivTab:
                // The tab count and the tab icon both toggle the left drawer, which holds the tab
                // list.
                if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    this.drawerLayout.closeDrawer(GravityCompat.START);
                    return;
                } else {
                    this.drawerLayout.openDrawer(GravityCompat.START);
                    return;
                }
            case R.id.ivNext:
            case R.id.layoutNext:
                try {
                    // Forward only moves when a later link exists; with 3 links, position 1 moves
                    // to 2, while position 2 only refreshes the buttons.
                    if (this.tabs.get(this.selectedTabIndex).currentPosition < this.tabs.get(this.selectedTabIndex).links.size() - 1) {
                        this.browserTabsDb.selectTabLink(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition + 1).id);
                        this.tabs.get(this.selectedTabIndex).currentPosition = this.tabs.get(this.selectedTabIndex).currentPosition + 1;
                        this.tabs.get(this.selectedTabIndex).currentLink = this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition);
                        this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
                        this.drawerLayout.closeDrawers();
                        // Selecting Home and closing overlays brings the tab back on screen before
                        // its page loads.
                        this.bottomNav.setSelectedItemId(R.id.navigation_home);
                        closeOpenFragments();
                        // Puts the new current link in the search bar and loads it, or shows the
                        // home page for a Home Page link.
                        loadCurrentTabPage();
                    }
                    updateNavButtons();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.ivPrev:
            case R.id.layoutPrevious:
                try {
                    // Overlays are closed first, even at position 0 where nothing else happens.
                    closeOpenFragments();
                    if (this.tabs.get(this.selectedTabIndex).currentPosition > 0) {
                        this.drawerLayout.closeDrawers();
                        this.bottomNav.setSelectedItemId(R.id.navigation_home);
                        BackAction backAction = AppController.instance.mainActivityCallback;
                        if (backAction != null) {
                            backAction.perform();
                        } else {
                            this.browserTabsDb.selectTabLink(this.tabs.get(this.selectedTabIndex).tabId, this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition - 1).id);
                            this.tabs.get(this.selectedTabIndex).currentPosition = this.tabs.get(this.selectedTabIndex).currentPosition - 1;
                            this.tabs.get(this.selectedTabIndex).currentLink = this.tabs.get(this.selectedTabIndex).links.get(this.tabs.get(this.selectedTabIndex).currentPosition);
                            this.tabsAdapter.notifyItemChanged(this.selectedTabIndex);
                            // Both calls show or load the new current link; refreshCurrentTab also
                            // closes the overlays again.
                            restoreSearchBarText();
                            refreshCurrentTab();
                        }
                    }
                    updateNavButtons();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.tvGo:
                try {
                    // Go only navigates for non-blank text that differs from the tab's current
                    // link, so tapping it on the page already shown does nothing.
                    if (this.searchBar.getText().toString().trim().length() > 0 && !this.tabs.get(this.selectedTabIndex).currentLink.link.equals(this.searchBar.getText().toString().trim())) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchBar.getWindowToken(), 0);
                        updateCurrentTab();
                        loadSearchQuery();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Builds the screen in a fixed order: the ad request unless purchased, the incoming link, the
     * databases, the speed-dial list, views and listeners, bookmarks, and then tabs read from
     * browser_tabs and tab_links. Browser fragments for stored tabs are made later by
     * ensureBrowserFragments in onResume, once selectedTabIndex is known. With no stored tabs a
     * first tab is created here, and on recreation all fragments restored by the framework are
     * removed so the tab fragments can be built anew.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyNightMode(this);
        setContentView(R.layout.activity_main);
        // The native ad is requested only when the isPurchased flag is false or unset;
        // AdLoadListener receives the loaded ad.
        if (!PrefsManager.getInstance().getBoolean("isPurchased")) {
            this.adLoader = new AdLoader.Builder(this, getString(R.string.admob_native_unit_id))
                    .forNativeAd(new AdLoadListener(this))
                    .withAdListener(new EmptyAdListener(this))
                    .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

            this.adLoader.loadAd(new AdRequest.Builder().build());
        }
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Intent intent = getIntent();
        this.pendingUri = intent.getData();
        if (this.pendingUri == null) {
            try {
                // Shared text is taken as the link when there is no data URI; missing text makes
                // the parse throw, which leaves pendingUri null.
                this.pendingUri = Uri.parse(intent.getStringExtra(Intent.EXTRA_TEXT));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.databaseHelper = new SpeedDialDatabase(this);
        this.bookmarksDb = new BookmarkDatabase(this);
        this.browserTabsDb = new BrowserTabsDatabase(this);
        this.visitedPagesDb = new BrowserHistoryManager(this);
        this.fragmentManager = getSupportFragmentManager();
        this.tabsLayout = findViewById(R.id.layoutTabs);
        this.addNewTabLayout = findViewById(R.id.layoutAddNewTab);
        this.goView = findViewById(R.id.tvGo);
        this.goView.setOnClickListener(this);
        this.bottomNav = findViewById(R.id.nav_view);
        this.bottomNav.setOnNavigationItemSelectedListener(this.navListener);
        // The list is rebuilt from scratch: built-in sites first, then stored sites, then the add
        // tile last.
        this.sites.clear();
        this.sites.add(new SpeedDial("Instagram", "https://www.instagram.com/", R.drawable.ic_instagram, false));
        this.sites.add(new SpeedDial("Facebook", "https://www.facebook.com/", R.drawable.ic_facebook, false));
        this.sites.add(new SpeedDial("LinkedIn", "https://www.linkedin.com/", R.drawable.ic_linkedin, false));


        // The empty url marks this tile for MainActivityListener, which opens the status saver
        // instead of a page.
        this.sites.add(new SpeedDial("WhatsApp", "", R.drawable.whatsapp, false));

        this.sites.add(new SpeedDial("Chingari", "https://chingari.io/post/latest", R.drawable.chingari, false));
        this.sites.add(new SpeedDial("Twitter", "https://mobile.twitter.com", R.drawable.ic_twitter, false));

        // Two built-in sites are left out when the stored country is India; the check is repeated
        // for each.
        if (!PrefsManager.getInstance().prefs.getString("selectedCountry", "").equals("India")) {
            this.sites.add(new SpeedDial("Tiktok", "https://www.tiktok.com/", R.drawable.ic_tiktok, false));
        }
        this.sites.add(new SpeedDial("Veoh", "https://www.veoh.com", R.drawable.ic_veoh, false));
        this.sites.add(new SpeedDial("TeatureTube", "https://www.teachertube.com/", R.drawable.ic_teacherstube, false));
        if (!PrefsManager.getInstance().prefs.getString("selectedCountry", "").equals("India")) {
            this.sites.add(new SpeedDial("Likee", "https://likee.video/", R.drawable.ic_likee, false));
        }
        this.sites.add(new SpeedDial("ShareChat", "https://sharechat.com/", R.drawable.sharechat, false));
        this.sites.add(new SpeedDial("Trell", "https://trell.co/watch", R.drawable.ic_trell, false));
        this.sites.add(new SpeedDial("Daily Motion", "https://www.dailymotion.com", R.drawable.ic_daily_motion, false));

        List<SpeedDial> sitesList = new ArrayList<>();
        Cursor cursor = this.databaseHelper.db.query("sites", new String[]{"id", "title", "url", "dialpad"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SpeedDial site = new SpeedDial();
            site.title = cursor.getString(cursor.getColumnIndex("title"));
            site.url = cursor.getString(cursor.getColumnIndex("url"));
            // dialpad is stored as 1 for true; every stored site gets the generic speed-dial icon.
            site.dialpad = cursor.getInt(cursor.getColumnIndex("dialpad")) == 1;
            site.icon = R.drawable.ic_speed_dial;
            sitesList.add(site);
        }
        cursor.close();
        this.sites.addAll(sitesList);
        // The add tile goes last so it stays at the end of the grid; MainActivityListener
        // recognises it by ic_add.
        this.sites.add(new SpeedDial(getString(R.string.add), "", R.drawable.ic_add, false));
        this.privateBrowsingIndicator = findViewById(R.id.viewPrivateBrowsingIndicator);
        this.privateBrowsingSwitch = findViewById(R.id.browsingSwitchButton);
        this.privateBrowsingLabel = findViewById(R.id.lblPrivateBrowsing);
        // PrivateMode decides the switch, its label and the indicator bar; the listener below
        // keeps all three in step and saves each change.
        if (!PrefsManager.getInstance().getBoolean("PrivateMode")) {
            this.privateBrowsingSwitch.setChecked(false);
            this.privateBrowsingLabel.setText(getString(R.string.browse_anonymously));
            this.privateBrowsingIndicator.setVisibility(View.GONE);
        } else {
            this.privateBrowsingIndicator.setVisibility(View.VISIBLE);
            this.privateBrowsingSwitch.setChecked(true);
            this.privateBrowsingLabel.setText(getString(R.string.will_not_save));
        }

        this.privateBrowsingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefsManager.getInstance().putBoolean("PrivateMode", isChecked);
                MainActivity.this.privateBrowsingIndicator.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    MainActivity.this.privateBrowsingLabel.setText(getString(R.string.browse_anonymously));
                } else {
                    MainActivity.this.privateBrowsingLabel.setText(getString(R.string.will_not_save));
                }
            }
        });

        this.sitesRecycler = findViewById(R.id.rvSites);

        this.sitesAdapter = new VideoSitesAdapter(this, this.sites, new MainActivityListener(this));
        // A grid of five columns that scrolls vertically.
        LinearLayoutManager sitesLayoutManager = new GridLayoutManager(this, 5);
        sitesLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.sitesRecycler.setLayoutManager(sitesLayoutManager);
        this.sitesRecycler.setAdapter(this.sitesAdapter);
        this.menuButton = findViewById(R.id.btn_menu);
        this.menuButton.setOnClickListener(this);
        this.nextPreviousLayout = findViewById(R.id.layoutNextPrevious);
        this.prevLayout = findViewById(R.id.layoutPrevious);
        this.prevLayout.setOnClickListener(this);
        this.nextLayout = findViewById(R.id.layoutNext);
        this.nextLayout.setOnClickListener(this);
        this.tabCountView = findViewById(R.id.btn_tabs);
        this.tabCountView.setOnClickListener(this);
        this.tabsButton = findViewById(R.id.ivTab);
        this.tabsButton.setOnClickListener(this);
        this.rateUsLayout = findViewById(R.id.layoutRateUs);
        this.rateLaterView = findViewById(R.id.tvLater);
        this.rateUsView = findViewById(R.id.tvRateUs);
        this.feedbackEditText = findViewById(R.id.etFeedback);
        this.ratingBar = findViewById(R.id.rotationratingbar_main);
        this.ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings under 4 ask for written feedback; 4 or more hide the box.
                MainActivity.this.feedbackEditText.setVisibility(rating < 4 ? View.VISIBLE : View.GONE);
            }
        });
        this.rateUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Low ratings need stars and feedback and then open a mail draft; ratings of 4 or
                // more open the store listing instead. For example, 3 stars with empty feedback
                // shows the enter-feedback toast and sends nothing.
                if (MainActivity.this.ratingBar.getRating() < 4) {
                    if (MainActivity.this.ratingBar.getRating() <= 0.0f) {
                        AppUtils.showToast(MainActivity.this, getString(R.string.please_select_rating_stars));
                    } else if (MainActivity.this.feedbackEditText.getText().toString().trim().length() <= 0) {
                        AppUtils.showToast(MainActivity.this, getString(R.string.please_enter_feedback));
                    } else {
                        Context context = MainActivity.this;
                        String subject = MainActivity.this.getString(R.string.app_name) + " App Review & Feedback";
                        // The rating is cut to a whole number, and the body is HTML that
                        // Html.fromHtml turns into styled text.
                        String body = "Ratings: " + ((int) MainActivity.this.ratingBar.getRating()) + "<br/><br/>Feedback: " + MainActivity.this.feedbackEditText.getText().toString().trim();
                        try {
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                            emailIntent.setType("message/rfc822");
                            // setPackage limits the chooser to a single mail app package.
                            emailIntent.setPackage("com.google.android.gm");
                            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_feedback)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    AppUtils.openPlayStore(MainActivity.this);
                }
            }
        });
        this.rateLaterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.rateUsLayout.setVisibility(View.GONE);
            }
        });
        this.recentDownloadsRecycler = findViewById(R.id.rvRecentDownloads);
        this.seeAllDownloadsView = findViewById(R.id.tvSeeAllRecentDownloads);
        this.seeAllDownloadsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               MainActivity.this.bottomNav.setSelectedItemId(R.id.navigation_downloads);
            }
        });
        this.recentDownloadsLayout = findViewById(R.id.layoutRecentDownloads);
        this.recentDownloadsAdapter = new FileAdapter(this, this.recentDownloadFiles, new FileAdapter.FileClickCallback() {
        });
        LinearLayoutManager recentDownloadsLayoutManager = new LinearLayoutManager(this);
        // Recent downloads scroll sideways, with dim_2 spacing between items.
        recentDownloadsLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.recentDownloadsRecycler.setLayoutManager(recentDownloadsLayoutManager);
        SpacingDecoration spacingDecoration = new SpacingDecoration(this, R.dimen.dim_2);
        this.recentDownloadsRecycler.addItemDecoration(spacingDecoration);
        this.recentDownloadsRecycler.setAdapter(this.recentDownloadsAdapter);
        this.historyRecycler = findViewById(R.id.rvRecentHistory);
        this.seeAllHistoryView = findViewById(R.id.tvSeeAllRecentHistory);
        this.seeAllHistoryView.setOnClickListener(new View.OnClickListener() {
           @Override
            public void onClick(View view) {
               Intent newIntent = new Intent(MainActivity.this, HistoryActivity.class);
               MainActivity.this.startActivity(newIntent);
           }
        });
        this.recentHistoryLayout = findViewById(R.id.layoutRecentHistory);
        this.historyAdapter = new HistoryAdapter(this.visitedPages, this, new HistoryAdapter.ItemClickCallback() {
            @Override
            public void callback(String url) {
                // Closes the suggestion dropdown, then loads a non-blank URL into the current tab
                // and closes any overlay; null or blank URLs are ignored.
                if (MainActivity.this.searchBar != null) {
                    MainActivity.this.searchBar.dismissDropDown();
                }
                if (url != null && url.trim().length() > 0) {
                    MainActivity.this.currentBrowser().loadUrl(url);
                    MainActivity.this.nextPreviousLayout.setVisibility(View.VISIBLE);
                    closeOpenFragments();
                }
            }
        });
        this.historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.historyRecycler.setAdapter(this.historyAdapter);
        this.searchCancelButton = findViewById(R.id.btn_search_cancel);
        this.searchCancelButton.setOnClickListener(this);
        this.searchButton = findViewById(R.id.btn_search);
        this.searchBar = findViewById(R.id.et_search_bar);
        // The search bar gets suggestions from SearchSuggestionAdapter, a text watcher for typing,
        // and a listener for the keyboard's action key.
        UrlTextWatcher mUrlTextWatcher = new UrlTextWatcher(this);
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter(this, new ActivityRefCallback(this));
        this.searchBar.setAdapter(adapter);
        this.searchBar.setOnItemClickListener(new SuggestionItemClickListener(this, adapter));
        this.searchBar.addTextChangedListener(mUrlTextWatcher);
        this.searchBar.setOnEditorActionListener(new UrlEditorActionListener(this));
        ImageView menuView = findViewById(R.id.btn_menu);
        menuView.setOnClickListener(this);
        View viewSeperator = findViewById(R.id.viewSeperator);
        // Handed to the keyboard visibility listener set up below, together with the menu button
        // and separator views.
        KeyboardMenuHider menuHider = new KeyboardMenuHider(this, menuView, viewSeperator);

        // Soft keyboard visibility listener; it cannot work when the window is never resized
        if ((getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
            throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
        }
        // The first child of the content frame is watched for layout changes to tell whether the
        // keyboard is open.
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        KeyboardVisibilityLayoutListener layoutListener = new KeyboardVisibilityLayoutListener(content, menuHider);
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        SimpleUnregistrar unregistrar = new SimpleUnregistrar(this, layoutListener);
        // AutoActivityLifecycleCallback removes the layout listener through unregistrar when this
        // activity is destroyed.
        getApplication().registerActivityLifecycleCallbacks(new AutoActivityLifecycleCallback(this, unregistrar));
        this.searchButton.setOnClickListener(this);

        this.homeButton = findViewById(R.id.btn_home);
        this.homeButton.setOnClickListener(this);
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.leftNavView = findViewById(R.id.nav_view_left);
        this.rightNavView = findViewById(R.id.nav_view_right_bookmarks);
        this.drawerLayout.addDrawerListener(new DrawerShowcaseListener(this));
        View viewLeftNav = this.leftNavView.getHeaderView(0);
        View viewRightNav = this.rightNavView.getHeaderView(0);
        viewRightNav.setVerticalScrollBarEnabled(false);
        viewLeftNav.setVerticalScrollBarEnabled(false);
        this.tabsRecycler = findViewById(R.id.rvTabs);
        this.tabsAdapter = new TabsMenuAdapter(this.tabs, this, new ActivityHolderListener(this));
        this.tabsRecycler.setAdapter(this.tabsAdapter);
        this.tabsRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.bookmarksRecycler = findViewById(R.id.rvBookmarks);
        this.bookmarksAdapter = new SideMenuAdapter(this.bookmarks, this, new ActivityHolder(this));
        this.bookmarksRecycler.setAdapter(this.bookmarksAdapter);
        this.bookmarksRecycler.setLayoutManager(new LinearLayoutManager(this));
        ImageView btnClose = viewLeftNav.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new TabsMenuClickListener(this, btnClose));
        this.homeNavButton = findViewById(R.id.ivHome);
        this.homeNavButton.setOnClickListener(new HomeNavigationClickListener(this));
        findViewById(R.id.ivNew).setOnClickListener(new NewTabClickListener(this));
        this.prevButton = findViewById(R.id.ivPrev);
        this.prevButton.setOnClickListener(this);
        this.nextButton = findViewById(R.id.ivNext);
        this.nextButton.setOnClickListener(this);
        loadBookmarks();
        this.tabs.clear();

        // Reads every tab, then its links ordered by time; the link with is_url_selected set
        // becomes currentLink and its row position becomes currentPosition. For example, three
        // links with the second selected give currentPosition 1.
        List<BrowserTabs> tabsList = new ArrayList<>();
        Cursor tabCursor = this.browserTabsDb.db.query("browser_tabs", new String[]{"id", "is_tab_selected"}, null, null, null, null, null);
        while (tabCursor.moveToNext()) {
            ArrayList<TabsLinks> tabLinks = new ArrayList<>();
            BrowserTabs browserTabs = new BrowserTabs();
            browserTabs.tabId = tabCursor.getInt(tabCursor.getColumnIndex("id"));
            browserTabs.selected = tabCursor.getInt(tabCursor.getColumnIndex("is_tab_selected")) != 0;
            // The tab id is appended straight into the selection text; it comes from an int
            // column, so only a number goes in.
            Cursor linkCursor = this.browserTabsDb.db.query("tab_links", new String[]{"id", "icon", "title", "link", "tab_id", "is_url_selected"}, "tab_id = " + tabCursor.getInt(tabCursor.getColumnIndex("id")), null, null, null, "time ASC");
            while (linkCursor.moveToNext()) {
                TabsLinks tabsLinks = new TabsLinks();
                tabsLinks.selected = linkCursor.getInt(linkCursor.getColumnIndex("is_url_selected")) != 0;
                tabsLinks.tabId = linkCursor.getInt(linkCursor.getColumnIndex("tab_id"));
                tabsLinks.id = linkCursor.getInt(linkCursor.getColumnIndex("id"));
                tabsLinks.link = linkCursor.getString(linkCursor.getColumnIndex("link"));
                tabsLinks.title = linkCursor.getString(linkCursor.getColumnIndex("title"));
                tabLinks.add(tabsLinks);
                if (tabsLinks.selected) {
                    browserTabs.currentLink = tabsLinks;
                    browserTabs.currentPosition = linkCursor.getPosition();
                }
            }
            linkCursor.close();
            browserTabs.links = tabLinks;
            tabsList.add(browserTabs);
        }
        tabCursor.close();
        this.tabs.addAll(tabsList);
        this.tabsAdapter.notifyDataSetChanged();
        // With no stored tabs a first home tab is created; otherwise the last tab flagged selected
        // gives the index, and 0 stays when none is flagged.
        if (this.tabs.size() == 0) {
            addNewTab();
            this.selectedTabIndex = 0;
        } else {
            for (int i = 0; i < this.tabs.size(); i++) {
                if (this.tabs.get(i).selected) {
                    this.selectedTabIndex = i;
                }
            }
        }
        updateTabCount();
        updateNavButtons();

        // A fresh start selects Home; on recreation every restored fragment is removed at once so
        // ensureBrowserFragments can build the tab fragments anew and pendingNavItemId can open
        // any overlay again.
        if (savedInstanceState == null) {
            this.bottomNav.setSelectedItemId(R.id.navigation_home);
        } else {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportFragmentManager().executePendingTransactions();
        }

        // The tutorial runs when the start intent carries isLanguageChanged.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isLanguageChanged")) {
            showShowcaseTutorial();
        }
        try {
            // The rate popup runnable is posted 60000 ms, one minute, later; onStop removes it
            // when finishing or recreating.
            if (AppUtils.shouldShowRatePopup()) {
                handler = new Handler();
                handler.postDelayed(new RatePopupRunnable(this), 60000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every permission result to permissionCallback, whichever handler last set it; if
     * none is set the call throws and is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            permissionCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after onCreate and before onResume, so the tab index and fragment tag set here override
     * those from onCreate, clearing browsersInitialized rebuilds the fragments, and setting
     * updateChecked skips a second update check.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            this.searchBar.setText(savedInstanceState.getString("searchTextBar"));
            this.selectedTabIndex = savedInstanceState.getInt("selectedTabPos");
            this.selectedFragmentTag = savedInstanceState.getString("selectedFragmentTag");
            this.updateChecked = true;
            this.browsersInitialized = false;
            this.pendingNavItemId = savedInstanceState.getInt("selectedNavigationItemId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Unchecked or unselected items are grey and checked or selected ones use the theme
            // color; the first matching state set wins.
            int[][] states = {new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_selected}, new int[]{android.R.attr.state_selected}};
            int[] colors = {Color.parseColor("#aaaaaa"), PrefsManager.getInstance().prefs.getInt("theme_color", 0), Color.parseColor("#aaaaaa"), PrefsManager.getInstance().prefs.getInt("theme_color", 0)};
            this.tabTextColors = new ColorStateList(states, colors);
            CommonUtils.applyHeaderColor(this, findViewById(R.id.head));
            CommonUtils.applyButtonColor(this, searchButton);
            CommonUtils.applyButtonColor(this, searchCancelButton);
            CommonUtils.applyButtonColor(this, searchCancelButton);
            CommonUtils.applyButtonColor(this, rateUsView);
            CommonUtils.applyButtonColor(this, goView);
            this.bottomNav.setItemTextColor(this.tabTextColors);
            this.bottomNav.setItemIconTintList(this.tabTextColors);
            ensureBrowserFragments();
            try {
                // A URI without a scheme is accepted too, so bare shared text is also loaded as a
                // link.
                if (this.pendingUri != null && isWebUri(this.pendingUri)) {
                    currentBrowser().loadUrl(this.pendingUri.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.pendingUri = null;
            // Only with a network connection; without one updateChecked stays false and a later
            // resume tries again.
            if (!this.updateChecked && AppUtils.isNetworkConnected(this)) {
                this.updateChecked = true;
                checkAppUpdate();
            }
            // The rate receiver is registered only while the stored popup count is below 3. Both
            // receivers are registered once and stay registered until onStop runs while finishing
            // or changing configuration.
            if (this.rateUsReceiver == null && PrefsManager.getInstance().prefs.getInt("RateUsPopupCount", 0) < 3) {
                this.rateUsReceiver = new RateUsReceiver(this);
                this.rateUsFilter = new IntentFilter();
                this.rateUsFilter.addAction("SHOW_RATE_POPUP");
                registerReceiver(this.rateUsReceiver, this.rateUsFilter);
            }
            if (this.downloadReceiver == null) {
                this.downloadReceiver = new DownloadReceiver(this);
                this.downloadFilter = new IntentFilter();
                this.downloadFilter.addAction("DOWNLOAD_COMPLETED");
                this.downloadFilter.addAction("WHATSAPP_MEDIA_DOWNLOADED");
                registerReceiver(this.downloadReceiver, this.downloadFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the search text, selected tab, shown fragment tag and bottom navigation item for
     * onRestoreInstanceState; super runs after the try, so a failure here still lets the framework
     * save its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            outState.putString("searchTextBar", this.searchBar.getText().toString().trim());
            outState.putInt("selectedTabPos", this.selectedTabIndex);
            outState.putString("selectedFragmentTag", this.selectedFragmentTag);
            outState.putInt("selectedNavigationItemId", this.bottomNav.getSelectedItemId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Cleanup runs when finishing, and on a configuration change, whose new instance registers the
     * receivers and posts the rate popup again. The update listener, which a recreated instance
     * does not register again, is released only when finishing.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing() || isChangingConfigurations()) {
            try {
                if (this.rateUsReceiver != null) {
                    unregisterReceiver(this.rateUsReceiver);
                    this.rateUsReceiver = null;
                }
                if (this.downloadReceiver != null) {
                    unregisterReceiver(this.downloadReceiver);
                    this.downloadReceiver = null;
                }
                try {
                    if (this.appUpdateManager != null && isFinishing()) {
                        this.appUpdateManager.unregisterListener(this.installStateListener);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (this.handler != null) {
                    // Drops the pending rate popup runnable and any other message posted to this
                    // handler.
                    this.handler.removeCallbacksAndMessages(null);
                }
                // Destroys the native ad view and hides its container; nativeAdContainer is
                // expected to be set whenever nativeAdView is.
                if (this.nativeAdView != null) {
                    this.nativeAdView.removeAllViews();
                    this.nativeAdView.destroy();
                    this.nativeAdView = null;
                    this.nativeAdContainer.setVisibility(View.GONE);
                    this.nativeAdContainer = null;
                }
                if (this.nativeAd != null) {
                    this.nativeAd.destroy();
                    this.nativeAd = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Closes Downloads, which is removed, and the feed, which is hidden, when present; Settings is
     * closed through its own path.
     */
    public final void closeOpenFragments() {
        if (this.fragmentManager.findFragmentByTag("Downloads") != null) {
            closeDownloadsFragment();
        }
        if (this.fragmentManager.findFragmentByTag("Feed") != null) {
            closeFeedFragment();
        }
    }

    /**
     * Runs the back action, shows and resumes the tab's browser when it is on a page, then removes
     * Settings; all three are in one try, so a failure stops the later steps.
     */
    public final void closeSettingsFragment() {
        try {
            Fragment settingsFragment = this.fragmentManager.findFragmentByTag("Settings");
            if (settingsFragment != null) {
                AppController.instance.mainActivityCallback.perform();
                if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                    this.browsers.get(this.selectedTabIndex).showBrowser();
                    this.browsers.get(this.selectedTabIndex).resumeBrowser();
                }
                this.fragmentManager.beginTransaction().remove(settingsFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the in-memory selected flag of every tab; addNewTab updates the table
     * separately.
     */
    public final void clearSelectedTabFlags() {

        for (int i = 0; i < this.tabs.size(); i++) {
            this.tabs.get(i).selected = false;
        }
    }

    /**
     * Enables Home only away from the home page, Back only past the first link and Forward only
     * before the last. For example, 4 links at position 3 leave Back on and Forward off, and 1
     * link at position 0 turns both off.
     */
    public final void updateNavButtons() {
        try {
            if (this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                this.homeNavButton.setEnabled(false);
                this.homeButton.setEnabled(false);
            } else {
                this.homeNavButton.setEnabled(true);
                this.homeButton.setEnabled(true);
            }
            if (this.tabs.get(this.selectedTabIndex).currentPosition == 0) {
                this.prevButton.setEnabled(false);
                this.prevLayout.setEnabled(false);
            } else {
                this.prevButton.setEnabled(true);
                this.prevLayout.setEnabled(true);
            }
            if (this.tabs.get(this.selectedTabIndex).currentPosition == this.tabs.get(this.selectedTabIndex).links.size() - 1) {
                this.nextButton.setEnabled(false);
                this.nextLayout.setEnabled(false);
                return;
            }
            this.nextButton.setEnabled(true);
            this.nextLayout.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws IndexOutOfBoundsException when browsers has no entry at selectedTabIndex, for example
     * before onResume has created the fragments.
     */
    public BrowserManager currentBrowser() {
        return this.browsers.get(this.selectedTabIndex);
    }

    /**
     * Accepts http and https in any letter case and URIs without a scheme; any other scheme, such
     * as file or content, is rejected.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Refreshes recent history and downloads, hides the tab's browser, clears the search bar and
     * closes Downloads, Settings and the feed. Everything runs in one try, so if hideBrowser
     * throws, the later steps are skipped.
     */
    public void showHomePage() {
        try {
            loadVisitedPages();
            loadRecentDownloads();
            this.browsers.get(this.selectedTabIndex).hideBrowser();
            this.searchBar.setText("");
            closeDownloadsFragment();
            closeSettingsFragment();
            closeFeedFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads bookmarks newest first into the same list the bookmark drawer's adapter holds, then
     * notifies it; only title and link are read.
     */
    public void loadBookmarks() {

        this.bookmarks.clear();


        List<LinkInfo> bookMarkList = new ArrayList<>();


        Cursor cursor = this.bookmarksDb.db.query("bookmarks", new String[]{"icon", "title", "link"}, null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            LinkInfo linkInfo = new LinkInfo();
            linkInfo.title = cursor.getString(cursor.getColumnIndex("title"));
            linkInfo.url = cursor.getString(cursor.getColumnIndex("link"));
            bookMarkList.add(linkInfo);
        }
        cursor.close();
        this.bookmarks.addAll(bookMarkList);
        this.bookmarksAdapter.notifyDataSetChanged();
    }


    /**
     * Refills visitedPages with the five newest rows of visited_pages, the LIMIT being carried in
     * the orderBy string; the history section is hidden when there are none.
     */
    public final void loadVisitedPages() {

        this.visitedPages.clear();
        List<NamedLink> itemList = this.visitedPages;


        List<NamedLink> pageList = new ArrayList<>();


        Cursor cursor = this.visitedPagesDb.db.query("visited_pages", new String[]{"title", "link"}, null, null, null, null, "time DESC LIMIT 5");
        while (cursor.moveToNext()) {
            NamedLink pageLink = new NamedLink();
            pageLink.name = cursor.getString(cursor.getColumnIndex("title"));
            pageLink.link = cursor.getString(cursor.getColumnIndex("link"));
            pageList.add(pageLink);
        }
        cursor.close();
        itemList.addAll(pageList);

        if (this.visitedPages.size() > 0) {
            this.recentHistoryLayout.setVisibility(View.VISIBLE);
            this.historyAdapter.notifyDataSetChanged();
        } else {
            this.recentHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the search bar text into a URL and loads it in the current tab; blank text does
     * nothing. Text that Patterns.WEB_URL fully matches is used as a link, while anything else
     * becomes a Google search with the text URL-encoded, so two words joined by a space are sent
     * with %20 between them.
     */
    public final void loadSearchQuery() {
        if (this.searchBar.getText().toString().trim().length() > 0) {
            try {
                String query = this.searchBar.getText().toString();
                if (Patterns.WEB_URL.matcher(query).matches()) {
                    if (!query.startsWith("http")) {
                        query = "http://" + query;
                    }
                } else {
                    query = "https://google.com/search?q=" + Uri.encode(query);
                }
                currentBrowser().loadUrl(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.nextPreviousLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Asks for storage write permission through a BasePermissionHandler. On denial the tutorial is
     * shown; on grant the language dialog is shown if isLanguageSelectionPopupShown is not set,
     * and up to five media files from the download folder, newest first, fill the recent downloads
     * row. The row is hidden when the folder is missing, cannot be listed or holds no media files.
     */
    public final void loadRecentDownloads() {
        try {
            final BasePermissionHandler callback = new BasePermissionHandler(this) {
                @Override
                public void onDenied() {
                    super.onDenied();
                    MainActivity.this.showShowcaseTutorial();
                }

                @Override
                public void onPermissionGranted() {
                    try {
                        if (!PrefsManager.getInstance().getBoolean("isLanguageSelectionPopupShown")) {
                            AppUtils.showLanguageDialog(MainActivity.this);
                        }
                        MainActivity.this.recentDownloadFiles.clear();
                        File fileDir = new File(AppUtils.getDownloadPath());
                        if (fileDir.exists()) {
                            File[] files = fileDir.listFiles();
                            if (files != null) {
                                try {
                                    // A failed sort is logged and the files are scanned in listing
                                    // order instead.
                                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                for (File file : files) {
                                    // Stops after five media files; files that are not media are
                                    // skipped and do not count toward the five.
                                    if (MainActivity.this.recentDownloadFiles.size() >= 5) {
                                        break;
                                    }
                                    if (AppUtils.isMediaFile(file)) {
                                        MainActivity.this.recentDownloadFiles.add(file);
                                    }
                                }

                                if (MainActivity.this.recentDownloadFiles.size() > 0) {
                                    MainActivity.this.recentDownloadsAdapter.notifyDataSetChanged();
                                    MainActivity.this.recentDownloadsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    MainActivity.this.recentDownloadsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                MainActivity.this.recentDownloadsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            MainActivity.this.recentDownloadsLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            callback.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4444);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Loads the selected tab's current link by putting it in the search bar for loadSearchQuery,
     * or shows the home page for a Home Page link.
     */
    public final void loadCurrentTabPage() {
        try {
            if (!this.tabs.get(this.selectedTabIndex).currentLink.title.equals("Home Page")) {
                this.searchBar.setText(this.tabs.get(this.selectedTabIndex).currentLink.link);
                loadSearchQuery();
                return;
            }
            showHomePage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Action run on back presses and when overlays close;
     * AppController.instance.mainActivityCallback holds the current one, and callers check it for
     * null before running it.
     */
    public interface BackAction {
        void perform();
    }
}
