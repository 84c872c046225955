/*
 * Each timer registers with the shared TimerScheduler thread, which compares its expiry to the
 * clock and calls fire. fire posts TimerFireTask, which invokes the listener with a null event.
 */
package app.ui;

import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Runs an ActionListener on the event dispatch thread once the delay has 
 * elapsed after start().
 */
public class DelayTimer {

    private ActionListener listener;

    private int delay;

    private Runnable task = new TimerFireTask(this);

    private boolean running;

    private long expiryTime;


    public DelayTimer(int initialTimeoutMillis, ActionListener callback) {
        delay = initialTimeoutMillis;
        listener = callback;
        // Registered at once but not running until start(), so the scheduler skips it until then.
        TimerScheduler.getInstance().add(this);
    }

    public void stop () {
        running = false;
        TimerScheduler.getInstance().remove(this);
    }

    public boolean isRunning () {
        return running;
    }

    public long getExpiry () {
        return expiryTime;
    }

    public void start () {
        running = true;
        // Expiry is fixed here, so setDelay only affects the next start; a 500 ms delay started at
        // time T expires at T+500.
        expiryTime = System.currentTimeMillis() + delay;
        TimerScheduler.getInstance().add(this);
    }

    public void setDelay (int millis) {
        delay = millis;
        TimerScheduler.getInstance().wakeUp();
    }

    synchronized void fire () {
        running = false;
        SwingUtilities.invokeLater(task);
    }


    static ActionListener getListener (DelayTimer in) {
        return in.listener;
    }
}
