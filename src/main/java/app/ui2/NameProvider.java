package app.ui2;

/** Supplies a name string.<br>
 */public interface NameProvider
    { public String getName(); }
