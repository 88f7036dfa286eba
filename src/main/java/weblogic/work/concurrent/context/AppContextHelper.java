package weblogic.work.concurrent.context;

import weblogic.utils.classloaders.GenericClassLoader;

/**
 * Gives the concurrency utilities the class loaders of the application context.
 */
public interface AppContextHelper {
  /** The class loader of a partition, made on first use. */
  GenericClassLoader getOrCreatePartitionClassLoader(String partition);
}
