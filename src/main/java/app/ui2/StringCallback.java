package app.ui2;

/** Call "back" with supplied string value.<br>
 */public interface StringCallback
    { public void accept( String text); }
