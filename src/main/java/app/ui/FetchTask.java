/*
 * Fetches the remote update data on its own thread. It then passes the result, which is null on
 * failure, to ProcessResponseTask via SwingUtilities.invokeLater, so processing runs on the event
 * dispatch thread.
 */
package app.ui;

import javax.swing.SwingUtilities;

class FetchTask
    implements Runnable
{

    private FetchTask()
    {
    }

    public void run()
    {
        String response = UpdateChecker.getRemoteData();
        SwingUtilities.invokeLater(new ProcessResponseTask(response));
    }

    FetchTask(CheckTrigger ctrigger)
    {
        // The CheckTrigger argument is not used.
        this();
    }
}
