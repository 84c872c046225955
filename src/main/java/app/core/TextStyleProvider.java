/*
 * Supplies an ORO regex Pattern and formats a MatchResult into a string.
 */
package app.core;

import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Pattern;

public interface TextStyleProvider {
    Pattern getStyle();

    String format(MatchResult value);
}
