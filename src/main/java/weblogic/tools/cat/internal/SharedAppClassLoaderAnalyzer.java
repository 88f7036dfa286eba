/*
 * Wraps a GenericClassLoader in the base GenericClassLoaderAnalyzer behaviour and reports the
 * application analyzer given at construction as its only child.
 */
package weblogic.tools.cat.internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import weblogic.tools.cat.ClassLoaderAnalyzer;
import weblogic.utils.classloaders.GenericClassLoader;

public final class SharedAppClassLoaderAnalyzer
        extends GenericClassLoaderAnalyzer {
    private final ApplicationClassLoaderAnalyzer child;

    public SharedAppClassLoaderAnalyzer(GenericClassLoader classLoader,
                                        ApplicationClassLoaderAnalyzer child,
                                        ExecutionContext ctx) throws IOException {
        super(classLoader, ctx);
        this.child = child;
    }

    @Override
    public Collection<ClassLoaderAnalyzer> getChildren() {
        // Built fresh on each call, so changes made by callers are not kept.
        final Collection<ClassLoaderAnalyzer> children = new ArrayList<ClassLoaderAnalyzer>();
        children.add(child);
        return children;
    }

    @Override
    public boolean canHaveFilter() {
        // Returns true unconditionally, whatever the wrapped loader holds.
        return true;
    }
}
