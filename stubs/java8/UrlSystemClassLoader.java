package java8;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Stand-in for Java 8's URL-based system class loader, for Java 9 and later. Started with
 * -Djava.system.class.loader=java8.UrlSystemClassLoader (and java.net opened to the class path), it
 * becomes the system class loader, so DynamicClassLoader can cast it to URLClassLoader and add URLs
 * to it. It has no URLs of its own and asks the JVM's class path loader first.
 */
public class UrlSystemClassLoader extends URLClassLoader {

    public UrlSystemClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }
}
