// Stand-in for the renamed regular-expression library's matcher: b() matches a whole
// string, c() finds the next match in an input, a() gives the last match. The served
// package (Jakarta ORO) does the matching, with its Awk matcher for Awk patterns.
package d.a.a.a.b;

import org.apache.oro.text.awk.AwkMatcher;
import org.apache.oro.text.awk.AwkPattern;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Matcher;

public class j {
    private final Perl5Matcher perlMatcher = new Perl5Matcher();
    private final AwkMatcher awkMatcher = new AwkMatcher();
    private PatternMatcher last = this.perlMatcher;

    private PatternMatcher matcherFor(e pattern) {
        this.last = pattern.pattern instanceof AwkPattern ? this.awkMatcher : this.perlMatcher;
        return this.last;
    }

    public boolean b(String text, e pattern) {
        return matcherFor(pattern).matches(text, pattern.pattern);
    }

    public boolean c(h input, e pattern) {
        return matcherFor(pattern).contains(input.input, pattern.pattern);
    }

    public c_2 a() {
        return this.last.getMatch() == null ? null : new c_2(this.last.getMatch());
    }
}
