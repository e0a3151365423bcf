/*
 * Plain File subclass whose distinct type lets field handlers recognize it.
 */
package net.fenvetix.utils.jobpool.parameters;

import java.io.File;

public class OutputFile extends File {

    public OutputFile(String pathname) {
        super(pathname);
    }

}
