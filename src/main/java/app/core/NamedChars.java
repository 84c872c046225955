/*
 * Pairs a public name with a char array; it has no behaviour.
 */
package app.core;

class NamedChars {
    public String name;
    public char[] value;
}
