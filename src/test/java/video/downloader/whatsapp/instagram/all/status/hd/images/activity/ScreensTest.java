/*
 * Drives the app's screens under Robolectric: the splash and consent flow into the main screen, a
 * push message into its web page, the history list, the theme picker and the vault PIN flow. Each
 * screen is built with Robolectric. The helper next() follows the intent the previous screen
 * started, checking its target class before building that activity from it, so navigation is
 * checked one step at a time. State passes between steps through PrefsManager preferences and the
 * history database, which the tests seed or read directly. After each action the main looper is
 * idled so posted and delayed work runs before the assertions.
 */
package video.downloader.whatsapp.instagram.all.status.hd.images.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chaos.view.PinView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.data.store.BrowserHistoryManager;
import app.util.PrefsManager;
import video.downloader.whatsapp.instagram.all.status.hd.images.FirebaseNotificationService;
import video.downloader.whatsapp.instagram.all.status.hd.images.R;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The Robolectric application; its shadow records started activities, notifications, popups
     * and the clipboard, which the tests read in place of real system screens.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Opens the activity the app started last, as the system would. */
    <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so successive calls walk the starts
        // in order; if nothing was started it returns null and getComponent throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent keeps its extras, so the new screen sees exactly what
        // its caller sent.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs eleven seconds of virtual time on the main looper, so delayed work the splash posts
        // within that span fires before the test looks at where it went.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstStartAsksConsentThenOpensTheMainScreen() {
        SplashActivity splash = splash();
        assertTrue(splash.isFinishing());
        UserConsentActivity consent = next(UserConsentActivity.class);
        View agree = consent.findViewById(R.id.btnIAgree);
        // The agree button starts disabled; only after the checkbox is clicked does the click on
        // it lead to the main screen.
        assertTrue(!agree.isEnabled());
        consent.findViewById(R.id.cbAgree).performClick();
        agree.performClick();
        next(MainActivity.class);
        // The consent flag is written under "isUserConsentAccepted", the key the second-start test
        // seeds.
        assertTrue(PrefsManager.getInstance().getBoolean("isUserConsentAccepted"));
    }

    @Test
    public void secondStartGoesStraightToTheMainScreen() {
        // Seeding the flag the first test expects to be written makes the splash skip the consent
        // screen.
        PrefsManager.getInstance().putBoolean("isUserConsentAccepted", true);
        splash();
        next(MainActivity.class);
    }

    @Test
    public void pushMessageWithAUrlOpensThePushPageOnIt() {
        // The service's handler is called directly with a data-only message carrying title,
        // message and url; the test expects this to post a notification whose content intent opens
        // PushNotificationActivity on that url.
        Robolectric.buildService(FirebaseNotificationService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "News").addData("message", "Read it").addData("url", "http://news.example/1").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Takes the first posted notification, which is the only one this test causes.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The saved intent is the one wrapped by the notification's PendingIntent, so the activity
        // is built just as a tap would start it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        PushNotificationActivity push = Robolectric.buildActivity(PushNotificationActivity.class, open).setup().get();
        android.webkit.WebView page = push.findViewById(R.id.webView);
        assertEquals("http://news.example/1", shadowOf(page).getLastLoadedUrl());
        // The page's WebView is expected to refuse mixed content.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void historyListsDeletesCopiesAndClears() {
        BrowserHistoryManager history = new BrowserHistoryManager(app);
        // Rows go straight into the visited_pages table with title, link and time; the times
        // "2020" and "2021" order the two entries.
        String insert = "INSERT INTO visited_pages (title, link, time) VALUES (?, ?, ?)";
        history.db.execSQL(insert, new Object[]{"Old", "http://old.example/", "2020"});
        history.db.execSQL(insert, new Object[]{"New", "http://new.example/", "2021"});
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvHistoryList);
        // Measuring and laying out makes the RecyclerView create its row views; without it
        // getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 500, 1000);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 holds the "New" entry, as the copied link below shows, so the list puts the later
        // time first.
        list.getChildAt(0).findViewById(R.id.row_history_menu).performClick();
        // Popup item 0 copies the row's link to the clipboard.
        clickPopupItem(0);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        assertEquals("http://new.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getChildAt(0).findViewById(R.id.row_history_menu).performClick();
        // Popup item 1 deletes the row from both the adapter and the table, taking each from two
        // to one.
        clickPopupItem(1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(history.db, "visited_pages"));

        activity.findViewById(R.id.btn_delete_history).performClick();
        // Runs the helper shared with MainActivityTest for the confirmation step the clear button
        // raises, before checking that the list is empty.
        MainActivityTest.confirm();
        assertEquals(0, list.getAdapter().getItemCount());
        // With no rows left the empty-history label is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoHistory).getVisibility());
    }

    /** Picks an item of the AppCompat popup menu shown last. */
    void clickPopupItem(int position) {
        // The popup's content is searched for the ListView that holds the menu items.
        android.widget.ListView items = findList(shadowOf(app).getLatestPopupWindow().getContentView());
        // Clicks with a null view; the position also serves as the item id.
        items.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when the
     * tree has none.
     */
    static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) {
            return (android.widget.ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenThemeColourIsStored() {
        // Stores colorPrimary as the current colour first, so choosing b1 is a change the OK step
        // must save.
        PrefsManager.getInstance().putInt("theme_color", app.getColor(R.color.colorPrimary));
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        activity.findViewById(R.id.b1).performClick();
        // onClickOK is called directly with the OK button's view.
        activity.onClickOK(activity.findViewById(R.id.okBtn));
        // Reads the raw preference, falling back to 0 when unset, and expects the colour value b1
        // stands for.
        assertEquals(0xFFF44336, PrefsManager.getInstance().prefs.getInt("theme_color", 0));
    }

    void typePin(SetPinActivity activity, String pin) {
        ((PinView) activity.findViewById(R.id.pinView)).setText(pin);
        // One second of virtual time lets the PinView's text-change handling and any delayed step
        // run before the next entry.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void pinIsSetVerifiedRefusedWhenWrongAndResetThroughTheAnswer() {
        // The isSetNew extra opens the screen in set-a-new-PIN mode, where the same PIN is typed
        // twice.
        SetPinActivity set = Robolectric.buildActivity(SetPinActivity.class, new Intent(app, SetPinActivity.class).putExtra("isSetNew", true)).setup().get();
        typePin(set, "1234");
        typePin(set, "1234");
        set.findViewById(R.id.btnContinue).performClick();
        // Continue leads to the security-question screen, and the test expects the PIN to be
        // stored only after Done there.
        SetSecurityQuestionsActivity questions = next(SetSecurityQuestionsActivity.class);
        questions.findViewById(R.id.rbQue2).performClick();
        ((android.widget.EditText) questions.findViewById(R.id.etAnswer)).setText("Pizza");
        ((android.widget.EditText) questions.findViewById(R.id.etAnswerHint)).setText("food");
        questions.findViewById(R.id.btnDone).performClick();
        assertEquals("1234", PrefsManager.getInstance().prefs.getString("VaultPin", ""));

        // The isVerify extra opens the screen to check an entered PIN against the stored one.
        SetPinActivity verify = Robolectric.buildActivity(SetPinActivity.class, new Intent(app, SetPinActivity.class).putExtra("isVerify", true)).setup().get();
        typePin(verify, "9999");
        // A wrong PIN leaves the screen open; the right one finishes it with RESULT_OK.
        assertTrue(!verify.isFinishing());
        typePin(verify, "1234");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        SetPinActivity forgot = Robolectric.buildActivity(SetPinActivity.class, new Intent(app, SetPinActivity.class).putExtra("isVerify", true)).setup().get();
        forgot.findViewById(R.id.lblForgotPIN).performClick();
        SetSecurityQuestionsActivity answer = next(SetSecurityQuestionsActivity.class);
        ((android.widget.EditText) answer.findViewById(R.id.etAnswer)).setText("wrong");
        answer.findViewById(R.id.btnDone).performClick();
        // peekNextStartedActivity does not consume; null means the wrong answer started no screen.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        ((android.widget.EditText) answer.findViewById(R.id.etAnswer)).setText("pizza");
        answer.findViewById(R.id.btnDone).performClick();
        SetPinActivity reset = next(SetPinActivity.class);
        typePin(reset, "5678");
        typePin(reset, "5678");
        reset.findViewById(R.id.btnContinue).performClick();
        SetSecurityQuestionsActivity again = next(SetSecurityQuestionsActivity.class);
        // Done is pressed with nothing new typed, and the new PIN is still expected to replace the
        // old one.
        again.findViewById(R.id.btnDone).performClick();
        assertNotEquals("1234", PrefsManager.getInstance().prefs.getString("VaultPin", ""));
        assertEquals("5678", PrefsManager.getInstance().prefs.getString("VaultPin", ""));
    }
}
