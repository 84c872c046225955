// Stand-in for the renamed regular-expression library's "malformed pattern" exception;
// it carries the message of the served package's (Jakarta ORO) MalformedPatternException.
package d.a.a.a.b;

public class a_2 extends Exception {
    public a_2(String message) {
        super(message);
    }
}
