package sfit.ir.bodybuilding_student;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.internal.InternalNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIn;

/** Waiting for the app: replies from the stand-in arrive on Robolectric's paused main looper. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Runs the steps while the stand-in holds its replies (it answers under its own lock), so that what the steps
     * asked for comes after them, then waits for those replies.
     */
    public static void whileRepliesWait(Runnable steps) {
        List<ANRequest> earlier = new ArrayList<>(InternalNetworking.requests);
        synchronized (StandIn.start()) {
            steps.run();
            assertFalse("nothing was asked of the stand-in", earlier.containsAll(InternalNetworking.requests));
        }
        waitFor(() -> earlier.containsAll(InternalNetworking.requests));
    }
}
