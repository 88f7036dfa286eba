/*
 * Supplies the deploy-specific part of the deployer arguments by overriding setDeployerOptions. It
 * appends flags to a list shared with DeployerParameters, reading nearly every value from
 * inherited fields and adding only the usenonexclusivelock switch of its own. The source and
 * target flags come from the inherited setDeployerSource and setDeployerTargets, called at fixed
 * points in the sequence.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

public class DeployParameters extends DeployerParameters {

    /**
     * Defaults to false. When true, -usenonexclusivelock is the first flag this class adds.
     */
    private boolean usenonexclusivelock;

    public DeployParameters(Log log, FlagPrinter flagPrinter, ListParameterCleaner listParameterCleaner) {
        super(log, flagPrinter, listParameterCleaner);
    }


    /**
     * Appends flags in a fixed order: the lock flag, -name, the source, -appversion, -plan, the
     * targets, and then the remaining options. appversion and plan go through isSet, while the
     * other strings are only checked for null.
     */
    @Override
    protected void setDeployerOptions(List<Object> flags) throws MojoExecutionException {
        if (usenonexclusivelock)
            flags.add("-usenonexclusivelock");

        if (name != null) {
            flags.add("-name");
            flags.add(name);
        }

        // Placed between -name and -appversion, so the source flags appear at that point in the
        // list.
        setDeployerSource(flags);

        if (isSet(appversion)) {
            flags.add("-appversion");
            flags.add(appversion);
        }

        if (isSet(plan)) {
            flags.add("-plan");
            // Made absolute against the working directory before being added.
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

        // -1 means unset and leaves out the flag. Any other value, including 0, is added as text;
        // for example, 30 adds "-retiretimeout", "30".
        if (retiretimeout != -1) {
            flags.add("-retiretimeout");
            flags.add(retiretimeout + "");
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

        if (idd != null) {
            flags.add("-idd");
            flags.add(idd);
        }

        if (altappdd != null) {
            flags.add("-altappdd");
            flags.add(altappdd);
        }
    }

    public void setUsenonexclusivelock(boolean usenonexclusivelock) {
        this.usenonexclusivelock = usenonexclusivelock;
    }

    public boolean isUsenonexclusivelock() {
        return usenonexclusivelock;
    }
}
