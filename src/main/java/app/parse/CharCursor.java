/*
 * Wraps a char array with a movable position for scanning text, returning EOF instead of throwing
 * when a read falls outside the array.
 */
package app.parse;

final class CharCursor {
  
  static final char EOF = (char)0xFFFF;
  

  int pos ;
  char[] chars ;

  CharCursor(char[] chars, int pos) {
    this.chars = chars ; this.pos = pos ;
  }

  CharCursor(char[] chars) {
    this(chars, 0) ;
  }

  char current () {
    return charAt(pos) ;
  }

  char charAt(int pos) {
    // Any index below 0, or at or past the end, reads as EOF, so peek can look beyond either end.
    return (pos < chars.length && pos >= 0) ? chars[pos] : EOF ;
  }

  char peek(int p) {
    return charAt(pos + p) ;
  }

  int length() {
    return chars.length ;
  }

  int getPos() { return pos ; }
  void setPos(int pos) { this.pos = pos ; }

  boolean atEnd() {
    return pos >= chars.length ;
  }

  char advance(int n) {
    pos+= n ;
    // Moving past the end parks pos at length, so atEnd stays true and later reads give EOF.
    if (atEnd()) { pos = chars.length ; return EOF ; }
    return chars[pos] ;
  }

  char next() {
    return advance(1) ;
  }
  
  char retreat(int n) {
    pos-= n ;
    // Clamps at 0 but then reads chars[pos] directly, so the array must be non-empty.
    if (pos < 0) { pos = 0 ; }
    return chars[pos] ;
  }
  
  char previous() {
    return retreat(1) ;
  }
  
  //
  // Non-primitive methods, built on the primitive ones above
  //
  
  char consume() {
    char ch = current() ;
    next() ;
    return ch ;
  }

  char takeBackward() {
    char ch = current() ;
    previous() ;
    return ch ;
  }

  String substringFrom(int lastPos) {
    // Copies from lastPos to the end of the array, whatever the current position.
    return new String(chars, lastPos, chars.length - lastPos) ;
  }

  public String toString() {
    return substringFrom(0) ;
  }

}
