/*
 * Adds the redeploy flags, checked in the same style as distribute. It adds -appversion,
 * -removePlanOverride, -graceful, -rmiGracePeriod and -delete_files, and has no -resourceGroup.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

public class RedeployParameters extends DeployerParameters {
	public RedeployParameters(Log log, FlagPrinter flagPrinter,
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

		setDeployerSource(flags);

		if (isSet(appversion)) {
			flags.add("-appversion");
			flags.add(appversion);
		}

		if (isSet(plan)) {
			flags.add("-plan");
			File planFile = new File(plan);
			flags.add(planFile.getAbsolutePath());
		}

        setDeployerTargets(flags);
        
        if (partition != null) {
            flags.add("-partition");
            flags.add(partition);
        }


		if (resourceGroupTemplate != null) {
			flags.add("-resourceGroupTemplate");
			flags.add(resourceGroupTemplate);
		}

		if (removePlanOverride) {
			flags.add("-removePlanOverride");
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

		// -1 for either timeout leaves the flag and its value out.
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

		if (graceful) {
			flags.add("-graceful");
		}
		
		if (rmiGracePeriod != -1) {
			flags.add("-rmiGracePeriod");
			flags.add((rmiGracePeriod) + "");
		}

		// An empty or null list adds nothing. Otherwise a single "-delete_files" is followed by
		// one argument per file, for example "-delete_files a.jsp b.jsp".
		List<String> delFiles=getDeleteFiles();
		if(delFiles!=null && delFiles.size()>0){
			flags.add("-delete_files");
			for(String f:delFiles){
				flags.add(f);
			}
		}
	}

	/**
	 * The override makes the source optional: a null source adds nothing instead of throwing. The
	 * path is passed as given, so "~/app.ear" is not expanded.
	 */
	@Override
	protected void setDeployerSource(List<Object> flags)
			throws MojoExecutionException
	{
		if (source != null) {
			flags.add("-source");
			flags.add(source.toString());
		}
	}
}
