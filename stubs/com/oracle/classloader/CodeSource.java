/*
 * Stand-in for the outside class loading library's code source: one location (folder or archive)
 * a PolicyClassLoader loads from.
 */
package com.oracle.classloader;

import java.net.URL;

public class CodeSource
{
    private final URL location;

    public CodeSource(final URL location)
    {
        this.location = location;
    }

    public URL getLocation()
    {
        return location;
    }
}
