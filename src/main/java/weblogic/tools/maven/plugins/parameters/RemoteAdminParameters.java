package weblogic.tools.maven.plugins.parameters;

import java.util.ArrayList;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

/**
 * Settings of a command sent to a running administration server: its URL, the credentials (a
 * user and password, or a user config and key file pair) and the verbose and debug options.
 */
public class RemoteAdminParameters extends Parameters {
	protected final FlagPrinter flagPrinter;
	protected String adminurl;
	protected String user;
	protected String password;
	protected String userConfigFile;
	protected String userKeyFile;
	protected boolean verbose;
	protected boolean debug;

	public RemoteAdminParameters(Log log, FlagPrinter flagPrinter) {
		super(log);
		this.flagPrinter = flagPrinter;
	}

	public void setAdminurl(String adminurl) {
		this.adminurl = adminurl;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserConfigFile(String userConfigFile) {
		this.userConfigFile = userConfigFile;
	}

	public void setUserKeyFile(String userKeyFile) {
		this.userKeyFile = userKeyFile;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * The user and password when a user is set, else the user config and key files when set.
	 */
	protected void setUserCredentials(List<Object> flags) {
		// When a user is set, the config and key files are ignored.
		if (isSet(user)) {
			flags.add("-user");
			flags.add(user);
			// A password is passed only with a user, never alone.
			if (isSet(password)) {
				flags.add("-password");
				flags.add(password);
			}
		} else {
			if (isSet(userConfigFile)) {
				flags.add("-userconfigfile");
				// File paths go through fixPath, and the user and password are passed as given.
				flags.add(fixPath(userConfigFile));
			}
			if (isSet(userKeyFile)) {
				flags.add("-userkeyfile");
				flags.add(fixPath(userKeyFile));
			}
		}
	}

	protected void setCommonOptions(List<Object> flags) {
		// Verbose, when set, always comes before debug.
		if (verbose) {
			flags.add("-verbose");
		}
		if (debug) {
			flags.add("-debug");
		}
	}

	/**
	 * The server the command goes to; subclasses put it after their own flags.
	 */
	public String[] constructArgs() throws MojoExecutionException {
		List<String> args = new ArrayList<String>();
		// Without an adminurl the array is empty.
		if (isSet(adminurl)) {
			args.add("-adminurl");
			args.add(adminurl);
		}
		return args.toArray(new String[0]);
	}
}
