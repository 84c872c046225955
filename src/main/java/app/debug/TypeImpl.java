/*
 * Wraps one JDI type and answers viewer requests about it: finding methods and constructors from
 * dotted type names, invoking them and creating arrays. The find methods build a signature with
 * JdiHelper.signatureOf and return null when nothing matches. The get methods turn that null into
 * a NoSuch exception with a readable message. The MethodImpl or ConstructorImpl they return is
 * later passed to invokeMethod or createInstance, which both go through JdiHelper.invokeMethodOn
 * and its state checks.
 */
package app.debug;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ClassType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.Constructor;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NoSuchConstructorException;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.NotReferenceTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

class TypeImpl implements Type {
   private com.sun.jdi.Type nativeType;

   public TypeImpl(com.sun.jdi.Type nativeType) {
      this.nativeType = nativeType;
   }

   public Object getNativeType() {
      return nativeType;
   }

   public Method getMethod(DebugContext context, String methodName,
         String returnType, String[] paramTypes) throws NotReferenceTypeException,
         solsavo.viewer.jgrdi.NoSuchMethodException {
      com.sun.jdi.Method method = findConcreteMethod(context, methodName, returnType,
            paramTypes);
      if (method == null) {
         // The message gives the return type and name, then the parameter names joined by a
         // separator, and ends with this type's name.
         StringBuffer msg = new StringBuffer(decode("") + returnType + " " + methodName + "");
         if (paramTypes != null) {
            for (int i = 0; i < paramTypes.length; i++) {
               if (i > 0)
                  msg.append(decode(""));
               msg.append(paramTypes[i]);
            }
         }
         msg.append(decode("") + DebugController.typeName(nativeType)
               + decode(""));
         throw new solsavo.viewer.jgrdi.NoSuchMethodException(msg.toString());
      }
      return new MethodImpl(method);
   }

   public com.sun.jdi.Method findConcreteMethod(DebugContext context,
         String methodName, String returnType, String[] paramTypes)
         throws NotReferenceTypeException {
      // Non-reference types cannot own methods and are rejected before any lookup.
      if (!(nativeType instanceof ReferenceType))
         throw new NotReferenceTypeException(decode("")
               + DebugController.typeName(nativeType) + decode(""));
      ReferenceType reference = null;
      // An ArrayType is not a ClassType, so the search runs on a class found by name in the
      // thread's VM. The first match is used, and the context must be a JdiDebugContext.
      if (nativeType instanceof ArrayType) {
         JdiDebugContext jdiContext = (JdiDebugContext) context;
         ThreadReference thread = jdiContext.getThread();
         reference = (ReferenceType) thread.virtualMachine()
               .classesByName(decode("")).get(0);
      } else {
         reference = (ReferenceType) nativeType;
      }
      // Interface types get here as non-class references and return null, which getMethod reports
      // as a missing method.
      if (!(reference instanceof ClassType))
         return null;
      // concreteMethodByName needs the exact signature and returns null when no concrete method
      // matches.
      return ((ClassType) reference).concreteMethodByName(methodName,
            JdiHelper.signatureOf(returnType, paramTypes));
   }

   public String getName(DebugContext context) {
      return DebugController.typeName(nativeType);
   }

   public Constructor getConstructor(DebugContext context, String[] paramTypes)
         throws NotReferenceTypeException, NoSuchConstructorException {
      String className = getName(context);
      com.sun.jdi.Method method = findConstructorMethod(context, paramTypes);
      if (method == null) {
         // Built the same way as the getMethod message, from the class name and the parameter
         // names.
         StringBuffer msg = new StringBuffer(decode("") + className + "");
         if (paramTypes != null) {
            for (int i = 0; i < paramTypes.length; i++) {
               if (i > 0)
                  msg.append(decode(""));
               msg.append(paramTypes[i]);
            }
         }
         msg.append(decode(""));
         throw new NoSuchConstructorException(msg.toString());
      }
      return new ConstructorImpl(method);
   }

   public com.sun.jdi.Method findConstructorMethod(DebugContext context,
         String[] paramTypes) throws NotReferenceTypeException {
      if (!(nativeType instanceof ClassType))
         throw new NotReferenceTypeException(decode("")
               + DebugController.typeName(nativeType) + decode(""));
      // The name and return type are fixed, so only the parameter types differ between lookups.
      return ((ClassType) nativeType).concreteMethodByName(decode(""),
            JdiHelper.signatureOf(decode(""), paramTypes));
   }

   public Value invokeMethod(DebugContext context, Method method,
         Value[] arguments) throws NotReferenceTypeException,
         IllegalArgumentException, BadArgumentException, ViewerException {
      // Because only a ClassType passes this check, JdiHelper makes a static call here, or calls
      // newInstance if the method is a constructor.
      if (!(nativeType instanceof ClassType))
         throw new NotReferenceTypeException(decode("")
               + DebugController.typeName(nativeType) + decode(""));
      JdiDebugContext jdiContext = (JdiDebugContext) context;
      ThreadReference thread = jdiContext.getThread();
      com.sun.jdi.Value response = JdiHelper.invokeMethodOn(nativeType, thread,
            (com.sun.jdi.Method) method.getNativeMethod(),
            JdiHelper.toNativeValueList(arguments), context);
      // A null result is returned as null instead of being wrapped in a JdiValue.
      if (response == null)
         return null;
      return new JdiValue(response);
   }

   public Value createArray(int size) throws solsavo.viewer.jgrdi.NotArrayTypeException {
      if (!(nativeType instanceof ArrayType))
         throw new NotArrayTypeException(decode("")
               + DebugController.typeName(nativeType) + decode(""));
      // The size goes straight to ArrayType.newInstance, which creates the array in the target VM.
      return new JdiValue(((ArrayType) nativeType).newInstance(size));
   }

   public Value createInstance(DebugContext context, Constructor constructor,
         Value[] arguments) throws NotReferenceTypeException,
         IllegalArgumentException, BadArgumentException, ViewerException {
      if (!(nativeType instanceof ClassType))
         throw new NotReferenceTypeException(decode("")
               + DebugController.typeName(nativeType) + decode(""));
      JdiDebugContext jdiContext = (JdiDebugContext) context;
      ThreadReference thread = jdiContext.getThread();
      // Uses the same path as invokeMethod; JdiHelper chooses newInstance when the method reports
      // isConstructor.
      com.sun.jdi.Value response = JdiHelper.invokeMethodOn(nativeType, thread,
            (com.sun.jdi.Method) constructor.getNativeConstructor(),
            JdiHelper.toNativeValueList(arguments), context);
      if (response == null)
         return null;
      return new JdiValue(response);
   }

   public boolean isObject() {
      // True for classes, interfaces and arrays, since all of them are ReferenceType.
      return nativeType instanceof ReferenceType;
   }

   // XOR-decodes an encoded string with a repeating five-value key.
   private static String decode(String source) {
      // Each character is changed on its own, so the length stays the same and a second pass gives
      // back the input.
      char[] result = source.toCharArray();
      int length = result.length;
      for (int position = 0; position < length; position++) {
         int key;
         switch (position % 5) {
         case 0:
            key = 102;
            break;
         case 1:
            key = 3;
            break;
         case 2:
            key = 2;
            break;
         case 3:
            key = 37;
            break;
         default:
            key = 105;
            break;
         }
         result[position] = (char) (result[position] ^ key);
      }
      return new String(result);
   }
}
