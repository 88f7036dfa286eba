package weblogic.application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * The registry of the class loaders of the deployed applications and their modules, each found by
 * the annotation naming its application ("app[#version][$partition]") and module ("" for the
 * application's own loader). The server registers one with its service locator.
 */
public class AppClassLoaderManager
{
    private final Map<Annotation, GenericClassLoader> loaders = new ConcurrentHashMap<Annotation, GenericClassLoader>();

    /**
     * Registers a loader under its annotation, which must be set.
     */
    public void addLoader(final GenericClassLoader loader)
    {
        // A loader with an annotation already present replaces the earlier one. ConcurrentHashMap
        // rejects a null key with NullPointerException.
        loaders.put(loader.getAnnotation(), loader);
    }

    /**
     * @return The loader registered under the annotation, or null.
     */
    public GenericClassLoader findLoader(final Annotation annotation)
    {
        // A null annotation throws NullPointerException here rather than returning null.
        return loaders.get(annotation);
    }
}
