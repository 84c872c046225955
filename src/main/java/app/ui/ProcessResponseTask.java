/*
 * Runs on the event dispatch thread. It passes fetched text to UpdateChecker.processResponse2 with
 * no window and uiCheck false, so a null or invalid response triggers a retry schedule rather than
 * a dialog.
 */
package app.ui;

class ProcessResponseTask implements Runnable
{
    public ProcessResponseTask(String data)
    {
        response = data;
    }

    public void run()
    {
        UpdateChecker.processResponse2(response, null, false);
    }

    private String response;
}
