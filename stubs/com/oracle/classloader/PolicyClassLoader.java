/*
 * Stand-in for the outside class loading library's policy class loader: loads from an ordered
 * list of code sources after asking its parent, and lists them.
 */
package com.oracle.classloader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class PolicyClassLoader extends ClassLoader
{
    private final List<CodeSource> codeSources;
    private final URLClassLoader finder;

    public PolicyClassLoader(final ClassLoader parent, final List<CodeSource> codeSources)
    {
        super(parent);
        this.codeSources = new ArrayList<CodeSource>(codeSources);
        final URL[] urls = new URL[codeSources.size()];
        for (int i = 0; i < urls.length; i++)
        {
            urls[i] = codeSources.get(i).getLocation();
        }
        this.finder = new URLClassLoader(urls, null);
    }

    /**
     * @param includeParents Also list the code sources of PolicyClassLoader ancestors, after this
     *        loader's own.
     */
    public List<CodeSource> listCodeSources(final boolean includeParents)
    {
        final List<CodeSource> list = new ArrayList<CodeSource>(codeSources);
        if (includeParents && getParent() instanceof PolicyClassLoader)
        {
            list.addAll(((PolicyClassLoader) getParent()).listCodeSources(true));
        }
        return list;
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException
    {
        final String resource = name.replace('.', '/') + ".class";
        try (java.io.InputStream in = finder.getResourceAsStream(resource))
        {
            if (in == null)
            {
                throw new ClassNotFoundException(name);
            }
            final byte[] bytes = in.readAllBytes();
            return defineClass(name, bytes, 0, bytes.length);
        }
        catch (java.io.IOException e)
        {
            throw new ClassNotFoundException(name, e);
        }
    }

    @Override
    protected URL findResource(final String name)
    {
        return finder.findResource(name);
    }
}
