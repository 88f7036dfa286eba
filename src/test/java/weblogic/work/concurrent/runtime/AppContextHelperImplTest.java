/*
 * Checks that the shared AppContextHelperImpl instance hands out one class loader per partition
 * name and reuses it on later calls. It also checks that the loader resolves JDK classes such as
 * String to the very same Class.
 */
package weblogic.work.concurrent.runtime;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;
import weblogic.utils.classloaders.GenericClassLoader;

class AppContextHelperImplTest {

    @Test
    void onePartitionClassLoaderPerPartition() throws Exception {
        GenericClassLoader red = AppContextHelperImpl.instance.getOrCreatePartitionClassLoader("red");
        assertSame(red, AppContextHelperImpl.instance.getOrCreatePartitionClassLoader("red"));
        assertNotSame(red, AppContextHelperImpl.instance.getOrCreatePartitionClassLoader("blue"));
        assertSame(String.class, red.loadClass("java.lang.String"));
    }
}
