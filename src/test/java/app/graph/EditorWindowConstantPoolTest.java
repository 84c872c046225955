package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.DataInputStream;
import java.util.function.Supplier;
import org.junit.jupiter.api.Test;

class EditorWindowConstantPoolTest {

    // This class holds a lambda and a string concatenation: method handle, method type and
    // invoke dynamic entries, which readConstantPool must read past to reach the class name.
    @Test
    void poolWithInvokeDynamicEntriesEndsWhereTheClassNameIsRead() throws Exception {
        // This is never run. The lambda and the concatenation only put the needed entries into
        // this class's pool.
        Supplier name = () -> "pool" + System.nanoTime();
        DataInputStream input = new DataInputStream(getClass().getResourceAsStream("EditorWindowConstantPoolTest.class"));
        // These reads skip the magic number, then the minor and major version shorts.
        input.readInt();
        input.readInt();
        // The pool count is one more than the number of entries, matching the pool's indices that
        // start at 1.
        Value2[] pool = new Value2[input.readUnsignedShort()];
        assertNull(EditorWindow.readConstantPool(input, pool, pool.length));
        // Skipping the access flags leaves this_class as the next short.
        input.readUnsignedShort();
        IntValue thisClass = (IntValue) pool[input.readUnsignedShort()];
        assertEquals("app/graph/EditorWindowConstantPoolTest", ((StringValue) pool[thisClass.value]).value);
    }
}
