package app.parse;

/**
  * Implements the <code>MatchView</code> interface for use
  * by matcher implementations to store results of an evaluation.
  */
final class MatchGroups implements MatchView {

  int offset;
  
  int[] starts, ends;
  String input;

  /**
    * Creates a <code>MatchView</code> with room for
    * <code>numGroups</code> groups (one is reserved for
    * zeroth group, the overall match origin and length).
    * @param numGroups The maximum number of submatch groups.
    */
  MatchGroups(int numGroups) {
    starts = new int[numGroups]; ends = new int[numGroups];
  }
  
  /** 
    * @return The number of characters matched in the overall
    * match. 
    */
  public int getLength() {
    int len = this.ends[0] - this.starts[0] ;
    return (len > 0) ? len : 0 ;
  }
  
  /** 
    * @return This <code>MatchView</code>'s capacity for
    * numbered submatch groups. Specifically, this is the
    * highest submatch-group index for which storage is
    * available, plus one.
    */
  public int getGroupCount() { return starts.length; }
  
  /**
    * Returns the text of the specified submatch
    * group. Submatch 0 is the entire match. Returns <code>null</code>
    * if <code>index</code> is out of bounds, or if no match exists
    * for the group.
    */
  public String getGroup(int index) {
    if (index < starts.length) {
      int start = this.starts[index], end = this.ends[index], ln = input.length();
      if (start < 0 || end < 0) { return null; }
      if (start < ln && end <= ln && end > start)
          { return input.substring(start, end); }
      else if (start <= end) { return ""; }
    }
    return null;
  }
  
  /**
    * Returns origin character index of the specified submatch
    * group. Submatch 0 is the entire match.
    */
  public int getStart(int index) {
    if (index < starts.length) {
      int start = this.starts[index], end = this.ends[index];
      if (start >= 0 && end >= 0) { return start; }
    }
    return -1;
  }
  
  /**
    * Returns limit character index of the specified submatch
    * group. Submatch 0 is the entire match.
    */
  public int getEnd(int index) {
    if (index < starts.length) {
      int start = this.starts[index], end = this.ends[index];
      if (start >= 0 && end >= 0) { return end; }
    }
    return -1;
  }
  
  /**
    * Returns origin character index of the specified submatch
    * group, in the containing <code>TextBuffer</code>, for
    * matches against a <code>TextBuffer</code>. Submatch 0 
    * is the entire match.
    */
  public int getAbsoluteStart(int index) {
    if (index < starts.length) {
      int start = this.starts[index], end = this.ends[index];
      if (start >= 0 && end >= 0) { return offset + start; }
    }
    return -1;
  }
  
  /**
    * Returns limit character index of the specified submatch 
    * group, in the containing <code>TextBuffer</code>, for matches
    * against a <code>TextBuffer</code>. Submatch 0 is the
    * entire match.
    */
  public int getAbsoluteEnd(int index) {
    if (index < this.ends.length) {
       int start = this.starts[index], end = this.ends[index];
       if (start >= 0 && end >= 0) { return offset + end; }
    }
    return -1 ;
  }
  
  public String toString() {
    return getGroup(0);
  }
  
}
