/*
 * Value key pairing a name with an index: two keys are equal only when both the index and the name
 * match, and the hash mixes both parts.
 */
package app.debug;

class ArgumentKey {
    private String name;
    private int index;

    public ArgumentKey(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int hashCode() {
        return name.hashCode() + index * 723;
    }

    public boolean equals(Object o) {
        if (!(o instanceof ArgumentKey))
            return false;
        ArgumentKey other = (ArgumentKey) o;
        return (index == other.index && name.equals(other.name));
    }
}
