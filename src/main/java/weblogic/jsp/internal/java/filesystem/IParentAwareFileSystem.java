package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.util.SuffixConstants;

/**
 * to add these features to INameEnvironment:
 *   1. INameEnvironment does not support file system hierarchy
 */
public interface IParentAwareFileSystem extends INameEnvironment, SuffixConstants {
	void setParent(IParentAwareFileSystem parent);

	IParentAwareFileSystem getParent();
}
