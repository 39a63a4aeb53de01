/*
 * Hosts one in-app browser page as a retained fragment: it loads a URL in a web view, collects
 * video links found among the page's resources and offers them through a download button and a
 * bottom-sheet list. onCreate reads the start URL and settings and builds the detector.
 * onCreateView inflates or rebuilds the layout and moves the retained web view into it.
 * onViewCreated configures the web view and issues the first load once. Detection results arrive
 * on background threads in VideoFoundHandler, which moves to the main thread, applies per-site
 * rules, appends kept links to the adapter's videos and names lists and recolours the button;
 * while auto-detection is off, requests wait in the detector's queue until the button is pressed.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import helper.common.utils.CommonUtils;

import app.browser.BrowserChromeClient;
import app.browser.AdapterRefreshTask;
import app.browser.DismissClickListener;
import app.browser.FoundVideosList;
import video.downloader.whatsapp.instagram.all.status.hd.images.detector.VideoDetectTask;
import app.browser.VideoDetector;
import app.util.AppUtils;
import app.util.PrefsManager;

import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.MainFragment;
import video.downloader.whatsapp.instagram.all.status.hd.images.view.CustomMediaController;
import video.downloader.whatsapp.instagram.all.status.hd.images.view.CustomVideoView;

/**
 * Also serves as the host activity's back action through perform, and as the click listener for
 * the download button.
 */
public class BrowserWindow extends MainFragment implements View.OnClickListener, MainActivity.BackAction {
    /**
     * Set once the first load is issued in onViewCreated, and kept across view recreation because
     * the instance is retained; afterwards onViewCreated only restores the search bar text.
     */
    public boolean pageLoaded;
    public FloatingActionButton downloadFab;
    public View foundVideosWindow;
    public FrameLayout videoFoundContainer;
    /**
     * Starts as the "url" argument; SearchBarUpdater then overwrites it with each page that starts
     * loading, so pull-to-refresh reloads the latest page.
     */
    public String pageUrl;
    public FoundVideosList foundVideosAdapter;
    public BottomSheetDialog qualitiesDialog;
    public SSLSocketFactory sslSocketFactory;
    public View rootView;
    public SmoothProgressBar loadingProgress;
    public RelativeLayout mainContainer;
    public SwipeRefreshLayout swipeRefresh;
    public CustomVideoView videoFoundView;
    public TouchableWebView webView;
    public VideoDetector videoDetector;
    public List<String> blockedSites;
    /**
     * When false, PageWebViewClient queues matching resources in the detector instead of checking
     * them; pressing the download button with nothing listed sets it true and drains that queue.
     */
    public boolean autoVideoDetect;

    public Activity activity;

    /**
     * activity is reassigned from getActivity() in onCreateView, so the value given here only
     * matters until the view is created.
     */
    public BrowserWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; activity then
     * stays null until onCreateView.
     */
    public BrowserWindow() {
    }

    /**
     * Back handling in priority order: a shown found-videos window, with no playback and the
     * player hidden, is closed first; otherwise, with no playback and the player hidden, the web
     * view goes back in its history, or the activity returns to its previous page once history is
     * empty; in every other case the player is closed and hidden.
     */
    @Override
    public void perform() {
        try {
            if (foundVideosWindow.getVisibility() == View.VISIBLE && !videoFoundView.isPlaybackActive() && videoFoundContainer.getVisibility() == View.GONE) {
                foundVideosWindow.setVisibility(View.GONE);
            } else if (!videoFoundView.isPlaybackActive() && videoFoundContainer.getVisibility() != View.VISIBLE) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    getMainActivity().goToPreviousPage();
                }
            } else {
                videoFoundView.closePlayback(true);
                videoFoundContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bottom sheet that lists found videos, and must run after rootView is inflated.
     * The first time, a new VideoList wraps the sheet's RecyclerView; after a view recreation the
     * existing list object, still holding its videos, is bound to the new RecyclerView so the list
     * survives.
     */
    public final void setupQualitiesDialog() {
        qualitiesDialog = new BottomSheetDialog(activity, 0);
        qualitiesDialog.setCancelable(true);
        qualitiesDialog.setContentView(R.layout.video_qualities_dialog);
        RecyclerView recyclerView = qualitiesDialog.findViewById(R.id.qualities_rv);
        ImageView dismissBtn = qualitiesDialog.findViewById(R.id.dismiss);
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qualitiesDialog.dismiss();
            }
        });
        // foundVideosWindow is looked up here rather than alongside the other views; perform and
        // updateDownloadButton read it, so it is only usable once this method has run.
        foundVideosWindow = rootView.findViewById(R.id.foundVideosWindow);
        if (foundVideosAdapter != null) {
            foundVideosAdapter.recyclerView = recyclerView;
            // The inner VideoAdapter is created on the existing list object, so it shows the
            // videos already collected.
            recyclerView.setAdapter(foundVideosAdapter.new VideoAdapter());
            recyclerView.setLayoutManager(new LinearLayoutManager(foundVideosAdapter.activity));
            recyclerView.setHasFixedSize(true);
        } else {
            foundVideosAdapter = new VideoList(activity, recyclerView);
        }
    }

    /**
     * Wires the inline player to its custom controller and starts it hidden. perform, onPause and
     * onResume decide what to do from videoFoundContainer's visibility, so GONE here means no
     * video is showing.
     */
    public final void setupVideoFoundView() {
        videoFoundContainer = rootView.findViewById(R.id.videoFoundTV);
        videoFoundView = rootView.findViewById(R.id.videoFoundView);
        CustomMediaController customMediaController = rootView.findViewById(R.id.mediaFoundController);
        // The controller's extra view follows its own showExtraView flag.
        customMediaController.extraView.setVisibility(customMediaController.showExtraView ? View.VISIBLE : View.GONE);
        videoFoundView.setMediaController(customMediaController);
        videoFoundContainer.setVisibility(View.GONE);
    }

    /**
     * Recolours the download button by whether any video is listed. The work is posted to the UI
     * thread, so any thread may call this. blinkAnim plays the expand
     * animation only when a video was just added.
     */
    public final void updateDownloadButton(boolean blinkAnim) {
        // videos is read on the calling thread; only the view changes are posted.
        if (foundVideosAdapter.videos.size() > 0) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Tint comes from the saved theme_color preference, with 0 as the default
                        // when it is unset.
                        downloadFab.setBackgroundTintList(ColorStateList.valueOf(PrefsManager.getInstance().prefs.getInt("theme_color", 0)));
                        if (blinkAnim) {
                            Animation myAnim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.expand_in);
                            downloadFab.startAnimation(myAnim);
                        }
                        // The download hint is offered only while the button is visible;
                        // PageWebViewClient hides the button on some pages.
                        if (downloadFab.getVisibility() == View.VISIBLE) {
                            AppUtils.showShowcase(getActivity(), true, 500, "CLICK_DOWNLOAD_FAB_ICON", downloadFab,
                                    getString(R.string.download_video),
                                    getString(R.string.showcase_download_fab_icon_click),
                                    getString(R.string.showcase_ok), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With no videos the button turns grey and an open found-videos window is
                        // closed, because it would be empty.
                        downloadFab.setBackgroundTintList(getActivity().getColorStateList(R.color.grey_button_text));
                        if (foundVideosWindow.getVisibility() == View.VISIBLE) {
                            foundVideosWindow.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * With videos listed, the button opens the qualities sheet. With none, it switches detection
     * on for this window, shows a guide dialog and replays every request that was queued while
     * detection was off.
     */
    @Override
    public void onClick(View view) {
        if (view == downloadFab) {
            if (foundVideosAdapter.videos.size() > 0) {
                qualitiesDialog.show();
            } else {
                // Only the field changes, not the saved setting, so the switch lasts only until
                // onCreateView rereads the preference on the next view creation.
                autoVideoDetect = true;
                final Dialog dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.dialog_guide);
                Button okButton = dialog.findViewById(R.id.btn_ok);
                CommonUtils.applyButtonColor(getActivity(), okButton);
                okButton.setOnClickListener(new DismissClickListener(this, dialog));
                dialog.show();
                // run every queued detection request now that detection is switched on
                VideoDetector detector = videoDetector;
                // Throws NullPointerException if onCreate never built the detector.
                Objects.requireNonNull(detector);
                try {
                    // The queue is drained completely, so each queued request is posted exactly
                    // once and the queue ends empty.
                    while (detector.requests.size() != 0) {
                        VideoDetector.Request request = detector.requests.remove();
                        // Each request gets its own task, posted to the detector's handler.
                        VideoDetectTask task = new VideoFoundHandler();
                        task.resourceUrl = request.resourceUrl;
                        task.pageTitle = request.pageTitle;
                        task.pageUrl = request.pageUrl;
                        task.retries = 0;
                        // Tasks run in posting order on the detector's background looper; any
                        // video they find comes back through onVideoFound.
                        detector.handler.post(task);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        } else if (view == null) {
            qualitiesDialog.dismiss();
        }
    }

    /**
     * Runs once per fragment instance, because setRetainInstance(true) keeps this object across
     * activity recreation; the detector, its queue and the other fields set here outlive any
     * single view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a "url" argument; without arguments getArguments() returns null and this line
        // throws.
        pageUrl = getArguments().getString("url");
        sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The detector is given its own VideoFoundHandler, so its results feed this window's list.
        videoDetector = new VideoDetector(new VideoFoundHandler());
        blockedSites = Arrays.asList(getResources().getStringArray(R.array.blocked_sites));
        // Defaults to true when the setting was never saved.
        autoVideoDetect = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(getString(R.string.autoVideoDetect), true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        try {
            // Configuration reports orientation 0 only when it is undefined, so this branch runs
            // on nearly every call and rebuilds the layout each time, not only the first.
            if (rootView == null || getResources().getConfiguration().orientation != 0) {
                // The previous root's visibility carries over to the new one; a first inflation is
                // visible.
                int previousVisibility = rootView != null ? rootView.getVisibility() : View.VISIBLE;
                try {
                    // If inflation fails, for example when no WebView is installed, the activity
                    // is finished. rootView then keeps its old value or stays null, and any
                    // failure that follows is caught by the outer handler.
                    rootView = inflater.inflate(R.layout.browser, container, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (e.getMessage() != null && e.getMessage().toLowerCase().contains("webview")) {
                            AppUtils.showToast(getActivity(), "Webview application is not found on this device");
                            getActivity().finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                rootView.setVisibility(previousVisibility);
                // A first inflation uses the layout's own web view; later inflations keep the
                // retained one, so page state and history persist.
                if (webView == null) {
                    webView = rootView.findViewById(R.id.page);
                } else {
                    // move the retained web view into the newly inflated layout
                    ((ViewGroup) rootView).removeView(rootView.findViewById(R.id.page));
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    ((ViewGroup) rootView).addView(webView);
                    ((ViewGroup) rootView).bringChildToFront(rootView.findViewById(R.id.videosFoundHUD));
                    ((ViewGroup) rootView).bringChildToFront(rootView.findViewById(R.id.foundVideosWindow));
                }
                try {
                    // Force dark is applied only when the NightMode preference is exactly "yes"
                    // and the installed WebView supports each feature separately.
                    if (PrefsManager.getInstance().prefs.getString("NightMode", "").equals("yes")) {
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                            WebSettingsCompat.setForceDark(this.webView.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
                        }
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                            WebSettingsCompat.setForceDarkStrategy(this.webView.getSettings(), WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingProgress = rootView.findViewById(R.id.loadingPageProgress);
                // The bar starts hidden; PageWebViewClient shows it when a page starts and hides
                // it when the page finishes.
                loadingProgress.setVisibility(View.GONE);
                mainContainer = rootView.findViewById(R.id.mainContainer);
                swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            // The swipe spinner is cleared at once; loadingProgress shows progress
                            // instead.
                            swipeRefresh.setRefreshing(false);
                            if (AppUtils.isNetworkConnected(getActivity())) {
                                // Reloads pageUrl, which tracks the most recently started page and
                                // is not necessarily the start URL.
                                webView.loadUrl(pageUrl);
                            } else {
                                AppUtils.showToast(getActivity(), getString(R.string.no_internet_connection));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                downloadFab = rootView.findViewById(R.id.videosFoundHUD);
                downloadFab.setOnClickListener(this);
                // Read again on every view creation, which resets any switch-on made by onClick.
                autoVideoDetect = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(getString(R.string.autoVideoDetect), true);
                setupVideoFoundView();
                setupQualitiesDialog();
                // Passing false recolours the button for videos the retained list already holds,
                // without the animation.
                updateDownloadButton(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * The web view, and the detection thread, end only with the fragment itself, not when its view
     * is recreated.
     */
    @Override
    public void onDestroy() {
        try {
            webView.stopLoading();
            webView.destroy();
            // Quitting the looper ends the detector's current background thread, and tasks still
            // waiting in it are dropped.
            videoDetector.handler.getLooper().quit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Pauses the web view, and pauses the inline player when it is playing or shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            webView.onPause();
            if (videoFoundView.isPlaybackActive() || videoFoundContainer.getVisibility() == View.VISIBLE) {
                videoFoundView.pausePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The inline player resumes only when its container is visible, because hiding the container
     * is how perform closes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            webView.onResume();
            if (videoFoundContainer.getVisibility() == View.VISIBLE) {
                videoFoundView.resumePlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every onCreateView. Until a load has been issued, it builds the extraction
     * thread, configures the web view and loads pageUrl; after that it only writes pageUrl back
     * into the activity's search bar.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (!pageLoaded) {
            // PageWebViewClient posts one UrlDetectTask per loaded resource to this thread, which
            // is separate from the detector's own thread.
            HandlerThread bgThread = new HandlerThread("Video Extraction Thread");
            bgThread.start();
            Handler handler = new Handler(bgThread.getLooper());

            WebSettings settings = webView.getSettings();
            // Scripts can run and open windows, pages loaded from file URLs get no access to other
            // origins or files, and media playback waits for a user gesture.
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSaveFormData(true);
            settings.setSupportMultipleWindows(true);
            settings.setMediaPlaybackRequiresUserGesture(true);
            // Cookies are accepted, third-party ones included, for this web view.
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

            // These are substring tests, so any URL containing one of these hosts, even in its
            // query, gets the mobile Safari user agent; other URLs keep the default.
            if (pageUrl.contains("twitter.com") || pageUrl.contains("m.vk.com") || pageUrl.contains("vimeo.com") || pageUrl.contains("linkedin.com") || pageUrl.contains("instagram.com")
                    || pageUrl.contains("facebook.com") || pageUrl.contains("sharechat.com") || pageUrl.contains("chingari.io") || pageUrl.contains("tumblr.com")
                    || pageUrl.contains("youtube.com") || pageUrl.contains("bbc.com")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; CPU iPhone OS 13_2_3 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/13.0.3 Mobile/15E148 Safari/604.1");
            }

            // The page client receives this window and the extraction handler; the chrome client
            // receives the container, the progress bar and the activity.
            webView.setWebViewClient(new PageWebViewClient(this, handler));
            webView.setWebChromeClient(new BrowserChromeClient(webView, mainContainer, getActivity(), loadingProgress, getMainActivity()));


            try {
                if (AppUtils.isNetworkConnected(getActivity())) {
                    webView.loadUrl(pageUrl);
                    // pageLoaded is set only once a load is issued, so with no network the next
                    // onViewCreated tries again.
                    pageLoaded = true;
                } else {
                    AppUtils.showToast(getActivity(), getString(R.string.no_internet_connection));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((EditText) getMainActivity().findViewById(R.id.et_search_bar)).setText(pageUrl);
        }
    }

    /**
     * The found-videos list of this window.
     */
    public class VideoList extends FoundVideosList {

        public VideoList(Activity activity, RecyclerView recyclerView) {
            super(activity, recyclerView);
        }

        /**
         * Lets code that holds only the list reach its window.
         */
        public BrowserWindow getBrowserWindow() {
            return BrowserWindow.this;
        }
    }

    /**
     * Receives detected videos, filters them by site rules and lists the rest. Detection runs off
     * the UI thread, so each found video is handed to the main thread, where the adapter reads the
     * lists, before they are checked or changed.
     */
    public class VideoFoundHandler extends VideoDetectTask {

        /**
         * A FoundVideo is filled in, then the first page rule that applies decides skipVideo. A
         * kept video is appended to both lists and announced, and the button is recoloured with
         * the animation; a skipped one recolours the button without it.
         */
        @Override
        public void onVideoFound(String size, String type, String link, String pageTitle, String videoPage, boolean isTwitchVideo, String websiteUrl) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> onVideoFound(size, type, link, pageTitle, videoPage, isTwitchVideo, websiteUrl));
                return;
            }
            boolean enableDownloadIcon = true;
            FoundVideosList.FoundVideo video = foundVideosAdapter.new FoundVideo();
            video.size = size;
            video.type = type;
            video.link = link;
            video.name = pageTitle;
            video.page = videoPage;
            video.chunked = isTwitchVideo;
            video.website = websiteUrl;
            boolean skipVideo = false;
            // site specific rules decide whether the detected link is listed
            if (pageUrl.contains("mobile.twitter.com") || link.contains("video.twimg.com/ext_tw_video")) {
                if (!(link.contains("video.twimg.com/ext_tw_video") || foundVideosAdapter.names.contains(link))) {
                    skipVideo = !link.split("\\?")[0].split("/")[link.split("\\?")[0].split("/").length - 1].endsWith(".m3u8");
                } else {
                    skipVideo = true;
                }
            } else if (pageUrl.contains("veoh.com")) {
            } else {
                // On learning pages a link is skipped when an existing video has the same title
                // and size, ignoring case.
                if (pageUrl.contains("linkedin.com/learning") || pageUrl.contains("learning.linkedin")) {
                    for (int i = 0; i < foundVideosAdapter.videos.size(); i++) {
                        if (pageTitle.equalsIgnoreCase(foundVideosAdapter.videos.get(i).name) && size.equalsIgnoreCase(foundVideosAdapter.videos.get(i).size)) {
                            skipVideo = true;
                        }
                    }
                } else if (pageUrl.contains("linkedin.com")) {
                } else if (pageUrl.contains("dailymotion.com")) {
                    // Only .ts links not from the image host are kept. A kept link first removes
                    // every listed video with the same title from both lists, so each title keeps
                    // only its newest segment.
                    if (link.contains("images.outbrainimg.com/") || !link.endsWith(".ts")) {
                        skipVideo = true;
                    } else {
                        for (int i = 0; i < foundVideosAdapter.videos.size(); i++) {
                            if (pageTitle.equalsIgnoreCase(foundVideosAdapter.videos.get(i).name)) {
                                // i-- steps back after a removal so the element shifted into index
                                // i is checked next; for example, removing index 2 of 4 checks the
                                // new index 2 next.
                                foundVideosAdapter.names.remove(foundVideosAdapter.videos.remove(i--).link);
                            }
                        }
                    }
                } else if (pageUrl.contains("vimeo.com")) {
                    // The ranged suffix is cut off, so "a/b.mp4?range=0-99" is stored as "a/b".
                    // The duplicate check below tests the stored, cut link.
                    if (link.contains(".mp4?range=")) {
                        video.link = link.substring(0, link.indexOf(".mp4?range="));
                    }
                    if (foundVideosAdapter.names.contains(video.link) || link.endsWith("/chop/SEGMENT.m4s")) {
                        skipVideo = true;
                    }
                } else if (!pageUrl.contains("trell.co") || !link.contains("/eo_3/videos/orig/")) {
                    // Reached for all other pages, except trell links with the original-video
                    // path, which fall to the final else. A link is skipped here when it is
                    // already listed, when it is one of the blank placeholder files, or when it is
                    // a .dash or .m4s piece from the listed CDN host.
                    try {
                        // && binds tighter than ||, so the CDN host causes a skip only together
                        // with a .dash or .m4s ending.
                        if (foundVideosAdapter.names.contains(link) || link.endsWith("cdn.fluidplayer.com/static/blank.mp4") || link.contains("vod-dash-ww-live.akamaized.net") && (link.endsWith(".dash") || link.endsWith(".m4s"))) {
                            skipVideo = true;
                        } else if (link.endsWith("blankv2.mp4")) {
                            skipVideo = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Links with the original-video path on trell pages are always skipped.
                    skipVideo = true;
                }
            }
            if (skipVideo) {
                // A skipped link still recolours the button, but without the animation.
                enableDownloadIcon = false;
            } else {
                // names mirrors videos and serves as the duplicate index for later detections.
                foundVideosAdapter.videos.add(video);
                foundVideosAdapter.names.add(video.link);
                // The refresh is posted rather than run inline, so the adapter updates after this
                // call returns.
                new Handler(Looper.getMainLooper()).post(new AdapterRefreshTask(foundVideosAdapter));
                // the "video found" signals that Settings switches on and off
                SharedPreferences settings = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Vibrates for 200 ms; this is on by default when the setting is unsaved.
                if (settings.getBoolean(activity.getString(R.string.vibrateON), true)) {
                    ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                }
                if (settings.getBoolean(activity.getString(R.string.soundON), true)) {
                    // Plays the default notification sound; the null check covers devices where no
                    // ringtone is available.
                    Ringtone ringtone = RingtoneManager.getRingtone(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
            }

            updateDownloadButton(enableDownloadIcon);
        }
    }
}
