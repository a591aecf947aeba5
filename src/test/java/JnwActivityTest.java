/*
 * Runs every test once for each of the two jnwActivity classes, launching a fresh activity before
 * each one and reaching its static helpers through reflection. Each test calls a helper and drains
 * the main looper so any work the helper posted runs. It then checks what Robolectric recorded:
 * the static progress dialog field, the next started intent, the latest alert dialog or the
 * UnityPlayer log.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import java.lang.reflect.Method;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The helpers of both activities, called by name as Unity's C# does. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JnwActivityTest {

    /**
     * Package that store-bound intents are expected to be pinned to.
     */
    private static final String STORE = "com.android.vending";
    /**
     * Prefix of a store listing URL; tests append a package id and, for toGooglePlay, a referrer
     * query.
     */
    private static final String DETAILS = "https://play.google.com/store/apps/details?id=";

    /**
     * The name pattern puts the activity class into each test's display name, so a failure shows
     * which of the two activities broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> activities() {
        // Both classes must declare the same helper names and a public static mProgressDialog
        // field, since every lookup is made on whichever class is the parameter.
        return Arrays.asList(new Object[] {com.ixrotor.unity.utils.jnwActivity.class},
                new Object[] {com.prinerix.target.survival.jnwActivity.class});
    }

    private final Class<? extends Activity> type;
    private Activity activity;

    public JnwActivityTest(Class<? extends Activity> type) {
        this.type = type;
    }

    @Before
    public void launch() {
        // setup() drives the activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(type).setup().get();
    }

    private void call(String name, String... args) throws Exception {
        // Helpers take either no argument or one String; any other signature is not found and
        // getDeclaredMethod throws NoSuchMethodException.
        Method helper = args.length == 0 ? type.getDeclaredMethod(name) : type.getDeclaredMethod(name, String.class);
        helper.setAccessible(true);
        // The null receiver works only because the helpers are static; an empty varargs array
        // calls the no-argument form.
        helper.invoke(null, (Object[]) args);
        // Idling runs anything the helper posted to the main thread before the test inspects the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ProgressDialog progressDialog() throws Exception {
        // Reads the static field directly, so it returns null once the dialog has been dismissed
        // and cleared.
        return (ProgressDialog) type.getField("mProgressDialog").get(null);
    }

    private void assertViewStarted(String data, String pkg) {
        // Takes the next intent from the activity's queue of started intents; if none was started,
        // the next line fails with a NullPointerException instead of an assertion message.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(data, started.getDataString());
        // A null package means the intent is not pinned to one app, so any handler may open it.
        assertEquals(pkg, started.getPackage());
    }

    @Test
    public void showProgressReusesOneDialogAndReplacesItsMessage() throws Exception {
        call("showProgress", "Loading");
        ProgressDialog dialog = progressDialog();
        assertEquals("Loading", shadowOf(dialog).getMessage());
        // The second call must update the existing dialog rather than create another, so the field
        // still holds the same object.
        call("showProgress", "Saving");
        assertSame(dialog, progressDialog());
        assertEquals("Saving", shadowOf(dialog).getMessage());
        assertTrue(dialog.isShowing());
        assertTrue(dialog.isIndeterminate());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void dissMissProgressClosesTheDialogAndThenDoesNothing() throws Exception {
        call("showProgress", "Loading");
        ProgressDialog dialog = progressDialog();
        // Dismissing both hides the dialog and clears the field; the repeat call below checks that
        // a null field is tolerated.
        call("dissMissProgress");
        assertFalse(dialog.isShowing());
        assertNull(progressDialog());
        call("dissMissProgress");
        assertNull(progressDialog());
    }

    @Test
    public void moreGameOpensTheDeveloperPage() throws Exception {
        call("moreGame");
        assertViewStarted("https://play.google.com/store/apps/developer?id=EXAMPLESTUDIO", STORE);
    }

    @Test
    public void rateOpensTheAppsOwnListing() throws Exception {
        // Rate takes no argument and opens one fixed package's listing, for both activity classes.
        call("Rate");
        assertViewStarted(DETAILS + "com.prinerix.target.survival", STORE);
    }

    @Test
    public void toGooglePlayOpensTheListingWithTheReferrer() throws Exception {
        call("toGooglePlay", "com.example.game");
        // The package id is appended as it is, while the referrer value arrives percent-encoded as
        // a single parameter.
        assertViewStarted(DETAILS + "com.example.game&referrer=utm_source%3Dhutui_as%26utm_medium%3Dhutui_as"
                + "%26utm_term%3Dhutui_as%26utm_content%3Dhutui_as%26utm_campaign%3Dhutui_as", STORE);
    }

    @Test
    public void toWebViewOpensTheUrlInAnyApp() throws Exception {
        call("toWebView", "https://example.com/page");
        assertViewStarted("https://example.com/page", null);
    }

    @Test
    public void exitDialogCancelKeepsTheGameAndOkQuitsIt() throws Exception {
        call("showExitGameDialog");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("title", shadowOf(alert).getTitle());
        assertEquals("exit game?", shadowOf(alert).getMessage());
        assertEquals("Ok", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // Cancel must close the dialog without finishing the activity.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertFalse(activity.isFinishing());

        call("showExitGameDialog");
        // The click only posts work; the exit happens when the looper is idled below, so the
        // manager is installed after the click but before idling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Every permission check is allowed, so the test can later remove the manager, while
        // System.exit becomes a SecurityException carrying the status and the test JVM keeps
        // running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idle());
            // Status 0 shows the Ok path calls System.exit(0).
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally stops later tests from having exit calls turned into
            // exceptions, even if the assertion fails.
            System.setSecurityManager(null);
        }
        // The Ok path also sends QuitGame to the Main Camera object through UnityPlayer, checked
        // as the first log line under that tag.
        assertEquals("UnitySendMessage(Main Camera, QuitGame, 1)", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);
    }

    @Test
    public void aMissingStoreOrBrowserIsCaughtAndTheGameGoesOn() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity handles, so each call below runs the helper's failure path.
        shadowOf(activity.getApplication()).checkActivities(true);
        call("moreGame");
        call("Rate");
        call("toGooglePlay", "com.example.game");
        // An unknown scheme leaves the web view helper with no handler as well.
        call("toWebView", "unknown:page");
        // No intent was recorded and the activity is still running, so each helper absorbed its
        // failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
