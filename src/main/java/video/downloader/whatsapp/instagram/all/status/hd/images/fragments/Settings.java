/*
 * Settings screen fragment that inflates its layout once and caches it, binds three on/off
 * switches to boolean keys in the private "settings" SharedPreferences, and sends every clickable
 * row through a single onClick switch. Changing the download folder runs through a
 * storage-permission request, then openFilePicker, then onActivityResult. That last step adds the
 * app-name folder, copies existing downloads when the folder changes, and saves "Path" through
 * PrefsManager. Editing the vault PIN first opens a verification screen for a result, and only a
 * successful result opens SetPinActivity. onResume repaints the switches, labels and icons from
 * the stored "theme_color" int each time the fragment returns to the foreground.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import lib.prefs.store.core.PrefsStore;
import com.nononsenseapps.filepicker.Utils;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.data.store.BookmarkDatabase;
import app.data.store.BrowserHistoryManager;
import app.permission.BasePermissionHandler;
import app.util.AppUtils;
import app.util.PrefsManager;

import helper.common.utils.CommonUtils;
import video.downloader.whatsapp.instagram.all.status.hd.images.AppController;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.GuideActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.MainActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetPinActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.SetSecurityQuestionsActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.ThemeActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.activity.WebViewActivity;
import video.downloader.whatsapp.instagram.all.status.hd.images.download.frag.MainFragment;

/**
 * Acts as MainActivity's BackAction through perform and as the click listener for every row and
 * icon in its layout.
 */
public class Settings extends MainFragment implements MainActivity.BackAction, View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Cached across onCreateView calls so the layout, listeners and the fields below are set up
     * only once per fragment instance.
     */
    public View rootView;
    public TextView downloadPathText;
    public ImageView editPathIcon, editPinIcon;
    public Switch adBlockerSwitch, vibrateSwitch, soundSwitch;
    public View selectedThemeView;
    /**
     * Matched in onActivityResult to recognise the directory picker's result.
     */
    public int filePickerRequestCode = 100;
    /**
     * Matched in onActivityResult to recognise a successful PIN verification from
     * SetSecurityQuestionsActivity.
     */
    public int setPinRequestCode = 1212;

    public Settings() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; later calls return the same cached
        // rootView, so listeners are never attached twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.settings, container, false);
            // Throws a NullPointerException right away if getMainActivity returns null, before
            // anything is registered.
            Objects.requireNonNull(getMainActivity());
            // Registers this fragment as AppController's mainActivityCallback, which is how
            // perform can be reached as the BackAction.
            AppController.instance.mainActivityCallback = this;
            // The three switches share this private "settings" file; their keys come from string
            // resources rather than literals, so a renamed resource value would orphan the stored
            // choices.
            final SharedPreferences sharedPref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

            rootView.findViewById(R.id.imBack).setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(getString(R.string.settings));

            ((TextView) rootView.findViewById(R.id.tvVersionName)).setText("App Version: " + AppUtils.getAppVersionName(getActivity()));

            downloadPathText = rootView.findViewById(R.id.tvDownloadPath);
            downloadPathText.setText(AppUtils.getDownloadPath());
            editPathIcon = rootView.findViewById(R.id.ivEditPath);
            // On API level 30 and above the edit icon is hidden, so the path can only be viewed
            // there, never changed from this screen.
            if (Build.VERSION.SDK_INT >= 30)
                editPathIcon.setVisibility(View.GONE);
            editPathIcon.setOnClickListener(this);
            editPinIcon = rootView.findViewById(R.id.ivEditPin);
            editPinIcon.setOnClickListener(this);

            vibrateSwitch = rootView.findViewById(R.id.vibrateSwitch);
            // Defaults to true, so on a fresh install all three switches start on until the user
            // turns one off.
            boolean vibrateIsChecked = sharedPref.getBoolean(getString(R.string.vibrateON), true);
            vibrateSwitch.setChecked(vibrateIsChecked);
            vibrateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // commit writes synchronously, and the stored value becomes the switch's
                    // initial state the next time the view is built.
                    sharedPref.edit().putBoolean(getString(R.string.vibrateON), b).commit();
                }
            });

            soundSwitch = rootView.findViewById(R.id.soundSwitch);
            boolean soundIsChecked = sharedPref.getBoolean(getString(R.string.soundON), true);
            soundSwitch.setChecked(soundIsChecked);
            soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    sharedPref.edit().putBoolean(getString(R.string.soundON), b).commit();
                }
            });

            adBlockerSwitch = rootView.findViewById(R.id.adBlockerSwitch);
            // Same pattern as the other two switches: read with a default of true, then write the
            // new state back on every toggle.
            boolean isChecked = sharedPref.getBoolean(getString(R.string.adBlockON), true);
            adBlockerSwitch.setChecked(isChecked);
            adBlockerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    sharedPref.edit().putBoolean(getString(R.string.adBlockON), b).commit();
                }
            });

            // All these rows share the onClick below, which picks the action by view id.
            rootView.findViewById(R.id.rateApp).setOnClickListener(this);
            rootView.findViewById(R.id.shareApp).setOnClickListener(this);
            rootView.findViewById(R.id.moreApp).setOnClickListener(this);
            rootView.findViewById(R.id.clearHistory).setOnClickListener(this);
            rootView.findViewById(R.id.clearCookies).setOnClickListener(this);
            rootView.findViewById(R.id.clearCache).setOnClickListener(this);
            rootView.findViewById(R.id.clearBookMarks).setOnClickListener(this);
            rootView.findViewById(R.id.privacyPolicy).setOnClickListener(this);
            rootView.findViewById(R.id.howToDownload).setOnClickListener(this);
            rootView.findViewById(R.id.layoutChangeTheme).setOnClickListener(this);


            // The PIN edit row is shown only when the stored "VaultPin" has at least one
            // character; with no stored pin the default keeps the row hidden.
            if (PrefsManager.getInstance().prefs.getString("VaultPin", "").length() > 0) {
                rootView.findViewById(R.id.LLEditPin).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.LLEditPin).setVisibility(View.GONE);
            }

            // Kept as a field so onResume can paint it with the current theme color.
            selectedThemeView = rootView.findViewById(R.id.viewSelectedTheme);
        }
        return rootView;
    }

    @Override
    public void perform() {
        try {
            getMainActivity().currentBrowser().goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker for a single existing directory, with folder creation turned off, starting
     * at the external storage root; the chosen folder arrives in onActivityResult under
     * filePickerRequestCode.
     */
    public final void openFilePicker() {
        try {
            Intent i = new Intent(getActivity(), FilePickerActivity.class);
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
            // directory selection mode
            i.putExtra("nononsense.intent.MODE", 1);
            i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
            startActivityForResult(i, filePickerRequestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // A cancelled picker or any other request code falls through to the PIN branch or does
            // nothing.
            if (requestCode == filePickerRequestCode && resultCode == Activity.RESULT_OK) {
                List<Uri> files = new ArrayList<Uri>();
                // The picker is launched with multiple selection off, so normally the single-URI
                // branch below runs and reads getData; the multi-path branch reads each string in
                // PATHS as a Uri.
                if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                    List<String> paths = data.getStringArrayListExtra("nononsense.intent.PATHS");
                    if (paths != null) {
                        for (String path : paths) {
                            Uri uri = Uri.parse(path);
                            files.add(uri);
                        }
                    }
                } else {
                    Uri uri = data.getData();
                    files.add(uri);
                }

                for (Uri uri : files) {
                    // A path of length 1 or less, such as "/", is rejected with a toast instead of
                    // being used as the download folder.
                    if (Utils.getFileForUri(uri).getPath().length() > 1) {
                        String dirPath = Utils.getFileForUri(uri).getPath() + "/";
                        // Ensures downloads live in an app-named subfolder: picking
                        // /storage/emulated/0/Movies gives /storage/emulated/0/Movies/ and then
                        // /storage/emulated/0/Movies/<app_name>/, while a folder already ending in
                        // <app_name>/ is kept as is.
                        if (!dirPath.endsWith(getString(R.string.app_name) + "/")) {
                            dirPath = dirPath + getString(R.string.app_name) + "/";
                        }
                        String oldDirPath = AppUtils.getDownloadPath();

                        // When the new folder equals the current one, nothing is copied and the
                        // path is simply saved again and shown.
                        if (oldDirPath.equals(dirPath)) {
                            PrefsStore.Editor edit = PrefsManager.getInstance().prefs.new Editor();
                            edit.putString("Path", dirPath);
                            edit.apply();
                            downloadPathText.setText(dirPath);
                        } else {
                            // The existing downloads are copied before the new path is saved. If
                            // the copy throws, the preference and label keep the old path and the
                            // user is told.
                            try {
                                AppUtils.copyFileOrDirectory(getActivity(), new File(oldDirPath), new File(dirPath));
                                PrefsStore.Editor edit = PrefsManager.getInstance().prefs.new Editor();
                                edit.putString("Path", dirPath);
                                edit.apply();
                                downloadPathText.setText(dirPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.showToast(getActivity(), getString(R.string.unable_to_move_downloads));
                            }
                        }
                    } else {
                        AppUtils.showToast(getActivity(), getString(R.string.please_select_any_folder));
                    }
                }
            } else if (requestCode == setPinRequestCode && resultCode == Activity.RESULT_OK) {
                startActivity(new Intent(getActivity(), SetPinActivity.class).putExtra("isSetNew", true));
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches on the clicked view's id; ids with no case do nothing.
        switch (v.getId()) {
            case R.id.imBack:
                // The header back icon defers to the host activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.rateApp:
                AppUtils.openPlayStore(getActivity());
                break;
            case R.id.shareApp:
                AppUtils.shareApp(getActivity());
                break;
            case R.id.moreApp:
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                break;
            case R.id.ivEditPath:
                try {

                    // The picker opens only from onPermissionGranted, so a denied
                    // WRITE_EXTERNAL_STORAGE request leaves the path untouched.
                    new BasePermissionHandler(getActivity()) {
                        @Override
                        public void onPermissionGranted() {
                            openFilePicker();
                        }
                    }.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ivEditPin:
                try {
                    // isVerify true asks the questions screen to check the existing answers; its
                    // result comes back under setPinRequestCode.
                    startActivityForResult(new Intent(getActivity(), SetSecurityQuestionsActivity.class).putExtra("isVerify", true), setPinRequestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clearHistory:
                try {
                    // The four clear actions share one pattern: Yes dismisses and performs the
                    // action, No only dismisses, and button styling happens once the dialog is
                    // shown.
                    final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.are_you_sure_clear_browser_history))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    new BrowserHistoryManager(getActivity()).clearHistory();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    // AlertDialog buttons exist only after the dialog is shown, so their styling
                    // has to run in this listener rather than before show.
                    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            // The positive button takes the stored theme color and the negative
                            // one a fixed dark gray, matching the other three dialogs.
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getColor(R.color.dark_gray));
                        }
                    });
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clearCookies:
                try {
                    final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.are_you_sure_clear_browser_cookies))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // removeAllCookies runs asynchronously; the empty callback
                                    // ignores whether any cookies were actually removed.
                                    CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                                        @Override
                                        public void onReceiveValue(Boolean aBoolean) {
                                        }
                                    });
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getColor(R.color.dark_gray));
                        }
                    });
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.clearCache:
                try {
                    final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.are_you_sure_clear_browser_cache))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Passes the app's cache directory to AppUtils.countMediaFiles
                                    // together with the activity.
                                    AppUtils.countMediaFiles(getActivity(), getActivity().getCacheDir());
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getColor(R.color.dark_gray));
                        }
                    });
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clearBookMarks:
                try {
                    final AlertDialog mDialog = new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.are_you_sure_clear_all_bookmarks))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try {
                                        // Deletes every row of the bookmarks table, then asks the
                                        // host to reload its list; the cast requires the host to
                                        // be MainActivity, and any failure is printed.
                                        new BookmarkDatabase(getActivity()).db.execSQL("DELETE FROM bookmarks");
                                        ((MainActivity) getActivity()).loadBookmarks();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();

                    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        public void onShow(DialogInterface dialog) {
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getActivity().getColor(R.color.dark_gray));
                        }
                    });
                    mDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.privacyPolicy:
                // WebViewActivity reads the page to load from the "URL" extra and the screen
                // heading from the "Title" extra.
                Intent settingsIntent = new Intent(getActivity(), WebViewActivity.class);
                settingsIntent.putExtra("URL", "http://apps-privacy.example/1/privacy-policy.html");
                settingsIntent.putExtra("Title", getResources().getString(R.string.privacy_policy));
                startActivity(settingsIntent);
                break;

            case R.id.howToDownload:
                // GuideActivity receives its video reference through the "VideoUrl" extra.
                Intent guideIntent = new Intent(getActivity(), GuideActivity.class);
                guideIntent.putExtra("VideoUrl", "YOUTUBE_VIDEO_ID");
                startActivity(guideIntent);
                break;

            case R.id.layoutChangeTheme:
                // The theme is picked in ThemeActivity; onResume repaints this screen when the
                // user comes back.
                startActivity(new Intent(getActivity(), ThemeActivity.class));
                break;

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        // Runs on every return to the foreground, so a theme color changed elsewhere is applied
        // here without rebuilding the view.
        super.onResume();
        try {

            // Section labels for General, Browser and Help.
            TextView general = rootView.findViewById(R.id.lblGeneral);
            TextView browser = rootView.findViewById(R.id.lblBrowser);
            TextView help = rootView.findViewById(R.id.lblHelp);

            // A ColorStateList takes the first row that matches, so the negated state_checked row
            // covers every unchecked switch and the second row covers checked ones.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };
            // The thumb is white when off and the stored theme color when on; the color comes from
            // PrefsManager, not from the "settings" file used by the switches.
            int[] thumbColors = new int[]{
                    Color.WHITE, // unchecked
                    PrefsManager.getInstance().prefs.getInt("theme_color", 0)
            };
            // The track uses the same gray in both states, so only the thumb signals the switch
            // position.
            int[] trackColors = new int[]{
                    Color.parseColor("#aaaaaa"), // unchecked
                    Color.parseColor("#aaaaaa")
            };
            // Each drawable is wrapped before tinting so DrawableCompat can apply the state list;
            // the same two lists are reused for all three switches.
            DrawableCompat.setTintList(DrawableCompat.wrap(adBlockerSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(adBlockerSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));


            DrawableCompat.setTintList(DrawableCompat.wrap(soundSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(soundSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));

            DrawableCompat.setTintList(DrawableCompat.wrap(vibrateSwitch.getThumbDrawable()), new ColorStateList(states, thumbColors));
            DrawableCompat.setTintList(DrawableCompat.wrap(vibrateSwitch.getTrackDrawable()), new ColorStateList(states, trackColors));

            // The path text, header, edit icons and theme swatch all follow the same stored theme
            // color.
            downloadPathText.setTextColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));
            CommonUtils.applyHeaderColor(getActivity(), rootView.findViewById(R.id.head));
            CommonUtils.applyButtonColor(getActivity(), editPathIcon);
            CommonUtils.applyButtonColor(getActivity(), editPinIcon);
            selectedThemeView.setBackgroundColor(PrefsManager.getInstance().prefs.getInt("theme_color", 0));

        } catch (Exception e) {
            // Any failure while repainting is printed, and the screen keeps its previous colors.
            e.printStackTrace();
        }
    }

}
