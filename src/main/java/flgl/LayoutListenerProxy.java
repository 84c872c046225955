package flgl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.swing.JScrollBar;

/**
 * Handles the mouse wheel events of a ScrolledLayoutCanvas, reached through a proxy: the
 * three event getters give the scroll type, the unit amount and the wheel rotation.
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
      if (method.getDeclaringClass() == Object.class)
      {
         if (args == null)
            return (method.getReturnType() == int.class)
               ? (Object) Integer.valueOf(System.identityHashCode(proxy))
               : (Object) (getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(proxy)));
         return Boolean.valueOf(proxy == args[0]);
      }
      Object event = args[0];
      int type = ((Integer) ScrolledLayoutCanvas.getFirstEventGetter().invoke(event, (Object[]) null)).intValue();
      int amount = ((Integer) ScrolledLayoutCanvas.getSecondEventGetter().invoke(event, (Object[]) null)).intValue();
      int rotation = ((Integer) ScrolledLayoutCanvas.getThirdEventGetter().invoke(event, (Object[]) null)).intValue();
      JScrollBar bar = canvas.verticalScrollBar;
      // type 0 scrolls by units, otherwise by blocks
      int step = (type == 0) ? amount * bar.getUnitIncrement(rotation) : bar.getBlockIncrement(rotation);
      bar.setValue(bar.getValue() + rotation * step);
      return null;
   }
}
