/*
 * Builds the argument array for a purgetasks run. It does not go through DeployerParameters, so
 * the deployer flags are never added.
 */
package weblogic.tools.maven.plugins.parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

public class PurgeTasksParameters extends RemoteAdminParameters {
	public PurgeTasksParameters(Log log, FlagPrinter flagPrinter) {
		super(log, flagPrinter);
	}

	@Override
	public String[] constructArgs() throws MojoExecutionException {
		List<Object> flags = new ArrayList<Object>();
		flags.add("-noexit");
		flags.add("-purgetasks");
		setUserCredentials(flags);

		// This is the inherited version, so flags such as -timeout from DeployerParameters do not
		// appear.
		setCommonOptions(flags);

		List<String> args = new ArrayList<String>();
		for (Object o : flags) {
			args.add(o.toString());
		}
		// The base arguments follow the flags, and unlike DeployerParameters nothing is logged in
		// verbose mode.
		args.addAll(Arrays.asList(super.constructArgs()));

		return args.toArray(new String[0]);
	}
}
