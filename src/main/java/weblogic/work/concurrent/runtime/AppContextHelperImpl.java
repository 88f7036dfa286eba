/*
 * Adapts the application class-loader registry to the AppContextHelper interface through one enum
 * singleton that hands partition class-loader lookups straight to it.
 */
package weblogic.work.concurrent.runtime;

import weblogic.application.internal.ClassLoaders;
import weblogic.utils.classloaders.GenericClassLoader;
import weblogic.work.concurrent.context.AppContextHelper;

public enum AppContextHelperImpl implements AppContextHelper {

    instance;

    @Override
    public GenericClassLoader getOrCreatePartitionClassLoader(String partition) {
        // Passes the partition name through unchecked and returns whatever the shared ClassLoaders
        // instance returns.
        return ClassLoaders.instance.getOrCreatePartitionClassLoader(partition);
    }
}
