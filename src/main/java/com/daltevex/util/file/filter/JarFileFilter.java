/*
 * Overrides the default extension with jar and the name with a label for Java archives.
 */
package com.daltevex.util.file.filter;

/**
 * Accepts Java Archive files (*.jar).
 */
public class JarFileFilter extends AbstractFileFilter {

    public String getDefaultExtension() {
        return "jar";
    }

    public String getName() {
        return "Java Archive";
    }

}
