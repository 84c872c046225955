/*
 * Keeps a JDI method for the viewer, returns it untyped for invocation and reports whether it is
 * static.
 */
package app.debug;

import solsavo.viewer.jgrdi.Method;

class MethodImpl implements Method {
   private com.sun.jdi.Method nativeMethod;

   public MethodImpl(com.sun.jdi.Method nativeMethod) {
      this.nativeMethod = nativeMethod;
   }

   public Object getNativeMethod() {
      return nativeMethod;
   }

   public boolean isStatic() {
      return nativeMethod.isStatic();
   }
}
