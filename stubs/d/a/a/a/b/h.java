// Stand-in for the renamed regular-expression library's match input: a string that
// successive searches walk through, kept by the served package (Jakarta ORO).
package d.a.a.a.b;

import org.apache.oro.text.regex.PatternMatcherInput;

public class h {
    final PatternMatcherInput input;

    public h(String text) {
        this.input = new PatternMatcherInput(text);
    }
}
