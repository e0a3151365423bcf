/*
 * Tests DynamicClassLoader against a jar built at test time: writeProbeJar compiles a one-line
 * class with the running JDK's compiler and packs it into probe.jar. The tests expect loadJar to
 * search the given folders and put the jar on the system class path, and to return false when
 * either the class or the jar is absent. Adding one file by path string and then by File must
 * leave a single class path entry, and a native library found in no folder must be reported as not
 * loaded. The casts to URLClassLoader hold only on a Java 8 system class loader.
 */
package net.fenvetix.utils.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DynamicClassLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Compiles a class dyn.Probe and writes it into probe.jar in the given folder.
     */
    private File writeProbeJar(File folder) throws IOException {
        File src = new File(tmp.newFolder("src"), "Probe.java");
        Files.write(src.toPath(), "package dyn; public class Probe {}".getBytes(StandardCharsets.UTF_8));
        File classes = tmp.newFolder("classes");
        // Exit code 0 means the compile succeeded. The compiler is fetched from ToolProvider, so
        // the tests need a full JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.getPath(), src.getPath()));
        // The class and the jar go to separate folders, so the class can be reached only through
        // the jar in the folder given to loadJar.
        File jar = new File(folder, "probe.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The entry name uses slashes, the same form that loadJar is asked to find in the
            // first test.
            out.putNextEntry(new JarEntry("dyn/Probe.class"));
            out.write(Files.readAllBytes(new File(classes, "dyn/Probe.class").toPath()));
        }
        return jar;
    }

    @Test
    public void loadJarPutsTheJarOnTheSystemClassPath() throws Exception {
        File folder = tmp.newFolder("jars");
        writeProbeJar(folder);
        // The first folder does not exist, so loadJar has to move on to the second one to find the
        // jar.
        File[] paths = {new File(tmp.getRoot(), "nowhere"), folder};
        assertTrue(DynamicClassLoader.loadJar(paths, "probe.jar", "dyn/Probe.class"));
        // found from the program's own code, as Java 8's system class loader defines it
        Class<?> probe = Class.forName("dyn.Probe");
        assertSame(ClassLoader.getSystemClassLoader(), probe.getClassLoader());
    }

    @Test
    public void loadJarRefusesAJarWithoutTheClassOrNoJar() throws Exception {
        File folder = tmp.newFolder("jars");
        writeProbeJar(folder);
        File[] paths = {folder};
        // The first call names a jar that exists but lacks the class, and the second names a class
        // whose jar no folder holds.
        assertFalse(DynamicClassLoader.loadJar(paths, "probe.jar", "dyn.Absent"));
        assertFalse(DynamicClassLoader.loadJar(paths, "missing.jar", "dyn.Probe"));
    }

    @Test
    public void addFileAddsAPathOnce() throws Exception {
        // An empty file is enough, since only its class path entries are counted.
        File jar = tmp.newFile("once.jar");
        DynamicClassLoader.addFile(jar.getPath());
        DynamicClassLoader.addFile(jar);
        URL url = jar.toURI().toURL();
        // Counts exact URL matches, so a second entry added under either form would show up as 2.
        int count = 0;
        for (URL u : ((URLClassLoader)ClassLoader.getSystemClassLoader()).getURLs())
            if (u.equals(url))
                count++;
        assertEquals(1, count);
    }

    @Test
    public void loadNativeLibraryFailsForALibraryThatExistsNowhere() throws Exception {
        File[] paths = {tmp.getRoot()};
        assertFalse(DynamicClassLoader.loadNativeLibrary("libsurelyNotThere.so", paths));
    }
}
