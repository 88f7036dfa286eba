/*
 * Holds the settings for an appc run and turns them into the argument array that constructArgs
 * returns. Setters fill plain mutable fields, so every setter call has to happen before
 * constructArgs. constructArgs first adds the compiler flags from setCompilerFlags. It then
 * appends each option in a fixed order, checking that the manifest, source and library paths exist
 * on disk and throwing MojoExecutionException when one is missing. It ends with a classpath that
 * the injected MojoClasspathBuilder builds from the dependency artifacts.
 */
package weblogic.tools.maven.plugins.parameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.logging.Log;

/**
 * Used to validate and construct the commands for appc.
 */
public class AppcParameters extends Parameters {

    private boolean ignorePlanValidation;
    private File manifest;
    /**
     * Null, zero or negative values all leave out -maxfiles. For example, 0 adds nothing, and 250
     * adds "-maxfiles", "250".
     */
    private Integer maxfiles;
    private String destdir;
    /**
     * Added as one argument exactly as given and never split. So "-a -b" reaches the tool as a
     * single element, not two.
     */
    private String runtimeFlags;
    private boolean verbose;
    /**
     * When null, setCompilerFlags uses the java.specification.version of the JVM running the
     * build. targetVersion below works the same way.
     */
    private String sourceVersion;
    private String targetVersion;
    private boolean nowarn;
    private boolean keepgenerated;
    private boolean commentary;
    private boolean debug;
    /**
     * Required: constructArgs passes this to new File(String), which throws NullPointerException
     * on null, and the path must exist on disk.
     */
    private String source;
    /**
     * Takes precedence over compilerClass. When both are null, setCompilerFlags falls back to
     * "-compiler javac".
     */
    private String compiler;
    private String compilerClass;
    private boolean quiet;
    private boolean verboseJavac;
    private boolean forceGeneration;
    private boolean lineNumbers;
    private boolean basicClientJar;
    private boolean normi;
    private boolean deprecation;
    private boolean idl;
    private boolean noexit;
    private boolean idlOverwrite;
    private boolean idlVerbose;
    private boolean idlNoValueTypes;
    private boolean idlNoAbstractInterfaces;
    private boolean idlFactories;
    private boolean idlVisibroker;
    private boolean idlOrbix;
    private boolean iiop;
    private boolean enableHotCodeGen;
    private boolean writeInferredDescriptors;
    private boolean nowrite;
    private String altappdd;
    private String altwlsappdd;
    private boolean optimize;
    private boolean continueCompilation;
    /**
     * Used for the up-to-date log message and passed as an absolute -output path. A newer output
     * file is only logged; the arguments are still built and returned.
     */
    private String output;
    /**
     * Comma-separated list of paths. addLibraryFlags checks each one on disk before passing the
     * whole string on.
     */
    private String libraries;
    private String librarydir;
    private String iiopDirectory;
    private String idlDirectory;
    private String idlMethodSignatures;
    /**
     * Resolved to an absolute path against the process working directory when the arguments are
     * built.
     */
    private String plan;
    private String clientJarOutputDir;

    /**
     * Produces the -classpath value that constructArgs always appends last.
     */
    private final MojoClasspathBuilder classpathBuilder;
    private final FlagPrinter flagPrinter;

    public AppcParameters(Log log, MojoClasspathBuilder classpathBuilder,
                          FlagPrinter flagPrinter) {
        super(log);

        this.classpathBuilder = classpathBuilder;
        this.flagPrinter = flagPrinter;
    }

    public String getAltappdd() {
        return altappdd;
    }

    public void setAltappdd(final String altappdd) {
        this.altappdd = altappdd;
    }

    public String getAltwlsappdd() {
        return altwlsappdd;
    }

    public void setAltwlsappdd(final String altwlsappdd) {
        this.altwlsappdd = altwlsappdd;
    }

    public boolean getIgnorePlanValidation() {
        return ignorePlanValidation;
    }

    public void setIgnorePlanValidation(boolean ignorePlanValidation) {
        this.ignorePlanValidation = ignorePlanValidation;
    }

    public File getManifest() {
        return manifest;
    }

    public void setManifest(File manifest) {
        this.manifest = manifest;
    }

    public Integer getMaxfiles() {
        return maxfiles;
    }

    public void setMaxfiles(Integer maxfiles) {
        this.maxfiles = maxfiles;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public void setTargetVersion(String targetVersion) {
        this.targetVersion = targetVersion;
    }

    public boolean getWriteInferredDescriptors() {
        return writeInferredDescriptors;
    }

    public void setWriteInferredDescriptors(boolean writeInferredDescriptors) {
        this.writeInferredDescriptors = writeInferredDescriptors;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getIiopDirectory() {
        return iiopDirectory;
    }

    public void setIiopDirectory(String iiopDirectory) {
        this.iiopDirectory = iiopDirectory;
    }

    public String getIdlDirectory() {
        return idlDirectory;
    }

    public void setIdlDirectory(String idlDirectory) {
        this.idlDirectory = idlDirectory;
    }

    public String getIdlMethodSignatures() {
        return idlMethodSignatures;
    }

    public void setIdlMethodSignatures(String idlMethodSignatures) {
        this.idlMethodSignatures = idlMethodSignatures;
    }

    public String getLibrarydir() {
        return librarydir;
    }

    public void setLibrarydir(String librarydir) {
        this.librarydir = librarydir;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getClientJarOutputDir() {
        return clientJarOutputDir;
    }

    public void setClientJarOutputDir(String clientJarOutputDir) {
        this.clientJarOutputDir = clientJarOutputDir;
    }

    public boolean isForceGeneration() {
        return forceGeneration;
    }

    public void setForceGeneration(boolean forceGeneration) {
        this.forceGeneration = forceGeneration;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public boolean isBasicClientJar() {
        return basicClientJar;
    }

    public void setBasicClientJar(boolean basicClientJar) {
        this.basicClientJar = basicClientJar;
    }

    public boolean isContinueCompilation() {
        return continueCompilation;
    }

    public void setContinueCompilation(boolean continueCompilation) {
        this.continueCompilation = continueCompilation;
    }

    public boolean isIdl() {
        return idl;
    }

    public void setIdl(boolean idl) {
        this.idl = idl;
    }

    public boolean isIdlOverwrite() {
        return idlOverwrite;
    }

    public void setIdlOverwrite(boolean idlOverwrite) {
        this.idlOverwrite = idlOverwrite;
    }

    public boolean isIdlVerbose() {
        return idlVerbose;
    }

    public void setIdlVerbose(boolean idlVerbose) {
        this.idlVerbose = idlVerbose;
    }

    public boolean isIdlNoValueTypes() {
        return idlNoValueTypes;
    }

    public void setIdlNoValueTypes(boolean idlNoValueTypes) {
        this.idlNoValueTypes = idlNoValueTypes;
    }

    public boolean isIdlNoAbstractInterfaces() {
        return idlNoAbstractInterfaces;
    }

    public void setIdlNoAbstractInterfaces(boolean idlNoAbstractInterfaces) {
        this.idlNoAbstractInterfaces = idlNoAbstractInterfaces;
    }

    public boolean isIdlFactories() {
        return idlFactories;
    }

    public void setIdlFactories(boolean idlFactories) {
        this.idlFactories = idlFactories;
    }

    public boolean isIdlVisibroker() {
        return idlVisibroker;
    }

    public void setIdlVisibroker(boolean idlVisibroker) {
        this.idlVisibroker = idlVisibroker;
    }

    public boolean isIdlOrbix() {
        return idlOrbix;
    }

    public void setIdlOrbix(boolean idlOrbix) {
        this.idlOrbix = idlOrbix;
    }

    public boolean isIiop() {
        return iiop;
    }

    public void setIiop(boolean iiop) {
        this.iiop = iiop;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isEnableHotCodeGen() {
        return enableHotCodeGen;
    }

    public void setEnableHotCodeGen(boolean enableHotCodeGen) {
        this.enableHotCodeGen = enableHotCodeGen;
    }

    public String getLibraries() {
        return libraries;
    }

    public void setLibraries(String libraries) {
        this.libraries = libraries;
    }

    public boolean isQuiet() {
        return quiet;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public String getCompiler() {
        return compiler;
    }

    public void setCompiler(String compiler) {
        this.compiler = compiler;
    }

    public String getCompilerClass() {
        return compilerClass;
    }

    public void setCompilerClass(String compilerClass) {
        this.compilerClass = compilerClass;
    }

    public boolean isKeepgenerated() {
        return keepgenerated;
    }

    public void setKeepgenerated(boolean keepgenerated) {
        this.keepgenerated = keepgenerated;
    }

    public boolean isCommentary() {
        return commentary;
    }

    public void setCommentary(boolean commentary) {
        this.commentary = commentary;
    }

    public String getDestdir() {
        return destdir;
    }

    public void setDestdir(String destdir) {
        this.destdir = destdir;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public boolean isNowarn() {
        return nowarn;
    }

    public void setNowarn(boolean nowarn) {
        this.nowarn = nowarn;
    }

    public boolean isNowrite() {
        return nowrite;
    }

    public void setNowrite(boolean nowrite) {
        this.nowrite = nowrite;
    }

    public boolean isNormi() {
        return normi;
    }

    public void setNormi(boolean normi) {
        this.normi = normi;
    }

    public boolean isDeprecation() {
        return deprecation;
    }

    public void setDeprecation(boolean deprecation) {
        this.deprecation = deprecation;
    }

    public boolean isVerboseJavac() {
        return verboseJavac;
    }

    public void setVerboseJavac(boolean verboseJavac) {
        this.verboseJavac = verboseJavac;
    }

    public String getRuntimeFlags() {
        return runtimeFlags;
    }

    public void setRuntimeFlags(String runtimeFlags) {
        this.runtimeFlags = runtimeFlags;
    }

    public boolean isNoexit() {
        return noexit;
    }

    public void setNoexit(boolean noexit) {
        this.noexit = noexit;
    }

    /**
     * Always adds exactly three option pairs: -source, -target and one compiler choice. For
     * example, with nothing set the result is "-source", <jvm spec version>, "-target", <jvm spec
     * version>, "-compiler", "javac". Setting both compiler and compilerClass emits only
     * -compiler, and compilerClass is dropped.
     */
    private void setCompilerFlags(List<String> flags){
        if(sourceVersion != null){
            flags.add("-source");
            flags.add(sourceVersion);
        }
        else{
            flags.add("-source");
            // Reads the specification version of the JVM running Maven, so the default source and
            // target level follows the build JVM.
            flags.add(System.getProperty("java.specification.version"));
        }
        if(targetVersion != null){
            flags.add("-target");
            flags.add(targetVersion);
        }
        else{
            flags.add("-target");
            flags.add(System.getProperty("java.specification.version"));
        }
        // compiler is checked before compilerClass, so compilerClass only matters while compiler
        // is null.
        if(compiler != null){
            flags.add("-compiler");
            flags.add(compiler);
        }
        else if(compilerClass != null){
            flags.add("-compilerClass");
            flags.add(compilerClass);
        }
        else{
            flags.add("-compiler");
            flags.add("javac");
        }
    }
    /**
     * Builds the full appc argument list from the current field values. Boolean fields add a bare
     * flag only when true. String fields add a flag-value pair only when non-null. The source path
     * is the single positional argument. dependencyArtifacts is used only to build the trailing
     * classpath. Throws MojoExecutionException when the manifest, the source or any library path
     * does not exist.
     */
    public String[] constructArgs(Collection<Artifact> dependencyArtifacts)
            throws MojoExecutionException {
        List<String> flags = new ArrayList<>();

        // Runs first, so the -source, -target and compiler pairs always lead the array.
        setCompilerFlags(flags);

        if (altappdd != null) {
            flags.add("-altappdd");
            flags.add(altappdd);
        }
        if (altwlsappdd != null) {
            flags.add("-altwlsappdd");
            flags.add(altwlsappdd);
        }

        if (ignorePlanValidation) {
            flags.add("-ignorePlanValidation");
        }

        if (manifest != null) {
            // Existence is checked only when a manifest is set. The error message carries the
            // absolute path so the failing location is clear.
            if (!manifest.exists()) {
                throw new MojoExecutionException(
                        "Manifest does not exist: " + manifest.getAbsolutePath());
            }
            flags.add("-manifest");
            flags.add(manifest.getAbsolutePath());
        }

        if (maxfiles != null && maxfiles > 0) {
            flags.add("-maxfiles");
            flags.add(maxfiles.toString());
        }

        if (writeInferredDescriptors) {
            flags.add("-writeInferredDescriptors");
        }

        if (destdir != null) {
            flags.add("-d");
            flags.add(destdir);
        }
        if (runtimeFlags != null) {
            // Appended verbatim as one element, in this position among the flags.
            flags.add(runtimeFlags);
        }

        if (keepgenerated) {
            flags.add("-keepgenerated");
        }

        if (commentary) {
            flags.add("-commentary");
        }

        if (debug) {
            flags.add("-g");
        }
        if (optimize) {
            flags.add("-O");
        }
        if (nowarn) {
            flags.add("-nowarn");
        }

        if (verboseJavac) {
            flags.add("-verboseJavac");
        }

        if (nowrite) {
            flags.add("-nowrite");
        }

        if (normi) {
            flags.add("-normi");
        }
        if (deprecation) {
            flags.add("-deprecation");
        }
        if (noexit) {
            flags.add("-noexit");
        }

        // exists() also accepts a directory, so a directory source passes this check. The relative
        // path is resolved against the working directory.
        File sourceFile = new File(source);
        File outputFile = null;
        if (!sourceFile.exists()) {
            throw new MojoExecutionException(
                    "Is not a file, Please specify correct filepath");
        } else {
            // The source is added as it was given, not made absolute, and sits after every flag
            // added above it.
            flags.add(source);
        }

        // Log when the output is newer than the source
        if (output != null) {
            outputFile = new File(output);
            // Logs only when both paths are regular files and the output is strictly newer. For
            // example, output modified at 2000 ms and source at 1000 ms logs the message, while
            // equal times log nothing.
            if (outputFile.isFile() && sourceFile.isFile() && (outputFile
                    .lastModified() > sourceFile.lastModified())) {
                log.info(outputFile + " is up to date");
            }
        }
        if (libraries != null) {
            // Validates every listed path before adding -library, and throws if any is missing.
            addLibraryFlags(flags, libraries);
        }

        if (librarydir != null) {
            flags.add("-librarydir");
            flags.add(librarydir);
        }

        if (quiet) {
            flags.add("-quiet");
        }

        if (forceGeneration) {
            flags.add("-forceGeneration");
        }

        if (lineNumbers) {
            flags.add("-lineNumbers");
        }

        if (basicClientJar) {
            flags.add("-basicClientJar");
        }

        if (continueCompilation) {
            // continueCompilation is passed as -k.
            flags.add("-k");
        }

        if (verbose) {
            flags.add("-verbose");
        }

        if (idl) {
            flags.add("-idl");
        }

        if (idlOverwrite) {
            flags.add("-idlOverwrite");
        }

        if (idlVerbose) {
            flags.add("-idlVerbose");
        }

        if (idlNoValueTypes) {
            flags.add("-idlNoValueTypes");
        }

        if (idlNoAbstractInterfaces) {
            flags.add("-idlNoAbstractInterfaces");
        }

        if (idlFactories) {
            flags.add("-idlFactories");
        }

        if (idlVisibroker) {
            flags.add("-idlVisibroker");
        }

        if (idlOrbix) {
            flags.add("-idlOrbix");
        }

        if (iiop) {
            flags.add("-iiop");
        }

        if (enableHotCodeGen) {
            flags.add("-enableHotCodeGen");
        }

        if (iiopDirectory != null) {
            flags.add("-iiopDirectory");
            flags.add(iiopDirectory);
        }
        if (idlDirectory != null) {
            flags.add("-idlDirectory");
            flags.add(idlDirectory);
        }



        if (idlMethodSignatures != null) {
            flags.add("-idlMethodSignatures");
            flags.add(idlMethodSignatures);
        }

        // outputFile is non-null only when output was set above, so this follows the earlier null
        // check.
        if (outputFile != null) {
            flags.add("-output");
            flags.add(outputFile.getAbsolutePath());
        }

        if (plan != null) {
            flags.add("-plan");
            File planFile = new File(plan);
            flags.add(planFile.getAbsolutePath());
        }

        if(clientJarOutputDir != null){
            flags.add("-clientJarOutputDir");
            flags.add(clientJarOutputDir);
        }

        // Rebuilt on every call from the given artifacts and appended last, after all other
        // options.
        String classpath = classpathBuilder.buildClasspath(dependencyArtifacts);
        flags.add("-classpath");
        flags.add(classpath);

        // An empty seed array lets toArray allocate an array of the exact size.
        return flags.toArray(new String[0]);
    }
    /**
     * Splits the list on commas with no trimming, so "a.jar, b.jar" checks " b.jar" with its
     * leading space. Each entry is tested with File.exists against the working directory. Every
     * missing entry is collected, and one exception lists them all. On success the original string
     * is passed unchanged as the single -library value, not the split pieces.
     */
    private void addLibraryFlags(List<String> flags, String libraries)
            throws MojoExecutionException {
        List<String> errors = new ArrayList<>();

        String library[] = libraries != null
                ? libraries.split(",")
                : null;

        if (library == null) {
            return;
        }

        // check for libraries with invalid paths
        for (String libraryFile : library) {
            // Trailing empty pieces are dropped by split, so "a.jar," checks only "a.jar". An
            // empty libraries string yields one empty entry, which does not exist and so reports
            // an error.
            File file = new File(libraryFile);
            if (libraryFile == null || !file.exists()) {
                errors.add(libraryFile);
            }
        }

        // Joins the missing names with ", " between entries only. For example, "a.jar,x.jar,y.jar"
        // with only a.jar present throws "Library file(s) not found: x.jar, y.jar".
        if (errors.size() > 0) {
            boolean first = true;
            StringBuffer buf = new StringBuffer();
            for (String missing : errors) {
                if (!first) {
                    buf.append(", ");
                }
                if (first) {
                    first = false;
                }
                buf.append(missing);
            }
            throw new MojoExecutionException(
                    "Library file(s) not found: " + buf.toString());
        }
        flags.add("-library");
        flags.add(libraries);
    }

}
