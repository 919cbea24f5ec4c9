/*
 * A File subtype that adds no behaviour; each constructor passes its arguments straight to File.
 */
package io;

import java.io.File;

public class CFile extends File {
    public CFile(String path) {
        super(path);
    }

    public CFile(String parent, String child) {
        super(parent, child);
    }

    public CFile(File parent, String child) {
        super(parent, child);
    }
}
