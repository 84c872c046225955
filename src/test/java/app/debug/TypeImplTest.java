/*
 * Launches a debuggee VM, wraps java.lang.Runnable in a TypeImpl and checks that
 * findConcreteMethod finds no concrete run method on the interface.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertNull;

import app.classfile.ValueEvaluatorTargetTest;

import com.sun.jdi.VirtualMachine;
import org.junit.jupiter.api.Test;

class TypeImplTest {

    @Test
    void methodOfAnInterfaceIsNotFound() throws Exception {
        VirtualMachine vm = ValueEvaluatorTargetTest.launch(StackFrameRefTest.Target.class);
        try {
            TypeImpl type = new TypeImpl(vm.classesByName("java.lang.Runnable").get(0));
            assertNull(type.findConcreteMethod(null, "run", "void", null));
        } finally {
            // Runs in finally so the debuggee ends even when the assertion fails.
            vm.exit(0);
        }
    }
}
