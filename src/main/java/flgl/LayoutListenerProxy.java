package flgl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.swing.JScrollBar;

/**
 * Handles the mouse wheel events of a ScrolledLayoutCanvas, reached through a proxy: the
 * three event getters give the scroll type, the units to scroll and the wheel rotation.
 */
class LayoutListenerProxy implements InvocationHandler
{
   private final ScrolledLayoutCanvas canvas;

   LayoutListenerProxy(ScrolledLayoutCanvas canvas)
   {
      this.canvas = canvas;
   }

   public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
   {
      // Methods of Object are not forwarded, only the listener method reaches the scroll code.
      if (method.getDeclaringClass() == Object.class)
         return null;
      // The wheel event is the only argument, and its getters are called reflectively and return
      // Integers.
      Object event = args[0];
      JScrollBar bar = canvas.verticalScrollBar;
      // type 0 scrolls by the units to scroll, otherwise by blocks of the wheel rotation
      if (((Integer) ScrolledLayoutCanvas.getFirstEventGetter().invoke(event, (Object[]) null)).intValue() == 0)
         bar.setValue(bar.getValue() + bar.getUnitIncrement()
            * ((Integer) ScrolledLayoutCanvas.getSecondEventGetter().invoke(event, (Object[]) null)).intValue());
      else
         bar.setValue(bar.getValue() + bar.getBlockIncrement()
            * ((Integer) ScrolledLayoutCanvas.getThirdEventGetter().invoke(event, (Object[]) null)).intValue());
      // Example: with a unit increment of 16 and 3 units the bar moves by 48; with a block
      // increment of 100 and a rotation of -1 it moves by -100.
      return null;
   }
}
