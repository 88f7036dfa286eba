package weblogic.tools.maven.plugins.parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

/**
 * Base for deployer commands. Subclasses add their own flags in setDeployerOptions, while this
 * class fixes the overall argument order and adds the options every command shares.
 */
public abstract class DeployerParameters extends RemoteAdminParameters {
	// WL Deployer parameters
	protected List<String> deleteFiles;
	protected boolean advanced;
	protected boolean examples;
	protected boolean noversion;
	protected boolean nowait;
	protected boolean remote;
	protected Integer timeout;
	protected boolean version;

	// WL Deployer command parameters
	protected boolean external_stage;
	protected boolean stage;
	protected String id;
	protected String idd;
	protected String name;
	protected boolean nostage;
	protected String source;
	protected String targets;
	protected Integer retiretimeout;
	protected Integer rmiGracePeriod;
	protected String action;
	protected boolean upload;
	protected String plan;
	protected String planversion;
	protected boolean adminmode;
	protected String appversion;
	protected boolean graceful;
	protected boolean ignoresessions;
	protected String securityModel;
	protected boolean library;
	protected String libSpecVer;
	protected String libImplVer;
	protected String submoduletargets;
	protected String resourceGroup;
    protected String partition;
    protected String resourceGroupTemplate;
    protected boolean removePlanOverride;
	protected boolean enableSecurityValidation;
	protected final ListParameterCleaner listParameterValidator;
	protected String altappdd;

	public DeployerParameters(Log log, FlagPrinter flagPrinter,
			ListParameterCleaner listParameterValidator)
	{
		super(log, flagPrinter);
		this.listParameterValidator = listParameterValidator;
	}

	public List<String> getDeleteFiles() {
		return deleteFiles;
	}

	/**
	 * The list goes through the cleaner and is then kept by reference, so later changes to the
	 * caller's list show up here. Other setters store their values without any check.
	 */
	public void setDeleteFiles(List<String> deleteFiles)
	{
		listParameterValidator.clean(deleteFiles);
		this.deleteFiles = deleteFiles;
	}

	/**
	 * Enable advanced deployment options, including redeployment.
	 */
	public boolean isAdvanced() {
		return advanced;
	}

	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	/**
	 * Install the WebLogic Server example.
	 */
	public boolean isExamples() {
		return examples;
	}

	public void setExamples(boolean examples) {
		this.examples = examples;
	}

	/**
	 * Do not stamp files with the WebLogic Server version.
	 */
	public boolean isNoversion() {
		return noversion;
	}

	public void setNoversion(boolean noversion) {
		this.noversion = noversion;
	}

	/**
	 * Do not wait for the operation to finish; immediately return without
	 * results.
	 */
	public boolean isNowait() {
		return nowait;
	}

	public void setNowait(boolean nowait) {
		this.nowait = nowait;
	}

	/**
	 * Deploy the application to remote targets that are not in the WebLogic
	 * domain.
	 */
	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	/**
	 * Set the timeout (in seconds) for the task; -1 means no timeout flag is
	 * passed.
	 */
	public Integer getTimeout() {
		return timeout;
	}

	/**
	 * Must be non-null when arguments are built, because setCommonOptions unboxes it to compare
	 * with -1.
	 */
	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	/**
	 * Report WebLogic deployment util version.
	 */
	public boolean isVersion() {
		return version;
	}

	public void setVersion(boolean version) {
		this.version = version;
	}

	/**
	 * Specify that the client manages staging if a staged deployment occurs.
	 */
	public boolean isExternal_stage() {
		return external_stage;
	}

	public void setExternal_stage(boolean external_stage) {
		this.external_stage = external_stage;
	}

	// WL Deployer command public functions

	/**
	 * Do not transfer application files to the targets.
	 */
	public boolean isNostage() {
		return nostage;
	}

	public void setNostage(boolean nostage) {
		this.nostage = nostage;
	}

	/**
	 * Direct WebLogic Server to copy the application files to the targets
	 * resource.
	 */
	public boolean isStage() {
		return stage;
	}

	public void setStage(boolean stage) {
		this.stage = stage;
	}

	/**
	 * Assign a unique ID to the current operation for monitoring.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdd(String idd) {
		this.idd = idd;
	}

	/**
	 * Name the application or module.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Specify the application deployment unit to deploy, including the
	 * application directory, a module within that module, or a standalone
	 * module. This is a file path where the application source is located.
	 */
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Specify the server, cluster, or virtual hosts as deployment targets: the
	 * target is assumed to be a server unless specified using optional
	 * qualifiers (cluster: and virtualhost:). A comma-separated list can also
	 * be specified. For example: myserver,cluster:mycluster
	 */
	public String getTargets() {
		return targets;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	/**
	 * Name of the resource group to target an application to.
	 */
	public String getResourceGroup() {
		return resourceGroup;
	}

	public void setResourceGroup(String rg) {
		resourceGroup = rg;
	}
	
    /**
     * Name of the partition to target an application to.
     */
    public String getPartition() {
	   return partition;
    }

    public void setPartition(String p) {
	   partition = p;
    }
    
    /**
     * Name of rg template to target an application to.
     */
    public String getResourceGroupTemplate() {
	   return resourceGroupTemplate;
    }

    public void setResourceGroupTemplate(String rg) {
	   resourceGroupTemplate = rg;
    }

    /**
     * If set, an implied plan associated with the application will be removed during the targeting operation.
     */
    public boolean isRemovePlanOverride() {
    	return removePlanOverride;
    }
    
    public void setRemovePlanOverride(boolean removePlanOverride) {
    	this.removePlanOverride = removePlanOverride;
    }

	/**
	 * Wait time for the server to cancel the retire operation (in seconds).
	 */
	public Integer getRetiretimeout() {
		return retiretimeout;
	}

	/**
	 * Distribute and redeploy unbox this to compare with -1, so it must be set when arguments are
	 * built. -1 leaves the flag out.
	 */
	public void setRetiretimeout(Integer retiretimeout) {
		this.retiretimeout = retiretimeout;
	}

	/**
	 * The time that WebLogic server will block until all RMI requests are
	 * cleared.
	 */
	public Integer getRmiGracePeriod() {
		return rmiGracePeriod;
	}

	/**
	 * Redeploy unboxes this to compare with -1, so it must be non-null there. -1 omits the flag.
	 */
	public void setRmiGracePeriod(Integer rmiGracePeriod) {
		this.rmiGracePeriod = rmiGracePeriod;
	}

	/**
	 * Action type, passed to the deployer as the flag "-" + action.
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Not checked: a null action becomes the literal argument "-null".
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Upload files in the deployment unit to the Administration Server.
	 */
	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	/**
	 * Specify a file path (including a file name) to the Deployment Plan XML
	 * file to be used instead of one defined in the application.
	 */
	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getPlanversion() {
		return planversion;
	}

	public void setPlanversion(String planversion) {
		this.planversion = planversion;
	}

	/**
	 * Put an application into administration mode.
	 */
	public boolean isAdminmode() {
		return adminmode;
	}

	public void setAdminmode(boolean adminmode) {
		this.adminmode = adminmode;
	}

	/**
	 * Specify the version identifier for the application. A version identifier
	 * is only supported with applications that contain version descriptors.
	 */
	public String getAppversion() {
		return appversion;
	}

	public void setAppversion(String appversion) {
		this.appversion = appversion;
	}

	/**
	 * Undeploy or retire the previous version of the application only when no
	 * other HTTP sessions are active.
	 */
	public boolean isGraceful() {
		return graceful;
	}

	public void setGraceful(boolean graceful) {
		this.graceful = graceful;
	}

	/**
	 * Do not verify if users have active HTTP sessions during an undeployment.
	 */
	public boolean isIgnoresessions() {
		return ignoresessions;
	}

	public void setIgnoresessions(boolean ignoresessions) {
		this.ignoresessions = ignoresessions;
	}

	/**
	 * Set a deployment security model.
	 */
	public String getSecurityModel() {
		return securityModel;
	}

	public void setSecurityModel(String securityModel) {
		this.securityModel = securityModel;
	}

	public boolean isLibrary() {
		return library;
	}

	public void setLibrary(boolean library) {
		this.library = library;
	}

	/**
	 * The specification version of this deployment.
	 */
	public String getLibSpecVer() {
		return libSpecVer;
	}

	public void setLibSpecVer(String libSpecVer) {
		this.libSpecVer = libSpecVer;
	}

	/**
	 * The implementation version of this deployment.
	 */
	public String getLibImplVer() {
		return libImplVer;
	}

	public void setLibImplVer(String libImplVer) {
		this.libImplVer = libImplVer;
	}

	/**
	 * Specify one or more sub-modules to target. For example, you can target a
	 * web module to a specific cluster.
	 */
	public String getSubmoduletargets() {
		return submoduletargets;
	}

	public void setSubmoduletargets(String submoduletargets) {
		this.submoduletargets = submoduletargets;
	}

	public boolean isEnableSecurityValidation() {
		return enableSecurityValidation;
	}

	public void setEnableSecurityValidation(boolean enableSecurityValidation) {
		this.enableSecurityValidation = enableSecurityValidation;
	}

	public void setAltappdd(String altappdd) {
		this.altappdd = altappdd;
	}

	public String getAltappdd() {
		return altappdd;
	}

	@Override
	public String[] constructArgs() throws MojoExecutionException {
		List<Object> flags = gatherFlags();
		return constructArgs(flags);
	}

	private String[] constructArgs(List<Object> flags)
			throws MojoExecutionException {
		List<String> args = new ArrayList<String>();
		for (Object o : flags) {
			args.add(o.toString());
		}
		// Superclass arguments are appended after every gathered flag, so the action always stays
		// the second argument.
		args.addAll(Arrays.asList(super.constructArgs()));

		// Printed through the FlagPrinter so the value after -password is masked in the log.
		if (isVerbose()) {
			log.info(flagPrinter.flagsToString(args));
		}

		return args.toArray(new String[args.size()]);
	}

	private List<Object> gatherFlags() throws MojoExecutionException {
		List<Object> flags = new ArrayList<Object>();
		// These two always lead the list, before credentials and options.
		flags.add("-noexit");
		flags.add("-" + action);

		setUserCredentials(flags);
		setDeployerOptions(flags);
		setCommonOptions(flags);

		return flags;
	}

	@Override
	protected void setCommonOptions(List<Object> flags) {
		// Called first so the inherited common flags come before the deployer-wide ones below.
		super.setCommonOptions(flags);
		if (advanced) {
			flags.add("-advanced");
		}
		if (examples) {
			flags.add("-examples");
		}
		if (noversion) {
			flags.add("-noversion");
		}
		if (nowait) {
			flags.add("-nowait");
		}
		if (remote) {
			flags.add("-remote");
		}
		if (version) {
			flags.add("-version");
		}
		// A null timeout throws NullPointerException here. -1 means no flag. For example, 30 adds
		// "-timeout", "30".
		if (timeout != -1) {
			flags.add("-timeout");
			flags.add((timeout) + "");
		}
	}

	protected abstract void setDeployerOptions(List<Object> flags)
			throws MojoExecutionException;

	/**
	 * Only null is skipped; an empty string is still passed as an empty argument.
	 */
	protected void setDeployerTargets(List<Object> flags) {
		if (targets != null) {
			flags.add("-targets");
			flags.add(targets);
		}
	}

	/**
	 * Source is mandatory for this path. The error is logged and then thrown so the goal fails
	 * before the deployer runs.
	 */
	protected void setDeployerSource(List<Object> flags)
			throws MojoExecutionException {
		if (source == null) {
			log.error("Needs a source file for deployment");
			throw new MojoExecutionException(
					"Needs a source file for deployment");
		}
		flags.add("-source");
		flags.add(normalizePath(source));
	}

	/**
	 * Only a leading '~' is replaced, using the user.home property. For example, with user.home
	 * /home/ci, "~/app.war" becomes "/home/ci/app.war". Relative paths are returned unchanged.
	 */
	private String normalizePath(String path) {
		if (path.startsWith("~")) {
			return path.replaceFirst("~", System.getProperty("user.home"));
		}

		return path;
	}
}
