/*
 * Checks StackFrameRef on a live target. ValueEvaluatorTargetTest.launch and stopIn start
 * Target.main in a second VM and stop it at the start of Target.work. The frame must then report
 * Target as its declaring type and give the this object, whose count field reads 42.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.classfile.ValueEvaluatorTargetTest;

import com.sun.jdi.IntegerValue;
import com.sun.jdi.VirtualMachine;
import org.junit.jupiter.api.Test;

class StackFrameRefTest {

    /** The program the test debugs. */
    public static class Target {
        int count = 42;

        void work() {
            // The breakpoint stops before this increment, so the test still reads 42.
            count++;
        }

        public static void main(String[] args) {
            new Target().work();
        }
    }

    @Test
    void selectedFrameGivesItsClassAndThisObject() throws Exception {
        VirtualMachine vm = ValueEvaluatorTargetTest.launch(Target.class);
        try {
            StackFrameRef frame = ValueEvaluatorTargetTest.stopIn(vm, Target.class, "work");
            assertEquals(Target.class.getName(), frame.getDeclaringType().name());
            IntegerValue count = (IntegerValue) frame.getThisObject().getValue(
                    frame.getDeclaringType().fieldByName("count"));
            assertEquals(42, count.value());
        } finally {
            vm.exit(0);
        }
    }
}
