/*
 * Builds arguments that need no deployer-specific options.
 */
package weblogic.tools.maven.plugins.parameters;

import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

public class ListAppsParameters extends DeployerParameters {
	public ListAppsParameters(Log log, FlagPrinter flagPrinter,
			ListParameterCleaner listParameterCleaner)
	{
		super(log, flagPrinter, listParameterCleaner);
	}

	/**
	 * This is left empty, so only the base flags, "-" + action, the credentials and the common
	 * options are emitted.
	 */
	@Override
	protected void setDeployerOptions(List<Object> flags)
			throws MojoExecutionException {
	}

}
