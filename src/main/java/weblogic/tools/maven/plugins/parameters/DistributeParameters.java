/*
 * Adds the flags for a distribute run to the list that DeployerParameters.gatherFlags builds,
 * after "-noexit", "-" + action and the credentials and before the common options. Each flag is
 * appended only when its field is set, so the order of the arguments follows the order of the
 * checks below.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

public class DistributeParameters extends DeployerParameters {
	public DistributeParameters(Log log, FlagPrinter flagPrinter,
			ListParameterCleaner listParameterCleaner)
	{
		super(log, flagPrinter, listParameterCleaner);
	}

	@Override
	protected void setDeployerOptions(List<Object> flags)
			throws MojoExecutionException
	{
		if (name != null) {
			flags.add("-name");
			flags.add(name);
		}

		// This needs a source: a null source throws MojoExecutionException, and a leading "~" is
		// replaced with the user.home directory.
		setDeployerSource(flags);

		// A null or empty plan is skipped; otherwise a relative path is resolved against the
		// working directory, so "plan.xml" becomes an absolute path.
		if (isSet(plan)) {
			flags.add("-plan");
			File planFile = new File(plan);
			flags.add(planFile.getAbsolutePath());
		}

		setDeployerTargets(flags);

		if (resourceGroup != null) {
			flags.add("-resourceGroup");
			flags.add(resourceGroup);
		}
		
		if (partition != null) {
			flags.add("-partition");
			flags.add(partition);
		}
		
		if (resourceGroupTemplate != null) {
			flags.add("-resourceGroupTemplate");
			flags.add(resourceGroupTemplate);
		}

		if (submoduletargets != null) {
			flags.add("-submoduletargets");
			flags.add(submoduletargets);
		}

		if (external_stage) {
			flags.add("-external_stage");
		}

		if (stage) {
			flags.add("-stage");
		}

		if (nostage) {
			flags.add("-nostage");
		}

		if (upload) {
			flags.add("-upload");
		}

		// A value of -1 leaves out both the flag and its value.
		if (retiretimeout != -1) {
			flags.add("-retiretimeout");
			flags.add((retiretimeout) + "");
		}

		if (library) {
			flags.add("-library");
		}

		if (libSpecVer != null) {
			flags.add("-libspecver");
			flags.add(libSpecVer);
		}

		if (libImplVer != null) {
			flags.add("-libimplver");
			flags.add(libImplVer);
		}

		if (securityModel != null) {
			flags.add("-securityModel");
			flags.add(securityModel);
		}

		if (enableSecurityValidation) {
			flags.add("-enableSecurityValidation");
		}

		if (id != null) {
			flags.add("-id");
			flags.add(id);
		}
	}

}
