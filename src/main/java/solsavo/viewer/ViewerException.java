/*
 * Checked exception whose cause is kept in its own field and returned by getTheCause.
 */
package solsavo.viewer;

public class ViewerException extends Exception
{

    private Throwable cause;

    public Throwable getTheCause() {return cause;}

    public ViewerException(String msg, Throwable th)
    {
        super(msg);
        this.cause = th;
    }
}
