/*
 * Adds nothing to BinaryInstallParameters; the constructor only forwards the log and the flag
 * printer.
 */
package weblogic.tools.maven.plugins.parameters;

import org.apache.maven.plugin.logging.Log;

public class JarInstallParameters extends BinaryInstallParameters {
	public JarInstallParameters(Log log, FlagPrinter flagPrinter) {
		super(log, flagPrinter);
	}
}
