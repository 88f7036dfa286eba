/*
 * Provides the shared base for name environments linked into a parent chain. Each instance holds a
 * parent and a delegate, and both default to do-nothing null objects that find no type and no
 * package, so subclasses can call them without null checks and an unset link simply falls through.
 */
package weblogic.jsp.internal.java.filesystem;

import org.eclipse.jdt.internal.compiler.env.INameEnvironment;
import org.eclipse.jdt.internal.compiler.env.NameEnvironmentAnswer;

public abstract class AbstractParentAwareFileSystem implements IParentAwareFileSystem{
	protected static final NullFileSystem NULL_FS = new NullFileSystem();
	protected static final IParentAwareFileSystem NULL_PARENTAWARE_FS = new NullParentWareFileSystem();

	protected static FileSystemFactory factory = FileSystemFactory.getInstance();
	
	protected IParentAwareFileSystem parent = NULL_PARENTAWARE_FS;
	protected INameEnvironment delegate = NULL_FS;
		
	public AbstractParentAwareFileSystem() {
		
	}
	
	public void setParent(IParentAwareFileSystem parent) {
		this.parent = parent;
	}

	public IParentAwareFileSystem getParent() {
		return parent;
	}
	
	/**
	 * Replaces the static factory, so the change applies to every instance, not just this one.
	 */
	void setFileSystemFactory(FileSystemFactory factory) {
		AbstractParentAwareFileSystem.factory = factory;
	}
	
	/**
	 * Ends a chain: lookups return null or false and cleanup does nothing, and the stored parent
	 * is never consulted.
	 */
	protected static final class NullParentWareFileSystem implements IParentAwareFileSystem {
		
		private IParentAwareFileSystem parent;
		
		public IParentAwareFileSystem getParent() {
			return parent;
		}

		public void setParent(IParentAwareFileSystem parent) {
			this.parent = parent;
		}

		public void cleanup() {
			// do nothing
		}

		public NameEnvironmentAnswer findType(char[] typeName,
				char[][] packageName) {
			return null;
		}

		public NameEnvironmentAnswer findType(char[][] compoundName) {
			return null;
		}

		public boolean isPackage(char[][] compoundName, char[] packageName) {
			return false;
		}
		
	}

	/**
	 * Serves as the default delegate with the same empty answers, for nodes built without a JDT
	 * environment of their own.
	 */
	protected static class NullFileSystem implements INameEnvironment {

		public void cleanup() {
			// do nothing
		}

		public NameEnvironmentAnswer findType(char[] typeName,
				char[][] packageName) {
			return null;
		}

		public NameEnvironmentAnswer findType(char[][] compoundName) {
			return null;
		}

		public boolean isPackage(char[][] compoundName, char[] packageName) {
			return false;
		}
		
	}
}
