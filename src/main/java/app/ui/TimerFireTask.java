/*
 * Runs on the event dispatch thread and calls the timer's listener with a null event.
 */
package app.ui;

class TimerFireTask implements Runnable {

    private final DelayTimer timer;

    TimerFireTask(DelayTimer _timer) {
        timer = _timer;
    }

    public void run () {
        DelayTimer.getListener(timer).actionPerformed(null);
    }
}
