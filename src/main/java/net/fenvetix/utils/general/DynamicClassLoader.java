package net.fenvetix.utils.general;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * Helpers for adding jar files to the system CLASSPATH and loading native libraries at runtime.
 */
public class DynamicClassLoader {

    /**
     * This is the signature of URLClassLoader.addURL, which is looked up by reflection below.
     */
    private static final Class[] parameters = new Class[]{URL.class};

    /**
     * Add files (no directories!) to the system CLASSPATH.
     * Internally calls {@link #addURL(java.net.URL) }, so see
     * also this method.
     *
     * @param s The file name. Absolute or relative to the program's current directory
     * @throws IOException if the URL could not be added to the system class loader
     */
    public static void addFile(String s) throws IOException {
        File f = new File(s);
        addFile(f);
    }

    /**
     * Add files (no directories!) to the system CLASSPATH.
     * Internally calls {@link #addURL(java.net.URL) }, so see
     * also this method.
     *
     * @param f The file name as parsed java.io.File (therefore,
     * absolute or relative to the program's current directory
     * @throws IOException if the URL could not be added to the system class loader
     */
    public static void addFile(File f) throws IOException {
        addURL(f.toURI().toURL());
    }

    /**
     * Add an URL to be searched in the CLASSPATH.
     * If it is already in the search path, it will
     * not be added again.
     *
     * @param u The URL to be added
     * @throws IOException if the URL could not be added via reflection
     */
    public static void addURL(URL u) throws IOException {
        // The cast throws a ClassCastException when the system class loader is not a
        // URLClassLoader, and that escapes before the try block.
        URLClassLoader systemClassLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
        URL[] urls = systemClassLoader.getURLs();
        for (int i = 0; i < urls.length; i++) {
            // The duplicate check compares URL strings without regard to case.
            if (urls[i].toString().equalsIgnoreCase(u.toString())) {
                System.out.println("DEBUG: URL " + u + " is already in the CLASSPATH.");
                return;
            }
        }
        Class sysclass = URLClassLoader.class;
        try {
            Method method = sysclass.getDeclaredMethod("addURL", parameters);
            method.setAccessible(true);
            method.invoke(systemClassLoader, u);
        } catch (Throwable t) {
            t.printStackTrace();
            throw new IOException("Could not add URL to system classloader.");
        }
    }

    /**
     * Search for a given jar file in one of the given directories; then check, if this jar
     * contains a given class (by name). If yes, add jar to CLASSPATH.
     * @param paths The directories to be searched.
     * @param jarFileName The jar file name to be searched for. It is assumed to not contain a path,
     * otherwise it will not be found - thats intentional.
     * @param testClassName Name of a class that the jar must contain, compared against the jar's entries.
     * @return True if the jar file was found, contained the class and was added to the CLASSPATH.
     */
    public static boolean loadJar(File[] paths, String jarFileName, String testClassName) {
        boolean jarFoundAndAddedToClasspath = false;
        // Here ".class" is six characters long, so "a/B.class" becomes "a.B" and is comparable
        // with jar entry names.
        if (testClassName.endsWith(".class")) {
            testClassName = testClassName.substring(0, testClassName.length() - 6);
        }
        testClassName = testClassName.replace('/', '.');
        for (File f : paths) {
            JarInputStream jis = null;
            FileInputStream fis = null;
            if (jarFoundAndAddedToClasspath) {
                break;
            }
            try {
                String fullName = f.toString() + File.separator + jarFileName;
                // This URL is built from the raw path string. It is what gets added, not the File
                // URI form that addFile uses.
                URL url = new URL("file", null, fullName);
                fis = new FileInputStream(fullName);
                jis = new JarInputStream(new BufferedInputStream(fis));
                // Every entry is scanned until the test class is found, so large jars are read up
                // to the match.
                for (JarEntry entry = jis.getNextJarEntry(); entry != null; entry = jis.getNextJarEntry()) {
                    String entryName = entry.getName();
                    if (!entryName.endsWith(".class")) {
                        continue;
                    }
                    entryName = entryName.substring(0, entryName.length() - 6);
                    entryName = entryName.replace('/', '.');
                    try {
                        if (entryName.equals(testClassName)) {
                            addURL(url);
                            jarFoundAndAddedToClasspath = true;
                            break;
                        }
                    } catch (Throwable e) {
                        System.out.println("\t " + e.getClass().getName() + ": " + e.getMessage());
                    }
                }
            } catch (Exception ex) {
                //nothing to do here
            } finally {
                if (jis != null) {
                    try {
                        jis.close();
                    } catch (Exception ex) {
                        //nothing to do here
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ex) {
                        //nothing to do here
                    }
                }
            }
        }
        return jarFoundAndAddedToClasspath;
    }

    /**
     * Search some directories for a native library and load the first instance found.
     * 
     * @param libName Name of the library to be loaded ("myLib", "libmyLib.so" or "myLib.dll"); the
     * lib prefix and .so/.DLL suffix are stripped and added again as necessary
     * @param paths Directories to search; each is tried as File.toString()+File.separator+fileName.
     * If the library is not found there, System.loadLibrary() is attempted.
     * @return True if the library was loaded from one of the paths or as a system library. False if not.
     */
    public static boolean loadNativeLibrary(String libName, File[] paths) {
        // Both "libX.so" and "X.dll" are reduced to "X". Other names, such as "X.so" without the
        // lib prefix, are used unchanged.
        if (libName.startsWith("lib") && libName.endsWith(".so")) {
            libName = libName.substring(3, libName.length() - 3);
        } else if (libName.toUpperCase().endsWith(".DLL")) {
            libName = libName.substring(0, libName.length() - 4);
        }
        // Both naming forms are tried in every directory, whatever the platform.
        String[] libFileNames = new String[]{"lib" + libName + ".so", libName + ".DLL"};
        boolean success = false;
        if (paths != null) {
            findlib:
            for (File path : paths) {
                if (success) {
                    break;
                }
                for (String libFileName : libFileNames) {
                    String tryFile = path.toString() + File.separator + libFileName;
                    try {
                        System.load(tryFile);
                        success = true;
                        System.out.println("DEBUG: Success loading native library: " + tryFile);
                        // The labeled break leaves both loops after the first successful load.
                        break findlib;
                    } catch (UnsatisfiedLinkError ex) {
                        System.out.println("DEBUG: Native library not loaded from " + tryFile + " (" + ex.getMessage() + ")");
                    }
                }
            }
        }
        // System.loadLibrary is attempted both when paths is null and when no directory worked.
        if (!success) {
            try {
                System.loadLibrary(libName);
                success = true;
                System.out.println("DEBUG: Success loading native system library " + libName);
            } catch (java.lang.UnsatisfiedLinkError ex) {
                System.out.println("DEBUG: Couldn't find system library " + libName);
            }
        }
        return success;
    }
}
