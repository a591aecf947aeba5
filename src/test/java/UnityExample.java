/*
 * Command-line driver that runs itself as a JUnit test, so the Robolectric runner supplies the
 * Android environment, with its arguments carried in a system property. The test launches the
 * chosen activity, then for each argument performs a helper call, button click or time tick. After
 * each step it drains the main looper and prints the showing dialog or the progress field, plus
 * any activity started. The exit code reports whether the run passed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android (here Robolectric) launches the chosen jnwActivity, then this plays Unity's part and
 * calls its private static helpers by name, as AndroidJavaClass.CallStatic does, printing what each left.
 * Arguments: survival or utils, then each call as name or name:argument, or a host action: cancel or Ok
 * (the exit dialog's buttons) or tick (one ACTION_TIME_TICK, as the system sends each minute).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    public static void main(String[] args) {
        // JUnitCore constructs the test itself, so the arguments travel in a property joined by
        // spaces; an argument containing a space is therefore split into two calls.
        System.setProperty("unity.calls", String.join(" ", args));
        Result result = JUnitCore.runClasses(UnityExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Status 0 when the run succeeds, 1 when any failure was printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        // Sending Robolectric's log to stdout makes the UnityPlayer and TimeTickReceiver log lines
        // appear among the printed results.
        ShadowLog.stream = System.out;
        // Throws NullPointerException if the property was never set, as when another runner runs
        // this class without main.
        String[] calls = System.getProperty("unity.calls").split(" ");
        // Any first argument other than utils selects the survival activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(calls[0].equals("utils")
                ? "com.ixrotor.unity.utils.jnwActivity" : "com.prinerix.target.survival.jnwActivity");
        Activity activity = Robolectric.buildActivity(type).setup().get();
        System.out.println("started " + type.getName());
        for (int i = 1; i < calls.length; i++) {
            String[] call = calls[i].split(":", 2);
            System.out.println("> " + calls[i]);
            // The broadcast reaches receivers registered for ACTION_TIME_TICK, such as the one the
            // survival activity registers in onCreate.
            if (call[0].equals("tick")) {
                activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
            } else if (call[0].equals("Ok") || call[0].equals("cancel")) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(call[0].equals("Ok")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            } else {
                // Same lookup as the tests: no argument or one String.
                Method helper = call.length == 1 ? type.getDeclaredMethod(call[0])
                        : type.getDeclaredMethod(call[0], String.class);
                helper.setAccessible(true);
                helper.invoke(null, call.length == 1 ? new Object[0] : new Object[] {call[1]});
            }
            // Draining first makes posted work and dialog changes visible to the checks below.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                // Shadow.extract gives the Robolectric shadow that recorded the title, message and
                // cancelable flag.
                ShadowAlertDialog shown = Shadow.extract(dialog);
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("  dialog showing: title=" + shown.getTitle() + " message=" + shown.getMessage()
                        + " buttons=" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText()
                        + "," + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + " cancelable=" + shown.isCancelable());
            } else {
                // Otherwise prints the static progress field, which reads null once dismissed.
                System.out.println("  no dialog showing; mProgressDialog=" + type.getField("mProgressDialog").get(null));
            }
            // Each round takes the next started intent off the queue, so each printout shows what
            // that step started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("  started activity: action=" + started.getAction() + " data=" + started.getData()
                        + " package=" + started.getPackage());
            }
        }
    }
}
