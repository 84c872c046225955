// Stand-in for the renamed regular-expression library's Awk pattern compiler; it hands
// the work on to the served package (Jakarta ORO).
package d.a.a.a.a;

import org.apache.oro.text.awk.AwkCompiler;
import org.apache.oro.text.regex.MalformedPatternException;

public class a_2 {
    private final AwkCompiler compiler = new AwkCompiler();

    public d.a.a.a.b.e a(String expression, int options) throws d.a.a.a.b.a_2 {
        try {
            return new d.a.a.a.b.e(this.compiler.compile(expression, options));
        } catch (MalformedPatternException error) {
            throw new d.a.a.a.b.a_2(error.getMessage());
        }
    }
}
