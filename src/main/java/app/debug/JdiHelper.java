/*
 * Links viewer types and values to JDI by wrapping JDI types and values, turning viewer values
 * back into native lists, and building JVM signature strings from dotted type names. TypeImpl
 * sends its calls through invokeMethodOn. That method checks the thread and controller state,
 * starts polling, runs the method or constructor in the target VM, and then suspends and pauses
 * again. Every caller shares the static state: a primitive map filled on first use, a cached
 * lookup method and a registry list.
 */
package app.debug;

import com.sun.jdi.ClassType;
import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.ThreadReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import solsavo.viewer.ViewerException;
import solsavo.viewer.jgrdi.BadArgumentException;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.WrongStateException;

public class JdiHelper {
   private static HashMap primitiveSignatures;

   /**
    * Set by the first findInvokeMethod call. Later calls ignore their context until
    * resetCachedMethod clears it.
    */
   private static Method cachedMethod;

   /**
    * Handed out only through getRegistry; no code here adds to it.
    */
   private static ArrayList registry = new ArrayList();

   public static Value wrapValue(com.sun.jdi.Value nativeValue) {
      return new JdiValue(nativeValue);
   }

   /**
    * Wraps a JDI type inside of a TypeImpl.
    */
   public static Type wrapType(com.sun.jdi.Type nativeType) {
      return new TypeImpl(nativeType);
   }

   /**
    * Appends each parameter signature in order, then ')', then the return signature. A null
    * parameter array adds nothing, and a null return type leaves nothing after ')'.
    */
   private static String methodSignature(String returnType, String[] paramTypes) {
      StringBuffer b = new StringBuffer("");
      if (paramTypes != null) {
         for (int i = 0; i < paramTypes.length; i++)
            appendTypeSignature(b, paramTypes[i]);
      }
      b.append(')');
      if (returnType != null)
         appendTypeSignature(b, returnType);
      return b.toString();
   }

   public static void appendTypeSignature(StringBuffer b, String type) {
      // Everything from the first '[' onward counts as brackets, and each "[]" pair becomes one
      // leading '['.
      int firstBracket = type.indexOf('[');
      String baseType = (firstBracket >= 0) ? type.substring(0, firstBracket) : type;
      int numDims = 0;
      if (firstBracket >= 0) {
         for (int k = firstBracket; k < type.length(); k++) {
            char expectedChar = ((k - firstBracket) % 2 == 0) ? '[' : ']';
            if (type.charAt(k) != expectedChar)
               ;
         }
         // For "java.lang.String[][]" the first bracket is at 16 and the length is 20, so numDims
         // is (20 - 16) / 2 = 2 and the output is "[[Ljava/lang/String;".
         numDims = (type.length() - firstBracket) / 2;
      }
      for (int i = 0; i < numDims; i++)
         b.append('[');
      if (baseType.indexOf('.') >= 0) {
         b.append('L');
         b.append(baseType.replace('.', '/'));
         b.append(';');
         return;
      }
      // A name without a dot is looked up in the primitive map first. Any name not found there,
      // such as "Foo", is written as "LFoo;".
      String sig = (String) getPrimitiveSignatures().get(baseType);
      if (sig != null) {
         b.append(sig);
         return;
      }
      b.append('L');
      b.append(baseType);
      b.append(';');
   }

   /**
    * A null array gives an empty list. Otherwise each value is unwrapped in order, and a null
    * element throws NullPointerException.
    */
   private static List toNativeValues(Value[] values) {
      ArrayList natives = new ArrayList();
      if (values != null) {
         for (int i = 0; i < values.length; i++)
            natives.add(values[i].getNativeValue());
         return natives;
      }
      return natives;
   }

   /**
    * The map is built only while the field is null, so each later call returns the same instance.
    */
   private static HashMap getPrimitiveSignatures() {
      if (primitiveSignatures != null)
         return primitiveSignatures;
      primitiveSignatures = new HashMap(8);
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      primitiveSignatures.put(decode(""), decode(""));
      return primitiveSignatures;
   }

   /**
    * The context must be a JdiDebugContext. The first matching class and the first matching method
    * are taken, so a class that is not loaded ends in IndexOutOfBoundsException from get(0).
    */
   private static Method findInvokeMethod(DebugContext context) {
      if (cachedMethod == null) {
         JdiDebugContext jdiContext = (JdiDebugContext) context;
         ThreadReference thread = jdiContext.getThread();
         cachedMethod = (Method) ((ReferenceType) thread.virtualMachine().classesByName(
               decode("")).get(0)).methodsByName(decode(""),
               decode("")).get(0);
      }
      return cachedMethod;
   }

   public static void resetCachedMethod() {
      cachedMethod = null;
   }

   private static com.sun.jdi.Value invokeWithSuspend(Object nativeType,
         ThreadReference thread, Method nativeMethod, List arguments,
         DebugContext context) throws ViewerException {
      // The call is refused unless DebugController reports that every other thread is suspended.
      if (!DebugController.allOtherThreadsSuspended(thread.virtualMachine(), thread))
         throw new WrongStateException(decode(""));
      JdiDebugContext jdiContext = (JdiDebugContext) context;
      DebugController controller = jdiContext.getHelper();
      // A controller error count of exactly two blocks the call; any other count lets it go ahead.
      if (controller.getErrorCount() == 2) {
         throw new WrongStateException(decode(""));
      } else {
         controller.startPolling();
         try {
            // A ClassType target gets a static call, or newInstance when the method is a
            // constructor; any other target is cast to ObjectReference. With options 0 the call is
            // not single-threaded, so JDI lets all target threads run during it.
            if (nativeType instanceof ClassType) {
               if (nativeMethod.isConstructor())
                  return ((ClassType) nativeType).newInstance(thread, nativeMethod,
                        arguments, 0);
               return ((ClassType) nativeType)
                     .invokeMethod(thread, nativeMethod, arguments, 0);
            } else
               return ((ObjectReference) nativeType).invokeMethod(thread, nativeMethod,
                     arguments, 0);
         } catch (InvalidTypeException e) {
            // Type mismatches become BadArgumentException and thread-state errors become
            // WrongStateException; any other failure is wrapped together with its cause.
            throw new BadArgumentException(decode("") + e.getMessage());
         } catch (IncompatibleThreadStateException e) {
            throw new WrongStateException(decode("") + e);
         } catch (Exception e) {
            throw new ViewerException(decode("") + e, e);
         } finally {
            try {
               // The thread is suspended once more before the VM-wide resume, so it stays held
               // while the others go on. Errors here are dropped so that pause() still runs.
               thread.suspend();
               thread.virtualMachine().resume();
            } catch (Throwable e) {
            }
            controller.pause();
         }
      }
   }

   static Method getInvokeMethod(DebugContext context) {
      return findInvokeMethod(context);
   }

   static ArrayList getRegistry() {
      return registry;
   }

   /**
    * TypeImpl uses this entry point for both method calls and constructor calls.
    */
   static com.sun.jdi.Value invokeMethodOn(Object nativeType,
         ThreadReference thread, Method nativeMethod, List arguments,
         DebugContext context) throws ViewerException {
      return invokeWithSuspend(nativeType, thread, nativeMethod, arguments, context);
   }

   static String signatureOf(String returnType, String[] paramTypes) {
      return methodSignature(returnType, paramTypes);
   }

   static List toNativeValueList(Value[] values) {
      return toNativeValues(values);
   }

   // XOR-decodes an encoded string with a repeating five-value key.
   private static String decode(String source) {
      // Applying the function twice gives back the input, and the output is as long as the input.
      char[] result = source.toCharArray();
      int length = result.length;
      for (int position = 0; position < length; position++) {
         int key;
         switch (position % 5) {
         case 0:
            key = 55;
            break;
         case 1:
            key = 84;
            break;
         case 2:
            key = 106;
            break;
         case 3:
            key = 78;
            break;
         default:
            key = 76;
            break;
         }
         result[position] = (char) (result[position] ^ key);
      }
      return new String(result);
   }
}
