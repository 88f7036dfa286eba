/*
 * Client-side compiler services for one application, with one instance per application cached in a
 * static map. Compile, check, parse and build requests become jobs on the pool that
 * AbstractThreadPool.createPool returns. Blocking operations (initialCompile, build,
 * buildPrototypes, parse) attach a JobWaiter to their jobs, wait on it and return the diagnostics
 * it collected; compileAsync, checkSourceFile and removeCPL schedule jobs without waiting. A job
 * can schedule more jobs for the source files its check or code generation reports as outdated, so
 * one request may cascade through dependents. close shuts the pool down, closes the application
 * and drops the cached instance, so a later get builds a fresh one.
 */
package weblogic.jsp.internal.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jsp.provider.JspResourceProvider;

import weblogic.jsp.compiler.Diagnostic;
import weblogic.jsp.compiler.DiagnosticList;
import weblogic.jsp.compiler.FileChange;
import weblogic.jsp.compiler.IApplication;
import weblogic.jsp.compiler.IAst;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.ICodegenResult;
import weblogic.jsp.compiler.IFileListener;
import weblogic.jsp.compiler.ILocator;
import weblogic.jsp.compiler.ISourceFile;
import weblogic.jsp.compiler.client.ClientUtils;
import weblogic.jsp.compiler.client.IProgressWatcher;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.internal.Application;
import weblogic.jsp.internal.CPL;
import weblogic.jsp.internal.Debug;
import weblogic.jsp.internal.FileListenerWrapper;
import weblogic.jsp.internal.SourceFile;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;
import weblogic.jsp.wlw.util.filesystem.mds.MDSFileSystem;

public class ClientUtilsImpl implements ClientUtils.I {

    /**
     * Maps each IApplication to its ClientUtilsImpl. It is read and written only under the
     * ClientUtilsImpl.class monitor, which both get's synchronized block and the static
     * synchronized remove hold.
     */
    protected static final HashMap s_map = new HashMap();
	private static final Logger LOGGER = Logger.getLogger(ClientUtilsImpl.class.getName());

    private final Application _app;
    /**
     * One pool per instance; every job this class schedules goes here, and close shuts it down.
     */
    private final AbstractThreadPool _pool;
    private final boolean _isCommandline;

    public ClientUtilsImpl(Application app) {
        _app = app;
        _pool = AbstractThreadPool.createPool(app);
        _isCommandline = app.getJavelin().isCommandline();
    }

    /**
     * Returns the cached instance for app, creating and caching one on first request. The cast to
     * Application means app must be that concrete type.
     */
    public static ClientUtilsImpl get(IApplication app){
        assert !app.isClosed() : "Should not request ClientUtils for closed app "+app.getName();

        synchronized(ClientUtilsImpl.class){
            ClientUtilsImpl result = (ClientUtilsImpl)s_map.get(app);
            if (result==null){
                result = new ClientUtilsImpl((Application)app);
                s_map.put(app,result);
            }
            return result;
        }
    }

    /**
     * Called from close so that a later get for the same application creates a new instance
     * instead of returning this closed one.
     */
    public static synchronized void remove(ClientUtilsImpl clientUtils){
        s_map.remove(clientUtils._app);
    }

	/**
	 * Finds the CPL whose source path contains file and ignores files outside every source path.
	 * Type 0 registers the file as a source file, but only when the application resolves a
	 * language for it, and marks it outdated. Type 1 deletes the known source file, which itself
	 * adds affected files to the set. Type 2 marks the known source file outdated.
	 */
	private void handleSourceFileChange(int type,IFile file,Set outdatedSourceFiles) {
		CPL cpl = getCPLContainingSourcePath(file);
		if (cpl == null) {
			return;
		}

		if (type == 0) {
			if (_app.getLanguage(file, cpl) != null) {
				ISourceFile sourceFile = cpl.addSourceFile(file);
				outdatedSourceFiles.add(sourceFile);
			}
		}
		else if (type == 1) {
			ISourceFile sourceFile = cpl.getSourceFile(file);
			if (sourceFile != null) {
				sourceFile.delete(outdatedSourceFiles);
			}
		}
		else if (type == 2) {
			ISourceFile sourceFile = cpl.getSourceFile(file);
			if (sourceFile != null) {
				outdatedSourceFiles.add(sourceFile);
			}
		}
	}

    /**
     * Lets the wrapper's listener react to change and reconciles the application's recorded
     * dependencies with the listener's result. An EXISTENCE listener ignores change type 2 and
     * yields an empty set.
     */
    private Set handleFileListenerWrapper(FileChange change,FileListenerWrapper wrapper) {
        if (wrapper.getType()==FileListenerWrapper.ListenerType.EXISTENCE && change.getType()==2){
            return Collections.EMPTY_SET;
        }
        Set originalDeps = _app.getFileDependencies(wrapper);
        Set newDeps = new HashSet(originalDeps); //copy the original dep set in case 'notify' does not correctly manage deps

        IFileListener listener = wrapper.getFileListener();
        //This is a programming error
        assert listener!=null : "handleFileListenerWrapper handed a non-filelistener wrapper";

        // The listener edits newDeps, a copy, so originalDeps stays intact for the diff that
        // follows.
        Set outdatedSourceFiles = listener.notify(change, newDeps);

        //Remove the dropped
        Set removedFiles = new HashSet(originalDeps);
        // Any file the listener dropped from the dependency set is unregistered for this wrapper.
        removedFiles.removeAll(newDeps);
        for(Iterator iter=removedFiles.iterator();iter.hasNext();){
            IFile file = (IFile)iter.next();
            _app.removeFileDependency(wrapper,file);
        }

        //Add the new
        newDeps.remove(originalDeps);
        // Each entry remaining in newDeps is registered as a dependency of the wrapper.
        for(Iterator iter=newDeps.iterator();iter.hasNext();){
            IFile file = (IFile)iter.next();
            _app.addFileDependency(wrapper,file);
        }

        return outdatedSourceFiles;
    }

    @Override
    public ILocator getLocator(ISourceFile sourceFile){
        return ((SourceFile)sourceFile).getLocator();
    }

    /**
     * Orders source files so that loose .java files (not inside an archive) come before all other
     * files, and otherwise uses IFile order. Example: a plain A.java sorts ahead of B.class, and
     * also ahead of a .java entry inside a jar, because the jar entry counts as non-Java here.
     */
    private static class InitialCompileComparator implements Comparator {
    	@Override
    	public int compare(Object arg1,Object arg2){
            IFile f1 = ((SourceFile)arg1).getIFile();
            IFile f2 = ((SourceFile)arg2).getIFile();
            boolean f1IsJava = !f1.isInArchive() && f1.toString().endsWith(".java");
            boolean f2IsJava = !f2.isInArchive() && f2.toString().endsWith(".java");
            if (f1IsJava && !f2IsJava){
                return -1;
            }
            if (f2IsJava && !f1IsJava) {
                return 1;
            }
            return f1.compareTo(f2);
        }
    }

	/**
	 * Schedules an initial compile job for each file in the working set and blocks
	 * until they have finished.
	 * @throws InterruptedException
	 */
	@Override
	public void initialCompile(ICPL cpl, IProgressWatcher progressWatcher) throws InterruptedException {
        // Uses a copy of the CPL's source set, so later changes to the CPL do not affect this
        // pass.
        Set initialFiles = cpl.getSourceFiles();

        // Every file of the working set is compiled.
        HashSet otherFiles = new HashSet(initialFiles);

		// The waiter gets the progress watcher and the file count; the method blocks on it at the
		// end.
		final JobWaiter waiter = new JobWaiter(progressWatcher,otherFiles.size());
		JobWaiter scompWaiter = new JobWaiter(); //only used to block and wait on schema compile which is not applicable to JWS
		// This waiter has no jobs attached, so the call is expected to return without waiting.
		scompWaiter.blockUntilFinished();

		if (otherFiles.size()==0){
			progressWatcher.percentFinished(100);
		} else {
			//Make sure that java dependencies are compiled in the correct order,
			//ie, java files take precedence over ear files, jar files, and class files.
			List files = new ArrayList(otherFiles);
			Collections.sort(files,new InitialCompileComparator());
			for(Iterator iter=files.iterator();iter.hasNext();){
				Object file = iter.next();
                // Entries may be SourceFiles or IFiles; an IFile is resolved through the CPL, and
                // files the CPL does not know are skipped.
                SourceFile sourceFile = file instanceof SourceFile ? (SourceFile)file : (SourceFile)cpl.getSourceFile((IFile)file);
                if (sourceFile != null && !sourceFile.isDeleted()) {
                    _pool.addJob(new InitialCompileJob(sourceFile),waiter);
                }
			}

			waiter.blockUntilFinished();

		}
	}

	/**
	 * Compile all the files in cpl.getSourceFiles
	 * @throws InterruptedException
	 */
	 @Override
	 public void compile(ICPL cpl, IProgressWatcher progressWatcher) throws InterruptedException {
        // Delegates with a fresh copy of the source set to the three-argument overload.
        compile(cpl,new HashSet(cpl.getSourceFiles()),progressWatcher);
	}

	//Does nothing in ClientUtilsImpl
	@Override
	public void compile(ICPL cpl, Set files, IProgressWatcher progressWatcher) throws InterruptedException {
	}

	/**
	 * Resets the given files and schedules a compile job for each of them without blocking.
	 */
	@Override
	public void compileAsync(ICPL cpl, Set files) {
        // Whether files holds SourceFiles or IFiles is decided from its first element only. A
        // SourceFile set is reused in place: deleted entries are removed from the caller's set. An
        // IFile set is mapped into a new set of SourceFiles. Each kept file has resetTypes called
        // before it is scheduled.
        boolean sourceFiles=false;
        Set sourceFileSet = null;
        for(Iterator iter=files.iterator();iter.hasNext();){
            Object file = iter.next();
			//Speed hack to avoid a hash lookup if files is already a set of sourceFiles
            if (sourceFileSet==null){
                if (file instanceof SourceFile){
                    sourceFiles = true;
                    sourceFileSet = files;
                } else {
                    sourceFiles = false;
                    sourceFileSet = new HashSet(files.size());
                }
            }

            if (sourceFiles){
                SourceFile sourceFile = (SourceFile)file;
                if (sourceFile.isDeleted()){
                    iter.remove();
                    continue;
                }
                sourceFile.resetTypes();
            } else {
                // A file the CPL does not know is skipped.
                SourceFile sourceFile = (SourceFile)cpl.getSourceFile((IFile)file);
                if (sourceFile == null || sourceFile.isDeleted()){
                    continue;
                }
                sourceFile.resetTypes();
                sourceFileSet.add(sourceFile);
            }
        }
        // An empty input leaves sourceFileSet null, so nothing is scheduled.
        if (sourceFileSet==null){
            return;
        }

        //Don't block on the waiter
        for(Iterator iter=sourceFileSet.iterator();iter.hasNext();){
        	SourceFile sourceFile = (SourceFile)iter.next();
            //Compile the file that generated this one
        	while(sourceFile.isGenerated()){
        		sourceFile = sourceFile.getCreator();
        	}
        	if (!sourceFile.isDeleted()){
            	_pool.addJob(new CompileJob(sourceFile));
        	}
        }
	}

    /**
     * Cancel all compiles
     */
    @Override
    public void interrupt() {
        _pool.interrupt();
    }

    /**
     * Looks in cpl's own source files first, then recursively in each binary-path entry that is
     * itself a CPL, depth first in list order. Non-CPL binary entries are skipped, and null means
     * no CPL in that chain knows the file.
     */
    @Override
    public ISourceFile getSourceFile(IFile file,ICPL cpl){
        ISourceFile sourceFile = cpl.getSourceFile(file);
        if (sourceFile != null) {
            return sourceFile;
        }
        //Check binary paths if not found in source paths
        List binEntries = cpl.getBinaryPaths();
        for(Iterator iter=binEntries.iterator(); iter.hasNext();){
            Object obj = iter.next();
            if (!(obj instanceof CPL)){
                continue;
            }
            CPL parentCPL = (CPL)obj;
            sourceFile = getSourceFile(file,parentCPL);
            if (sourceFile!=null){
                return sourceFile;
            }
        }
        return null;
    }

	/**
	 * Checks the source file and schedules compiles for any outdated dependencies without blocking.
	 */
	@Override
	public ILocator checkSourceFile(ISourceFile sourceFile,Object trackingObject) {
        // check fills this set with dependents it found outdated. The set is handed to
        // compileAsync, which may remove deleted entries from it.
        Set outdatedDeps = Collections.synchronizedSet(new HashSet());
        ILocator loc = ((SourceFile)sourceFile).check(outdatedDeps,trackingObject);
        //Don't block on the waiter
        if (outdatedDeps.size() > 0) {
            compileAsync(sourceFile.getCPL(),outdatedDeps);
        }
        return loc;
	}
    /**
	 * Throws an assert if there is no binary path set in the cpl. Outdated dependencies
	 * are scheduled for compilation without blocking.
	 */
	@Override
	public ILocator checkSourceFile(ISourceFile sourceFile,IAst ast,Object trackingObject) {
        // Only checked when assertions are enabled; without them, the check runs even when binary
        // paths are unset.
        assert ((SourceFile)sourceFile).getCPL().isBinaryPathsSet()
            : "Cannot check before setting binary paths. CPL "+((SourceFile)sourceFile).getCPL().getName()
                +", file "+sourceFile.getIFile().getDisplayPath();
        Set outdatedDeps = Collections.synchronizedSet(new HashSet());
        ILocator loc = ((SourceFile)sourceFile).check(ast,outdatedDeps,trackingObject);
        //Don't block on the waiter
        if (outdatedDeps.size() > 0) {
            compileAsync(sourceFile.getCPL(),outdatedDeps);
        }
        return loc;
	}

	/**
	 * Return diagnostics are indexed by ISourceFile rather than by
	 * the output files corresponding to the ISourceFiles.
	 * @throws InterruptedException
	 */
	@Override
	public Map build(ICPL cpl,IFile sourceFile,IFile outputRoot, Map buildProperties) throws InterruptedException {
		return build(cpl,Collections.singleton(sourceFile),outputRoot,buildProperties);
	}
    /**
     * Build cpl source files to outputRoot
     */
    @Override
    public Map build(ICPL cpl,IFile outputRoot, Map buildProperties) throws InterruptedException {
        return build(cpl,cpl.getSourceFiles(),outputRoot,buildProperties);
    }
    @Override
    public Map build(ICPL cpl,Set files,IFile outputRoot, Map buildProperties) throws InterruptedException {
        // First pass: one CodeGenJob per known, non-deleted file, all tracked by one waiter. The
        // method blocks until every job, including the dependency jobs they schedule, is done.
        JobWaiter waiter = new JobWaiter();
        for (Iterator iter=files.iterator();iter.hasNext();){
        	Object file = iter.next();
        	SourceFile sourceFile = file instanceof SourceFile ? (SourceFile)file : (SourceFile)cpl.getSourceFile((IFile)file);
        	if (sourceFile==null){
        		LOGGER.log(Level.WARNING,"*** Cannot codegen: "+file);
        		continue;
        	}
            if (!sourceFile.isDeleted()) {
                _pool.addJob(new CodeGenJob(sourceFile,outputRoot,buildProperties,waiter,false),waiter);
            }
        }
		waiter.blockUntilFinished();

		//Regenerate tag files that still have errors
		Map file2Diagnostics= cpl.getFilesWithDiagnostics();
		JobWaiter waiter2 = new JobWaiter();
		for(Iterator iter=file2Diagnostics.keySet().iterator(); iter.hasNext();){
			Object file = iter.next();
        	SourceFile sourceFile = file instanceof SourceFile ? (SourceFile)file : (SourceFile)cpl.getSourceFile((IFile)file);
			String path = sourceFile.getIFile().getURI().toString();
			if (path.endsWith(".tag") || path.endsWith(".tagx")){
				DiagnosticList dl = (DiagnosticList)file2Diagnostics.get(sourceFile);
				if (!sourceFile.isDeleted() && dl!=null && dl.hasSeverity(Diagnostic.Severity.ERROR)){
					_pool.addJob(new CodeGenJob(sourceFile,outputRoot,buildProperties,waiter2,false),waiter2);
				}
			}
		}
		waiter2.blockUntilFinished();

        // putAll replaces any first-pass entry for a file that was regenerated, so the returned
        // map reflects each tag file's latest diagnostics.
        waiter.getSourceFilesWithDiagnostics().putAll(waiter2.getSourceFilesWithDiagnostics());
		return waiter.getSourceFilesWithDiagnostics();
    }

	/**
	 * Builds each prototype source file in its own job and returns the files with diagnostics.
	 * @throws InterruptedException
	 */
	@Override
	public Map buildPrototypes(ICPL cpl,IFile outputRoot,Map buildProperties) throws InterruptedException{
        // Each prototype file is cleared of its prototype flag and built in a job of its own. The
        // loop waits for each job before starting the next, so prototypes are generated one at a
        // time and no dependent jobs are spawned (see PrototypeGenJob).
        Set files = _app.getPrototypeSet();

        Map result = new HashMap();
        for (Iterator iter=files.iterator();iter.hasNext();){
        	Object file = iter.next();
        	SourceFile sourceFile = file instanceof SourceFile ? (SourceFile)file : (SourceFile)cpl.getSourceFile((IFile)file);
        	if (sourceFile==null){
        		continue;
        	}
        	sourceFile.setPrototype(false);

	        JobWaiter waiter = new JobWaiter();
	        if (!sourceFile.isDeleted()) {
	            _pool.addJob(new PrototypeGenJob(sourceFile,outputRoot,buildProperties,waiter,false),waiter);
	        }
			waiter.blockUntilFinished();
			result.putAll(waiter.getSourceFilesWithDiagnostics());
        }
        return result;
	}

    @Override
    public Map parse(ICPL cpl) throws InterruptedException {
        Set files = cpl.getSourceFiles();

        JobWaiter waiter = new JobWaiter();

        for (Iterator iter=files.iterator();iter.hasNext();){
        	Object file = iter.next();
            SourceFile sourceFile = file instanceof SourceFile ? (SourceFile)file : (SourceFile)cpl.getSourceFile((IFile)file);
            // Only files whose language is Java based are parsed; other languages produce no job
            // and no diagnostics.
            if (sourceFile.getLanguage().isJavaBased() && !sourceFile.isDeleted()){
                _pool.addJob(new ParseJob(sourceFile,waiter),waiter);
            }
        }

        waiter.blockUntilFinished();
        return waiter.getSourceFilesWithDiagnostics();
    }

    @Override
    public void removeCPL(ICPL cpl) {

        // CPL.delete reports the files the removal makes outdated. The CPL is then detached from
        // every parent, and each outdated, non-deleted SourceFile gets a CompileJob; entries that
        // are not SourceFiles are ignored.
        Set outdatedSourceFiles = Collections.synchronizedSet(new HashSet());
        ((CPL)cpl).delete(outdatedSourceFiles);

        //Delete parent references
        Collection c = ((CPL)cpl).getParentCPLs();
        for(Iterator it=c.iterator();it.hasNext();){
            CPL parent = (CPL)it.next();
            parent.removeChildCPL((CPL)cpl);
        }

        //Add all outdated source files
        for(Iterator iter=outdatedSourceFiles.iterator();iter.hasNext();){
            Object obj = iter.next();
            if (obj instanceof SourceFile) {
                SourceFile sourceFile = (SourceFile)obj;

                if (!sourceFile.isDeleted()){
                    _pool.addJob(new CompileJob((SourceFile)obj));
                }
            }
        }
    }

    @Override
    public Set getDependencies(Set files) {
        throw new UnsupportedOperationException("NYI");
    }

    //Does nothing in ClientUtilsImpl
    @Override
    public void compileSchemaAsync(ICPL cpl) {}

    @Override
    public void compileChildCPLSchemaAsync(ICPL cpl) {
        // A null CPL is ignored. Each direct child is passed to compileSchemaAsync, which is empty
        // in this class, so no work is scheduled.
        if (cpl==null){return;}
        for(Iterator childCPLs=((CPL)cpl).getChildCPLs().iterator();childCPLs.hasNext();){
            compileSchemaAsync((ICPL)childCPLs.next());
        }
    }

    /**
     * The pool is shut down before the application closes, so no new job starts against a closed
     * application. The instance is dropped from the map last.
     */
    @Override
    public void close() {
		_pool.shutdown(_app);
		_app.close();
		remove(this);
    }
	@Override
	public void closeAndWait() {
		close();
		// Returns only after the pool's shutdown has completed.
		_pool.blockDuringShutdown();
	}

    //-----------------------------------------------------------------------------------
    //------------- Internal methods/classes
    //-----------------------------------------------------------------------------------

	private class InitialCompileJob extends SourceFileJob {
		/**
		 * First-time check of one source file during initialCompile. A file that is already
		 * checked is skipped, so files reached through several dependency paths are checked once.
		 */
		public InitialCompileJob(SourceFile sourceFile){
			super(sourceFile);
		}
		@Override
		public void run(){
			if (_sourceFile.hasBeenChecked()){
                return;
            }
            Set outdatedSourceFiles = Collections.synchronizedSet(new HashSet());
			_sourceFile.check(outdatedSourceFiles);

            // If the check marked other files outdated, they are recompiled. Only when nothing is
            // outdated does the job go on to the file's forward dependencies.
            if (outdatedSourceFiles.size()>0){
                for(Iterator iter=outdatedSourceFiles.iterator();iter.hasNext();){
                    SourceFile fileToCheck = (SourceFile)iter.next();
                    if (!fileToCheck.isDeleted()){
                        _pool.addJob(new CompileJob(fileToCheck));
                    }
                }
            } else {
                Set deps = _app.getForwardDependencies(_sourceFile);
                // Each forward dependency that is a SourceFile, not yet checked and not deleted,
                // gets its own InitialCompileJob. It is scheduled through the Job-taking addJob
                // overload with this job as the second argument.
                for(Iterator iter=deps.iterator();iter.hasNext();){
                    Object obj = iter.next();
                    if (obj instanceof SourceFile){
                        SourceFile sf = (SourceFile)obj;
                        if (sf.hasBeenChecked() || sf.isDeleted()){
                            continue;
                        }
                        else {
                            //Schedule unchecked dependencies under this job
                            _pool.addJob(new InitialCompileJob(sf),this);
                        }
                    }
                }
            }
		}
		@Override
		public int hashCode(){
			// XOR with a per-class constant gives job kinds on the same source file different hash
			// codes (CompileJob uses 4, ParseJob 2, CodeGenJob 1).
			return super.hashCode() ^ 8;
		}
	}

	/**
	 * Rechecks one file and recompiles whatever the check reports outdated. Each follow-up is
	 * scheduled against this job, and the cascade stops once a check reports nothing outdated.
	 */
	private class CompileJob extends SourceFileJob {
		public CompileJob(SourceFile sourceFile){
			super(sourceFile);
		}
		@Override
		public void run() {
            if (_sourceFile.isDeleted()){
                return;
            }
            Set outdatedSourceFiles = Collections.synchronizedSet(new HashSet());
			_sourceFile.check(outdatedSourceFiles);

            //Add all outdated source files
            for(Iterator iter=outdatedSourceFiles.iterator();iter.hasNext();){
            	SourceFile fileToCheck = (SourceFile)iter.next();
                if (!fileToCheck.isDeleted()){
            		_pool.addJob(new CompileJob(fileToCheck),this);
                }
            }

		}
		@Override
		public int hashCode(){
			return super.hashCode() ^ 4;
		}
	}
    /**
     * Builds the file's AST and, when a waiter is given, reports its diagnostics to it. A list
     * with INFO severity is recorded, and an ERROR marks the waiter failed.
     */
    private class ParseJob extends SourceFileJob {
        private final JobWaiter _waiter;
        public ParseJob(SourceFile sourceFile,JobWaiter waiter){
            super(sourceFile);
            _waiter = waiter;
        }
        @Override
        public void run(){
            IAst ast = _sourceFile.getAst();

            if (_waiter!=null){
                DiagnosticList diagList = ast.getDiagnosticList(true);
                if (diagList.hasSeverity(Diagnostic.Severity.INFO)){
                    _waiter.addSourceFileWithDiagnostics(_sourceFile,diagList);
                }
                if (diagList.hasSeverity(Diagnostic.Severity.ERROR)){
                    _waiter.fail();
                }
            }
        }
		@Override
		public int hashCode(){
			return _sourceFile.hashCode() ^ 2;
		}
    }

	/**
	 * Generates output for one file under outputRoot and reports diagnostics to the shared waiter.
	 * Outdated files in the same CPL are regenerated with reset set to true, through the same
	 * waiter.
	 */
	private class CodeGenJob extends SourceFileJob {
		private final IFile _outputRoot;
		private final Map _buildProperties;
		private final JobWaiter _waiter;
		private final boolean _reset;
		private CodeGenJob(SourceFile sourceFile,IFile outputRoot,Map buildProperties,JobWaiter waiter,boolean reset){
			super(sourceFile);
			_outputRoot = outputRoot;
			_buildProperties = buildProperties;
			_waiter = waiter;
			_reset = reset;
		}
		@Override
		public void run(){
            IWebAppProjectFeature webapp = (IWebAppProjectFeature)_sourceFile.getCPL().getFeature(IWebAppProjectFeature.class);
            // When the webapp feature supplies a resource provider, it is stored on the "mds" file
            // system for the duration of codeGen. The finally block removes it even if codeGen
            // throws.
            JspResourceProvider resourceProvider = webapp.getResourceProvider();
            if(null != resourceProvider) {
                ((MDSFileSystem)FS.getFSFromScheme("mds")).storeJspResourceProvider(resourceProvider);                
            }                
            
            try {
                Set outdatedSourceFiles = Collections.synchronizedSet(new HashSet());
                ICodegenResult result = _sourceFile.codeGen(_outputRoot,_buildProperties,outdatedSourceFiles,_reset);
                DiagnosticList dList =  result.getDiagnosticList(true);
                // A clean result removes any earlier entry for this file from the waiter. A
                // dependent regenerated later through the same waiter therefore no longer reports
                // stale diagnostics.
                if (dList.hasSeverity(true,Diagnostic.Severity.INFO)){
                    _waiter.addSourceFileWithDiagnostics(_sourceFile,dList);
                }
                else {
                    _waiter.removeSourceFileWithDiagnostics(_sourceFile);
                }

                compileOutDatedFiles(outdatedSourceFiles);
            }
            finally {
                if(null != resourceProvider) {
                    ((MDSFileSystem)FS.getFSFromScheme("mds")).removeJspResourceProvider();
                }                
            }
		}
        /**
         * A job that throws still reports a result. A STOP_ERROR diagnostic holding the exception
         * text, with position -1,-1, is recorded both on the CPL and on the waiter, so the file
         * appears as failed.
         */
        @Override
        protected void logException(Throwable t){
            super.logException(t);
            DiagnosticList dList = new DiagnosticList(_sourceFile.getLanguage(),1);
            dList.add(-1,-1,t.toString(),Diagnostic.Severity.STOP_ERROR);
            _sourceFile.getCPL().addFileWithDiagnostics(_sourceFile,dList);
            _waiter.addSourceFileWithDiagnostics(_sourceFile,dList);
        }

        /**
         * Outdated files of other CPLs are not regenerated here.
         */
        protected void compileOutDatedFiles(Set outdatedSourceFiles){
	        for(Iterator iter=outdatedSourceFiles.iterator();iter.hasNext();){
        		Object o = iter.next();
        		if (o instanceof SourceFile){
        			SourceFile outdatedSourceFile = (SourceFile)o;
	        		// Only a file of this job's CPL that is not deleted is scheduled, with reset set
	        		// to true, into this job's output root.
	        		if (outdatedSourceFile.getCPL()==_sourceFile.getCPL() && !outdatedSourceFile.isDeleted()){
	        			if (Debug.ON){
		        			Debug.log("Scheduling dependency compilation file:"+outdatedSourceFile);
	        			}
	        			_pool.addJob(new CodeGenJob(outdatedSourceFile,_outputRoot,_buildProperties,_waiter,true),this);
	        		}
        		}
	        }
		}
		@Override
		public int hashCode(){
			return super.hashCode() ^ 1;
		}
        @Override
        public boolean equals(Object other){
            // A reset and a non-reset job for the same file are distinct, so a dependency
            // regeneration is not treated as a duplicate of the file's first-pass job.
            return super.equals(other) && _reset==((CodeGenJob)other)._reset;
        }
	}

	/**
	 * Code generation without the dependency cascade: overriding compileOutDatedFiles with an
	 * empty body means only the given file is generated.
	 */
	private class PrototypeGenJob extends CodeGenJob {
		PrototypeGenJob(SourceFile sf,IFile outputRoot,Map buildProperties,JobWaiter waiter,boolean reset){
			super(sf,outputRoot,buildProperties,waiter,reset);
		}
		@Override
		protected void compileOutDatedFiles(Set outDatedFileSet){
		}
	}

	/**
	 * Returns the first CPL, in the application's list order, that has a source root whose
	 * canonical display path is a prefix of the file's. Example: a root of /w/src matches
	 * /w/src/a/B.java. Returns null when no root matches.
	 */
	private CPL getCPLContainingSourcePath(IFile file){
		List<CPL> cpls = _app.getCPLs();
		for(CPL cpl : cpls){
			Set<IFile> sourcePaths = cpl.getSourcePaths();
			for (IFile sourceRoot : sourcePaths){
				if (file.getCanonicalIFile().getDisplayPath().startsWith(
						sourceRoot.getCanonicalIFile().getDisplayPath())){
					return cpl;
				}
			}
		}
		return null;
	}

	@Override
	public void synchronize() {
		// Blocks until the pool has no queued or running jobs, including jobs scheduled
		// asynchronously.
		_pool.blockUntilEmpty();
	}

	@Override
	public Set<ISourceFile> getBuildDependencies(ISourceFile originalSourceFile,
			Map<ICPL, IFile> cplsWithOutputRoots) {
		// The original file is added to the set that getSourceDependencies returns, so the result
		// always contains it.
		Set<ISourceFile> ret = originalSourceFile.getSourceDependencies();
		ret.add(originalSourceFile);
		return ret;
	}

}
