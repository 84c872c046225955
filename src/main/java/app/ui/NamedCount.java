/*
 * Mutable pair of a name and an integer count, with public fields and no behavior.
 */
package app.ui;

class NamedCount
{
    public String name;
    public int count;

    public NamedCount(String p_name, int p_count)
    {
        name = p_name;
        count = p_count;
    }
}
