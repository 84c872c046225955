/*
 * Checks that stop ends a running DelayTimer and that a later start still makes it fire.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class DelayTimerTest {

    @Test
    void aStoppedTimerIsNotRunningAndFiresWhenStartedAgain() throws InterruptedException {
        CountDownLatch fired = new CountDownLatch(1);
        // The latch counts down once when the action runs.
        DelayTimer timer = new DelayTimer(10, e -> fired.countDown());
        timer.start();
        timer.stop();
        assertFalse(timer.isRunning());
        timer.start();
        // Waiting up to five seconds lets a slow run pass, while a timer that never fires fails
        // the test.
        assertTrue(fired.await(5, TimeUnit.SECONDS));
    }
}
