/*
 * Plain File subclass whose distinct type lets field handlers recognize it.
 */
package net.fenvetix.utils.jobpool.parameters;

import java.io.File;

public class InputFile extends File {

    public InputFile(String pathname) {
        super(pathname);
    }

}
