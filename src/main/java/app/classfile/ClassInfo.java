/*
 * Plain holder of a class's name, signature and untyped field and method lists.
 */
package app.classfile;

import java.util.ArrayList;

public class ClassInfo {
    public String name;
    public String signature;
    public ArrayList fields = new ArrayList();
    public ArrayList methods = new ArrayList();
}
