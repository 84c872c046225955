// Stand-in for the renamed regular-expression library's compiled pattern; it holds the
// pattern compiled by the served package (Jakarta ORO).
package d.a.a.a.b;

import org.apache.oro.text.regex.Pattern;

public class e {
    final Pattern pattern;

    public e(Pattern pattern) {
        this.pattern = pattern;
    }
}
