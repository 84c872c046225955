/*
 * Plain mutable record of position and match state, chained through parent.
 */
package app.parse;

final class Frame2  
{
  int startIndex;
  int endIndex;
  int lineNo;
  int column;
  boolean matched;
  int depth;
  Frame2 parent;
  
        int savedPos ;
        int savedLen ;

}
