package java8;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Java 8's URL-based system class loader, for Java 9 and later. Started with
 * -Djava.system.class.loader=java8.UrlSystemClassLoader (and java.net opened to the class path), it
 * becomes the system class loader, so DynamicClassLoader can cast it to URLClassLoader and add URLs
 * to it. Like Java 8's, its URLs are the entries of java.class.path and it defines the program's
 * classes, so they see what is added; it looks in its own URLs first and asks the JVM's class path
 * loader, its parent, only for what they lack, such as the JDK's own modules.
 */
public class UrlSystemClassLoader extends URLClassLoader {

    public UrlSystemClassLoader(ClassLoader parent) {
        super(classPath(), parent);
    }

    /**
     * @return The entries of java.class.path as URLs; an empty entry stands for the current folder
     */
    private static URL[] classPath() {
        List<URL> urls = new ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            try {
                urls.add(new File(entry.isEmpty() ? "." : entry).toURI().toURL());
            } catch (MalformedURLException ex) {
                // an entry that is no path can hold no class
            }
        }
        return urls.toArray(new URL[0]);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                try {
                    // Unlike Java 8's system class loader, which asks its parent first, this one
                    // tries its own URLs before the parent.
                    c = findClass(name);
                } catch (ClassNotFoundException ex) {
                    return super.loadClass(name, resolve);
                }
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }
}
