/*
 * Holds the settings for an install run: two File locations, several string paths and commands,
 * and a quick-start switch. The class builds no arguments itself. Its setters store values as
 * given, with no checks, so nulls stay null. QuickStartInstallParameters subclasses it and adds
 * nothing.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;

import org.apache.maven.plugin.logging.Log;

public class InstallParameters extends Parameters {
	protected File artifactLocation;
	protected String installCommand;
	protected String invPtrLoc;
	protected String middlewareHome;
	protected boolean quickStartInstaller;
	protected String responseFile;
	/**
	 * Like artifactLocation, this is kept as a File, while the other paths here are plain strings.
	 */
	protected File supplementalQuickStartLocation;
	protected String supplementalInstallCommand;

	/**
	 * This field is private, so subclasses cannot reach it and must keep their own reference if
	 * they need one.
	 */
	private final FlagPrinter flagPrinter;

	public InstallParameters(Log log, FlagPrinter flagPrinter) {
		// Parameters keeps the log in a protected field for subclasses.
		super(log);
		this.flagPrinter = flagPrinter;
	}

	public File getArtifactLocation() {
		return artifactLocation;
	}

	public void setArtifactLocation(File artifactLocation) {
		this.artifactLocation = artifactLocation;
	}

	public String getInstallCommand() {
		return installCommand;
	}

	public void setInstallCommand(String installCommand) {
		this.installCommand = installCommand;
	}

	public String getInvPtrLoc() {
		return invPtrLoc;
	}

	public void setInvPtrLoc(String invPtrLoc) {
		this.invPtrLoc = invPtrLoc;
	}

	public String getMiddlewareHome() {
		return middlewareHome;
	}

	public void setMiddlewareHome(String middlewareHome) {
		this.middlewareHome = middlewareHome;
	}

	public boolean isQuickStartInstaller() {
		return quickStartInstaller;
	}

	public void setQuickStartInstaller(boolean quickStartInstaller) {
		this.quickStartInstaller = quickStartInstaller;
	}

	public String getResponseFile() {
		return responseFile;
	}

	public void setResponseFile(String responseFile) {
		this.responseFile = responseFile;
	}

	public File getSupplementalQuickStartLocation() {
		return supplementalQuickStartLocation;
	}

	public void setSupplementalQuickStartLocation(File supplementalQuickStartLocation) {
		this.supplementalQuickStartLocation = supplementalQuickStartLocation;
	}

	public String getSupplementalInstallCommand() {
		return supplementalInstallCommand;
	}

	public void setSupplementalInstallCommand(String supplementalInstallCommand) {
		this.supplementalInstallCommand = supplementalInstallCommand;
	}
}
