/*
 * Builds a jar at a temporary root, swaps a fresh map into ClassCache's private index field by
 * reflection, runs the private scanDirectory method, and then checks both the index keys and what
 * the ScanClassLoader can find.
 */
package app.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassCacheTest {
    // a jar at a root directory is indexed by its classes' own names and is itself on the loader path
    @Test
    void jarAtRootIsIndexedAndOnTheLoaderPath(@TempDir File root) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(root, "lib.jar")))) {
            jar.putNextEntry(new JarEntry("pkg/java__lang__String_View.class"));
            // The entry's content is a single byte; the test looks only at its name.
            jar.write(new byte[] {1});
        }
        ClassCache cache = new ClassCache();
        Field indexField = ClassCache.class.getDeclaredField("index");
        indexField.setAccessible(true);
        Map index = new HashMap();
        indexField.set(cache, index);
        Method scan = ClassCache.class.getDeclaredMethod("scanDirectory", File.class, ScanClassLoader.class, String.class);
        scan.setAccessible(true);
        ScanClassLoader loader = new ScanClassLoader(cache);
        scan.invoke(cache, root, loader, null);

        // The key comes from the entry name without package and suffix: "java__lang__String_View"
        // gives "java.lang.String".
        assertEquals(Set.of("java.lang.String"), index.keySet());
        Map loaders = (Map) index.get("java.lang.String");
        // Each value of the inner map is a map keyed by the full dotted name of the indexed class.
        assertEquals(Set.of("pkg.java__lang__String_View"), ((Map) loaders.values().iterator().next()).keySet());
        assertNotNull(loader.getResource("pkg/java__lang__String_View.class"));
    }
}
