/*
 * Builds the survival activity only to the created state and asks the shadow application which
 * receivers match ACTION_TIME_TICK, expecting exactly one, the SDK's TimeTickReceiver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import com.prinerix.target.survival.jnwActivity;
import com.vqswesdk.vqswesdk.TimeTickReceiver;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The survival activity registers a TimeTickReceiver when it is created. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTimeTickTest {

    @Test
    public void onCreateRegistersATimeTickReceiver() {
        // create() alone is enough, so the registration must happen in onCreate.
        Robolectric.buildActivity(jnwActivity.class).create();
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK));
        // Exactly one also fails if the receiver is registered twice.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof TimeTickReceiver);
    }
}
