// Stand-in for the renamed regular-expression library's match result: b() is the number
// of groups (group 0 included), a(n) the text of group n, d(n) and e(n) its start and end
// in the input; the served package (Jakarta ORO) holds the match.
package d.a.a.a.b;

import org.apache.oro.text.regex.MatchResult;

public class c_2 {
    private final MatchResult result;

    c_2(MatchResult result) {
        this.result = result;
    }

    public int b() {
        return this.result.groups();
    }

    public String a(int group) {
        return this.result.group(group);
    }

    // where group n begins and ends in the input
    public int d(int group) {
        return this.result.beginOffset(group);
    }

    public int e(int group) {
        return this.result.endOffset(group);
    }
}
