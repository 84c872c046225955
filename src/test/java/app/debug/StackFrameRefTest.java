package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.jdi.Bootstrap;
import com.sun.jdi.IntegerValue;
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

class StackFrameRefTest {

    /** The program the test debugs. */
    public static class Target {
        int count = 42;

        void work() {
            count++;
        }

        public static void main(String[] args) {
            new Target().work();
        }
    }

    @Test
    void selectedFrameGivesItsClassAndThisObject() throws Exception {
        LaunchingConnector connector = Bootstrap.virtualMachineManager().defaultConnector();
        Map<String, Connector.Argument> arguments = connector.defaultArguments();
        arguments.get("options").setValue("-cp " + System.getProperty("java.class.path"));
        arguments.get("main").setValue(Target.class.getName());
        VirtualMachine vm = connector.launch(arguments);
        try {
            ClassPrepareRequest prepare = vm.eventRequestManager().createClassPrepareRequest();
            prepare.addClassFilter(Target.class.getName());
            prepare.enable();
            StackFrameRef frame = null;
            while (frame == null) {
                EventSet events = vm.eventQueue().remove(20000);
                assertNotNull(events, "the target stopped sending events");
                for (Event event : events) {
                    if (event instanceof ClassPrepareEvent) {
                        ReferenceType type = ((ClassPrepareEvent) event).referenceType();
                        BreakpointRequest stop = vm.eventRequestManager().createBreakpointRequest(
                                type.methodsByName("work").get(0).location());
                        stop.enable();
                    } else if (event instanceof BreakpointEvent) {
                        frame = new StackFrameRef(((BreakpointEvent) event).thread(), 0);
                    }
                }
                if (frame == null) {
                    events.resume();
                }
            }
            assertEquals(Target.class.getName(), frame.getDeclaringType().name());
            IntegerValue count = (IntegerValue) frame.getThisObject().getValue(
                    frame.getDeclaringType().fieldByName("count"));
            assertEquals(42, count.value());
        } finally {
            vm.exit(0);
        }
    }
}
