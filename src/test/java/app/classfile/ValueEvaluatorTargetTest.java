/*
 * Tests ValueEvaluator.evaluate against a live JDI target. launch starts a second JVM that runs
 * Node.main on this test's class path. stopIn runs that VM to a breakpoint at the start of
 * Node.work and wraps the top frame in a StackFrameRef. Each test then evaluates expressions in
 * that frame and compares the results with mirrors made by the target VM. Every test exits the
 * target in a finally block, so a failed assertion does not leave the launched process running.
 */
package app.classfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import app.debug.StackFrameRef;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.Connector;
import com.sun.jdi.connect.LaunchingConnector;
import com.sun.jdi.event.BreakpointEvent;
import com.sun.jdi.event.ClassPrepareEvent;
import com.sun.jdi.event.Event;
import com.sun.jdi.event.EventSet;
import com.sun.jdi.request.BreakpointRequest;
import com.sun.jdi.request.ClassPrepareRequest;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** The evaluator in a frame of a launched target, stopped in Node.work of the last node. */
public class ValueEvaluatorTargetTest {

    /** The program the test debugs. */
    public static class Node {
        /**
         * Starts at 1, and the stop comes before the += in work runs, so the second node's count
         * still reads 1 there.
         */
        int count = 1;
        Node next;

        void work(int count) {
            this.count += count;
        }

        public static void main(String[] args) {
            Node first = new Node();
            first.next = new Node();
            // Only the second node calls work, so in the stopped frame this.next is null and the
            // parameter count is 5.
            first.next.work(5);
        }
    }

    @Test
    void andAndOrLeaveTheRightOperandUnevaluated() throws Exception {
        VirtualMachine vm = launch(Node.class);
        try {
            StackFrameRef frame = stopIn(vm, Node.class, "work");
            // next is null here, so the expected false must come from the left operand alone,
            // without reading next.count.
            assertEquals(vm.mirrorOf(false), ValueEvaluator.evaluate(null,
                    "next != null && next.count == 1", frame, vm, null, null, false, false, null));
            // In the same way, || is already true from next == null, so next.count is never
            // needed.
            assertEquals(vm.mirrorOf(true), ValueEvaluator.evaluate(null,
                    "next == null || next.count == 1", frame, vm, null, null, false, false, null));
        } finally {
            vm.exit(0);
        }
    }

    @Test
    void contextObjectFieldsComeBeforeFrameLocals() throws Exception {
        VirtualMachine vm = launch(Node.class);
        try {
            StackFrameRef frame = stopIn(vm, Node.class, "work");
            // With no context object, count resolves to the parameter of work, 5. With the this
            // object passed as context, its field count, still 1, is found before the local.
            assertEquals(vm.mirrorOf(5), ValueEvaluator.evaluate(null, "count", frame, vm, null, null, false, false, null));
            assertEquals(vm.mirrorOf(1), ValueEvaluator.evaluate(null, "count", frame, vm, null, null, false, false,
                    frame.getThisObject()));
        } finally {
            vm.exit(0);
        }
    }

    /** Launches main of a class of the tests in a target VM. */
    public static VirtualMachine launch(Class main) throws Exception {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        // Puts this test's class path on the target, so the target can load the nested test class
        // named as main.
        arguments.get("options").setValue("-cp " + System.getProperty("java.class.path"));
        arguments.get("main").setValue(main.getName());
        return connector.launch(arguments);
    }

    /** Runs the target to the first line of a method of a class and gives that frame. */
    public static StackFrameRef stopIn(VirtualMachine vm, Class target, String method) throws Exception {
        ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
        prepare.addClassFilter(target.getName());
        prepare.enable();
        while (true) {
            // Waits at most 20 seconds. A null set means the wait ran out, and that fails the test
            // instead of blocking it.
            EventSet events = vm.eventQueue().remove(20000);
            assertNotNull(events, "the target stopped sending events");
            for (Event event : events) {
                if (event instanceof ClassPrepareEvent) {
                    ReferenceType type = ((ClassPrepareEvent) event).referenceType();
                    // The breakpoint is only requested once the class is prepared, because its
                    // methods can be looked up only then. get(0) takes the first method with that
                    // name.
                    BreakpointRequest stop = vm.eventRequestManager().createBreakpointRequest(
                            type.methodsByName(method).get(0).location());
                    stop.enable();
                } else if (event instanceof BreakpointEvent) {
                    return new StackFrameRef(((BreakpointEvent) event).thread(), 0);
                }
            }
            // After a class prepare set, the target is resumed so that it runs on to the
            // breakpoint. A breakpoint set is returned without resuming, so the thread stays
            // suspended and its frame can still be read.
            events.resume();
        }
    }
}
