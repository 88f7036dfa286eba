package weblogic.diagnostics.instrumentation.agent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.security.ProtectionDomain;

import weblogic.diagnostics.instrumentation.DiagnosticClassPreProcessor;
import weblogic.diagnostics.instrumentation.InstrumentationDebug;
import weblogic.utils.PropertyHelper;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * This is the class file transformer that will be used when running under the control
 * of the Instrumentation agent
 */
public class WLDFClassFileTransformer implements ClassFileTransformer {

	/**
	 * String parameter that was used to start the agent
	 */
	private String agentArguments;

	/**
	 * Class pre-processor object for instrumentation
	 */
	private DiagnosticClassPreProcessor preProcessor;


	/**
	 * Creates an instance of this transformer
	 * 
	 * @param agentArguments
	 *            String parameter that was used to start the agent
	 */
	public WLDFClassFileTransformer(String agentArguments) {
		this.agentArguments = agentArguments;
	}

	/**
	 * Returns the instance of the class pre-processor
	 * 
	 * @return The instance of the class pre-processor
	 */
	private synchronized DiagnosticClassPreProcessor getPreprocessor() {
		// Lazily create the preprocessor if needed
		if (this.preProcessor == null) {
			this.preProcessor = new DiagnosticClassPreProcessor();
		}
		return this.preProcessor;
	}

	/**
	 * Determines if a particular classloader requires instrumentation
	 * 
	 * @param classLoader
	 *            Classloader to check
	 * @return <code>true</code> if classes from the particular classloader need
	 *         to be instrumented
	 */
	private static boolean needsInstrumentation(ClassLoader classLoader) {
		// Walks from the defining loader up through every parent, so a class is instrumented when
		// any ancestor GenericClassLoader carries a non-blank application name; a null loader
		// (bootstrap) yields false at once.
		ClassLoader nextLoader = classLoader;
		while (nextLoader != null) {
			// At this time, we only support GenericClassLoader
			if (nextLoader instanceof GenericClassLoader) {
				// If the classloader has an annotation that indicates it is
				// part of a deployed application, instrumentation is needed.
				GenericClassLoader gcl = (GenericClassLoader) nextLoader;
				Annotation anno = gcl.getAnnotation();
				if (anno != null) {
					String name = anno.getApplicationName();
					// A name made only of whitespace counts as no application.
					if (name != null && name.trim().length() > 0) {
						return true;
					}
				}
			}
			// Check parent loader
			nextLoader = nextLoader.getParent();
		}
		return false;
	}

	/**
	 * Modifies classes loaded by a GenericClassLoader that represents a
	 * deployed application.
	 * 
	 * @param loader
	 *            the defining loader of the class to be transformed, may be
	 *            <code>null</code> if the bootstrap loader
	 * @param className
	 *            the name of the class in the internal form of fully qualified
	 *            class and interface names as defined in <i>The Java Virtual
	 *            Machine Specification</i>. For example, <code>"java/util/List"</code>.
	 * @param redefiningClass
	 *            if this is triggered by a redefine, the class being redefined,
	 *            otherwise <code>null</code>
	 * @param domain
	 *            the protection domain of the class being defined or redefined
	 * @param bytes
	 *            the input byte buffer in class file format
	 * 
	 * @return A well-formed class file buffer (the result of the transform), or
	 *         <code>null</code> if it hasn't done any instrumentation (no
	 *         transform)
	 */
	@Override
	public byte[] transform(ClassLoader loader, String className, Class redefiningClass, ProtectionDomain domain, byte[] bytes)
			throws IllegalClassFormatException {

		byte[] retBytes = null;
		// Returning null tells the JVM to keep the original bytes, so classes outside deployed
		// applications pass through untouched.
		if (!needsInstrumentation(loader)) {
			return null;
		}
		// Only a direct GenericClassLoader is preprocessed, even when needsInstrumentation matched
		// on a parent, so a child loader of another type gets no transform.
		if (loader instanceof GenericClassLoader) {
			// The id is taken before preprocessing so the saved input and output files of one call
			// share a suffix, e.g. com_Foo_input_7 and com_Foo_output_7.
			int id = getId();
			saveData(className, "input", id, bytes);
			GenericClassLoader gcl = (GenericClassLoader) loader;
			// Apply the instrumentation
			byte[] out = getPreprocessor().preProcess(gcl, className, bytes);
			// A null or identical array means the preprocessor changed nothing, and null is
			// returned so the JVM keeps the original class.
			if (out != null && out != bytes) {
				if (InstrumentationDebug.DEBUG_WEAVING_MATCHES.isDebugEnabled()) {
					InstrumentationDebug.DEBUG_WEAVING_MATCHES.debug("WLDFClassFileTransformer.transform: " + className + " input_size=" + bytes.length + " output_size=" + out.length);
				}
				retBytes = out;
				saveData(className, "output", id, retBytes);
			}
		}
		return retBytes;
	}

	private static int _id = 0;

	/**
	 * Synchronized because transform may run on several loading threads at once; ids start at 1
	 * and are unique per JVM run.
	 */
	private static synchronized int getId() {
		_id++;
		return _id;
	}

	/**
	 * Read once at class load, so changing the property afterwards has no effect.
	 */
	private static final boolean SAVE_DATA = PropertyHelper.getBoolean("WLDFClassFileTransformer.save_data");

	private void saveData(String className, String tag, int id, byte[] data) {
		if (SAVE_DATA) {
			// Slashes in the internal class name are flattened so every file lands directly under
			// wldf_temp/data, relative to the working directory.
			String fName = "wldf_temp/data/" + className.replace('/', '_') + "_" + tag + "_" + id;
			File dir = new File("wldf_temp/data");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fName);
				fos.write(data);
				fos.flush();
			} catch (Exception e) {
				// Failures to save are only printed so that debug dumping never aborts class
				// loading.
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
						// ignore
					}
				}
			}
		}
		return;
	}
}
