package weblogic.tools.maven.plugins.parameters;

import org.apache.maven.plugin.logging.Log;

/**
 * Used to validate and construct the commands for a binary install.
 */
public class BinaryInstallParameters extends InstallParameters {
    // Nothing is different right now
    public BinaryInstallParameters(Log log, FlagPrinter flagPrinter) {
        // Passes both collaborators to InstallParameters and adds no state or flags of its own.
        super(log, flagPrinter);
    }
}
