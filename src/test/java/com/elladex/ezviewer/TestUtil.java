package com.elladex.ezviewer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Waits for work on background threads while the main looper runs its posted tasks.
 */
public class TestUtil {
    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper, 20 ms of its clock at a time, until the condition holds (10 s at most).
     */
    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in time");
    }

    /**
     * Lets ms of the main looper's clock pass, with background threads running beside it.
     */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
