package weblogic.application.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import weblogic.utils.classloaders.ClasspathClassFinder;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * The server's class loaders of partitions: one per partition name, the parent of the loaders of
 * the applications deployed to that partition, made on first request.
 */
public enum ClassLoaders {
  instance;

  private final Map<String, GenericClassLoader> partitionLoaders = new ConcurrentHashMap<>();

  public GenericClassLoader getOrCreatePartitionClassLoader(String partition) {
    // computeIfAbsent creates at most one loader per name, even for concurrent callers. The parent
    // is this class's loader, not the caller's.
    return partitionLoaders.computeIfAbsent(partition,
        p -> new GenericClassLoader(new ClasspathClassFinder(""), ClassLoaders.class.getClassLoader()));
  }
}
