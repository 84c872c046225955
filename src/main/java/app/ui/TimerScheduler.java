/*
 * One daemon thread loops in run: computeNextDelay fires expired running timers and returns the
 * earliest remaining expiry, and the thread then waits until that time. add and wakeUp notify the
 * waiting thread, so a new or changed timer is checked early. All methods share the instance
 * monitor, which wait releases.
 */
package app.ui;

import java.util.ArrayList;

/**
 * Observes all instances of DelayTimer and fires those that have expired.
 */
class TimerScheduler implements Runnable {

    /**
     * Created lazily by add; null means no timer has been added yet.
     */
    private ArrayList timers;

    private static TimerScheduler instance;


    public TimerScheduler() {
        startThread();
    }

    public TimerScheduler(ArrayList _timers) {
        timers = _timers;
        startThread();
    }


    public static TimerScheduler getInstance () {
        if (instance == null) {
            instance = new TimerScheduler();
        }
        return instance;
    }


    synchronized void startThread () {
        Thread t2 = new Thread(this, decode(""));
        // Daemon, so the scheduler thread does not keep the JVM alive.
        t2.setDaemon(true);
        t2.setPriority(Thread.NORM_PRIORITY);
        t2.start();
    }


    public synchronized void add (DelayTimer child) {
        if (timers == null) {
            timers = new ArrayList();
        }
        // DelayTimer calls add from both its constructor and start, so duplicates are skipped.
        if (!timers.contains(child)) {
            timers.add(child);
        }
        notify();
    }


    /**
     * No notify here; a removed timer simply stops being scanned on the next pass.
     */
    public synchronized void remove (DelayTimer child) {
        if (timers == null) {
            return;
        }
        timers.remove(child);
    }


    /**
     * Returns an absolute time in milliseconds, or Long.MAX_VALUE when nothing is running, and
     * fires expired timers as a side effect.
     */
    private synchronized long computeNextDelay () {
        long minimumFound = Long.MAX_VALUE;
        if (timers == null) {
            return minimumFound;
        }
        for (int i = 0; i < timers.size(); ++i) {
            DelayTimer p = (DelayTimer) timers.get(i);
            if (p.isRunning()) {
                if ((p.getExpiry() - System.currentTimeMillis()) <= 0) {
                    p.fire();
                } else {
                    if (p.getExpiry() < minimumFound) {
                        minimumFound = p.getExpiry();
                    }
                }
            }
        }
        return minimumFound;
    }

    public synchronized void run () {
        for (;;) {
            long delta = computeNextDelay() - System.currentTimeMillis();
            // wait(0) would block until notified, so a zero or negative gap is raised to 1 ms; an
            // expiry at now+500, for example, gives wait(500).
            if (delta < 1) {
                delta = 1;
            }
            try {
                wait(delta);
            } catch (InterruptedException ex) {
            }
        }
    }


    public synchronized void wakeUp () {
        notify();
    }

    /**
     * XOR-decodes an obfuscated string constant.
     */
    private static String decode (String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
