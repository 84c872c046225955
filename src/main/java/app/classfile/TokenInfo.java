/*
 * Plain holder for one token's text, bytes, start column, kind flags and type code.
 */
package app.classfile;

 public class TokenInfo {
    public String text;
    public byte[] chars;
    public int startCol;
    public boolean isKeyword;
    public boolean isOperator;
    public boolean isLiteral;
    public int type;
}
