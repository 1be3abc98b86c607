/*
 * Accepts a file name only when the whole name matches any text, a dot, then the suffix read as a
 * regex: "txt" accepts "a.txt" but not "a.txt.bak".
 */
package be.fennoza.instinct.util;

import java.io.File;
import java.io.FilenameFilter;

class SuffixFilter implements FilenameFilter {

    private String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    public boolean accept(File dir, String name) {
        return name.matches(".*\\." + suffix);
    }

}
