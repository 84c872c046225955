/*
 * Pairs a boolean flag with an array of strings in public fields, set by the constructor.
 */
package app.debug;

class ObjectInfo {

    public boolean flag;

    public String[] values;

    public ObjectInfo(final boolean flag, final String[] values) {
        this.flag = flag;
        this.values = values;
    }

}
