package weblogic.tools.maven.plugins.parameters;

import org.apache.maven.plugin.logging.Log;

/**
 * Adds nothing; carries the same settings as InstallParameters under a separate type.
 */
public class QuickStartInstallParameters extends InstallParameters {
	public QuickStartInstallParameters(Log log, FlagPrinter flagPrinter) {
		super(log, flagPrinter);
	}
}
