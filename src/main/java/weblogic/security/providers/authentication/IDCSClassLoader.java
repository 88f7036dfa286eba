/*
 * Loads classes from a set of jars before falling back to a parent loader, with a list of class
 * names that always go to the parent. The jars are either passed in or found under the
 * installation directory: the feature set jar, optionally the provider jar, and the jars in
 * lib/3rdparty. loadClass hands each name to an inner URLClassLoader whose own parent is the
 * bootstrap loader; that inner loader defers to the supplied parent for excluded names and for
 * classes missing from the jars.
 */
package weblogic.security.providers.authentication;

import com.bea.common.logger.spi.LoggerSpi;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

/**
 * Child-first class loader over the given URLs or, when none are given, over the
 * feature set jar, optionally the provider jar, and the jars in the lib/3rdparty
 * directory under the WebLogic home.
 */

public class IDCSClassLoader extends ClassLoader {

	public static final String PROVIDER_JAR = "OracleIdentityCloudIntegratorProviders.jar";
	/**
	 * Base name of the feature set jar in modules/features next to the installation home.
	 */
	private static String FEATURENAME = "weblogic.idcs.modules";

	private ChildFirstClassLoader delegateClassLoader;
	private LoggerSpi log;
	private URL[] idcsURLS;
	/**
	 * Last failure seen by getJarURLs; the constructor only logs it.
	 */
	private Exception exception;
	private boolean addProvider = false;
	/**
	 * Fully qualified class names that are always loaded by the supplied parent, so those types
	 * are the same on both sides.
	 */
	private List<String> exclude;


	/**
	 * With null or empty urls, the jar list is discovered; a null result becomes an empty array,
	 * leaving every lookup to the parent.
	 */
	public IDCSClassLoader(URL[] urls, ClassLoader parent, List<String> exclude, LoggerSpi logger, boolean addProvider) {

		this.log = logger;
		this.addProvider = addProvider;

		this.exclude = exclude;

		// If caller has passed URLs, just use them.
		// Otherwise, attempt to create url list.
		if ((urls != null) && (urls.length != 0)) {
			idcsURLS = urls;
		} else {
			idcsURLS = getJarURLs(this.addProvider);
			if ((exception != null) && isDebugEnabled()) {
				log.debug("exception attempting to find feature set and 3rd party jar URLs: " + exception);
			}
		}
		if (idcsURLS == null) {
			idcsURLS = new URL[0];
		}
		delegateClassLoader = new ChildFirstClassLoader(idcsURLS, parent);
		if (isDebugEnabled()) {
			logger.debug("created classloader: " + this + " jars: " + Arrays.toString(idcsURLS) + " with parent classloader: " + parent);
		}
	}

	/**
	 * The inner loader already retries the supplied parent, so super.loadClass runs only when that
	 * also fails; it then uses this loader's own parent, the system loader, because no parent is
	 * passed to the superclass constructor.
	 */
	@Override
	protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {

		try {
	    	 return (delegateClassLoader.findClass(name));
	    } catch(ClassNotFoundException e) {
	        return super.loadClass(name, resolve);
	    }
	}

	// Resources the parent does not have are looked for in the jar URLs.
	@Override
	protected URL findResource(String name) {
		return delegateClassLoader.findResource(name);
	}

	@Override
	protected Enumeration<URL> findResources(String name) throws IOException {
		return delegateClassLoader.findResources(name);
	}


	/*
	 * ** Add jars to our list of URLs **
	 */

	private URL[] getJarURLs(boolean addProvider) {
		File thrdpartyDir = null;
		File providerJar = null;
		URL featureSetURL = null;

		try {
			Class<?> homeClass = Class.forName("weblogic.Home");
			File wlsHome = (File) homeClass.getMethod("getFile", (Class[]) null).invoke(null, (Object[]) null);

			thrdpartyDir = new File(wlsHome.getCanonicalPath() + File.separator + "lib" + File.separator + "3rdparty" + File.separator);

			providerJar = new File(wlsHome.getCanonicalPath() + File.separator + "lib" + File.separator + "mbeantypes" + File.separator
					+ PROVIDER_JAR);

			File directory = new File(new File(wlsHome.getParentFile(), "modules"), "features");
			String featurejar = FEATURENAME + ".jar";

			File featureSetFile = new File(directory, featurejar);

			if (featureSetFile.exists() == true) {
				featureSetURL = featureSetFile.toURL();
			}
		} catch (Exception e) {
			exception = e;
			return null;
		}

		FileFilter jarFilter = new FileFilter() {
			public boolean accept(File pathname) {
				return pathname.getName().endsWith(".jar");
			}
		};

		File[] jarFiles = thrdpartyDir.listFiles(jarFilter);

		// listFiles returns null when the directory is missing or unreadable; the feature set jar
		// alone is still used if it exists.
		if (jarFiles == null) {
			if (featureSetURL == null) {
				return null;
			}
			jarFiles = new File[0];
		}

		// Capacity only; e.g. three 3rd-party jars plus the provider and feature jars gives 5.
		int size = addProvider ? jarFiles.length + 1 : jarFiles.length;

		if (featureSetURL != null) {
			size++;
		}

		List<URL> urlList = new ArrayList<URL>(size);

		if (featureSetURL != null) {
			urlList.add(featureSetURL);
		}

		if (addProvider) {

			try {
				urlList.add(providerJar.toURI().toURL());
			} catch (MalformedURLException e) {
				exception = e;
				return null;
			}
		}

		for (File jarFile : jarFiles) {
			// A jar whose path cannot become a URL is left out and the rest are kept.
			try {
				urlList.add(jarFile.toURI().toURL());
			} catch (MalformedURLException e) {
				// skip this jar
			}
		}

		exception = null;

		return urlList.toArray(new URL[urlList.size()]);
	}

	private boolean isDebugEnabled() {
		return log != null ? log.isDebugEnabled() : false;
	}


	private class ChildFirstClassLoader extends URLClassLoader {

		private ClassLoader parent;

		public ChildFirstClassLoader(URL[] urls, ClassLoader parent) {
			// A null parent means only the bootstrap loader is asked before the URLs, so
			// application-level classes come from these jars first.
			super(urls, null);
			this.parent = parent;
		}

		/**
		 * Made public so the outer loader can call it.
		 */
		public Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				// A class this loader defined before is handed back; defining it again fails.
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) {
					return loaded;
				}

				if (exclude != null) {
					if (exclude.contains(name)) {
						return parent.loadClass(name);
					}
				}

				return super.findClass(name);
			} catch (ClassNotFoundException e) {
				// Classes not in the jars are loaded through the supplied parent.
				return parent.loadClass(name);
			}
		}
	}
}
