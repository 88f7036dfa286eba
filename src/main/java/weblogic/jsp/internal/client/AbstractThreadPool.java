/*
 * Declares the job-scheduling contract used by the client compiler services and picks an
 * implementation for an application. In JSP mode createPool returns a SyncThreadPool; otherwise it
 * returns a ThreadPool sized by getNumThreads.
 */
package weblogic.jsp.internal.client;

import weblogic.jsp.internal.Application;
import weblogic.jsp.internal.Debug;

public abstract class AbstractThreadPool {

	public abstract void interrupt();

	public abstract void addJob(Job job,JobWaiter waiter);
	public abstract void addJob(Job job,Job dependsOn);
	public abstract void addJob(Job job);
	public abstract void shutdown(Application app);

	public abstract void blockUntilEmpty();
	public abstract void blockDuringShutdown();

	public static final String ENV_NUM_THREADS = "BEA_COMPILER_NUM_THREADS";

    public static AbstractThreadPool createPool(Application app) {
    	if (app.getJavelin().isJSPMode()){
    		return new SyncThreadPool();
    	} else {
    		return new ThreadPool(getNumThreads(app), 1);
    	}
	}

	/**
	 * Worked example: with 8 processors outside command-line mode the count is 7. A
	 * BEA_COMPILER_NUM_THREADS value of "3" replaces it with 3. An unparsable value, or a
	 * SecurityException on reading the variable, keeps 7. A value of "0" or below is raised to 1.
	 */
	private static int getNumThreads(Application app) {
        if (app.getJavelin().isJSPMode()){
        	return 1;
        }
        int result = Runtime.getRuntime().availableProcessors();
        if (!app.getJavelin().isCommandline()){
        	result--;
        }

        String envThreads = null;
        try {
            envThreads = System.getenv(ENV_NUM_THREADS);
            if (envThreads!=null){
                result = Integer.parseInt(envThreads);
            }
        } catch (SecurityException e){
        } catch (NumberFormatException e){}

        //Just to be safe
        if (result<=0){
            result = 1;
        }
        if (Debug.ON){
            Debug.log("Using compiler threads: "+result);
        }
        return result;
    }

}
