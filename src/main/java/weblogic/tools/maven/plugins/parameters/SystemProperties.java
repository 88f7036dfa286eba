package weblogic.tools.maven.plugins.parameters;

import java.io.File;

/**
 * The system properties the class path builder reads.
 */
public class SystemProperties {
	public String getSystemJavaClasspath() {
		return System.getProperty("java.class.path");
	}

	/**
	 * ':' on Unix-like systems, ';' on Windows.
	 */
	public String getPathSeparator() {
		return File.pathSeparator;
	}
}
