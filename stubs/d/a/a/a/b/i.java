// Stand-in for the renamed regular-expression library's Perl 5 pattern compiler; it hands
// the work on to the served package (Jakarta ORO).
package d.a.a.a.b;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Perl5Compiler;

public class i {
    private final Perl5Compiler compiler = new Perl5Compiler();

    public e a(String expression) throws a_2 {
        return a(expression, Perl5Compiler.DEFAULT_MASK);
    }

    public e a(String expression, int options) throws a_2 {
        try {
            return new e(this.compiler.compile(expression, options));
        } catch (MalformedPatternException error) {
            throw new a_2(error.getMessage());
        }
    }

    // quotes the characters that have a meaning in a pattern
    public static String b(String text) {
        return Perl5Compiler.quotemeta(text);
    }
}
