/*
 * Keeps a JDI method for a constructor and returns it untyped so callers can cast it and invoke
 * it.
 */
package app.debug;

import com.sun.jdi.Method;

import solsavo.viewer.jgrdi.Constructor;

class ConstructorImpl implements Constructor {
   private Method nativeMethod;

   public ConstructorImpl(Method nativeMethod) {
      this.nativeMethod = nativeMethod;
   }

   public Object getNativeConstructor() {
      return nativeMethod;
   }
}
