package app.parse;

/**
  * The groups of one match, as a <code>Matcher</code> returns them
  * (see <code>MatchGroups</code>). Group 0 is the entire match.
  */
public interface MatchView {

  public int getLength();

  public int getGroupCount();

  /**
   * Indexes run from 0, the entire match, to getGroupCount().
   */
  public String getGroup(int index);

  public int getStart(int index);

  public int getEnd(int index);

  public int getAbsoluteStart(int index);

  public int getAbsoluteEnd(int index);
}
