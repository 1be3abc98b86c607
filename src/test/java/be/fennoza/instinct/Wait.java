/*
 * Polls a condition for up to five seconds and runs the main looper before each check, so results
 * posted from the updater's thread are handled. It sleeps 10 ms between tries and fails the test
 * with an AssertionError on timeout or interruption.
 */
package be.fennoza.instinct;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: the world's tasks run on the WorldUpdater's
 * thread and post their results back to the main thread.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, because the work being awaited runs on another thread.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs everything already posted to the main thread before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Condition not met within 5 s");
            try {
                // The pause gives the other thread time to run and post its next result.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
