/*
 * One class segment of a parsed signature: its dotted name and its formatted type-argument
 * strings.
 */
package app.debug;

import java.util.List;

public class SignatureSegment {
    public String name;
    public List typeArgs;
}
