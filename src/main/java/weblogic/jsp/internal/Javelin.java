package weblogic.jsp.internal;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import weblogic.jsp.compiler.IApplication;
import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.IClientContext;
import weblogic.jsp.compiler.IJavelin;
import weblogic.jsp.compiler.ILanguage;
import weblogic.jsp.compiler.jsp.IJspConfigFeature;
import weblogic.jsp.internal.client.NullClientContext;
import weblogic.jsp.internal.java.JavaLanguage;
import weblogic.jsp.languages.Language;
import weblogic.jsp.wlw.filesystem.IFile;

/**
 * This class is the root of the compiler framework.  All of the interesting
 * objects can eventually be traced back to here.
 */
public class Javelin implements IJavelin {
	/**
	 * Holds weak references so that a registered Javelin can still be garbage collected; cleared
	 * entries stay in the list and are skipped on read.
	 */
	private static List<WeakReference<Javelin>> G_JavelinInstances = Collections.synchronizedList(new ArrayList<WeakReference<Javelin>>());
	private static final Logger LOGGER = Logger.getLogger(Javelin.class.getName());

	private final Object _lock = new Object();

	private JavaLanguage _javaLanguage;
	private Map<String,Application> _applications = new HashMap<String, Application>();
	private final Map<String,ILanguage> _languages = new LinkedHashMap<String,ILanguage>();
	private final Set<ILanguage> _initializedLanguages = new HashSet<ILanguage>();

	private final Map<String,ILanguage> _extensionsMap = new HashMap<String,ILanguage>();
	private Set<String> _javaExtensions = new HashSet<String>();
	private volatile Locale _locale;
	private ClassLoader _classLoader;
	private final Map<Class, Class> _featureMap = Collections.synchronizedMap(new HashMap<Class, Class>());

	private final boolean _commandline;

	private String _encoding;

    private final boolean _jspMode;
	private final boolean _verboseLoad;

    private IJspConfigFeature config;

	public Javelin(boolean commandline, boolean verboseLoad, boolean autoLoad) {
        this(commandline, verboseLoad, autoLoad, false);
    }
	
    public Javelin(boolean commandline, boolean verboseLoad, boolean autoLoad, boolean jspMode) {
		this( null, commandline, verboseLoad, autoLoad, jspMode);
	}

	public Javelin(Locale locale, boolean commandline, boolean verboseLoad, boolean autoLoad, boolean jspMode) {
		this(locale, null, commandline, verboseLoad, autoLoad, jspMode);
	}

	public Javelin(Locale locale, ClassLoader classLoader, boolean commandline, boolean verboseLoad, boolean autoLoad, boolean jspMode) {
		// A null class loader falls back to the system class loader rather than staying null.
		_classLoader = (classLoader == null) ? ClassLoader.getSystemClassLoader() : classLoader;

		_locale      = (locale != null) ? locale : Locale.getDefault();
		_commandline = commandline;
		_verboseLoad = verboseLoad;

		// Registration happens before the languages load, so the instance is visible through
		// getJavelinInstances while its constructor is still running.
		G_JavelinInstances.add(new WeakReference<Javelin>(this));
		// Languages load before _jspMode is assigned, so anything called from JavaLanguage init
		// that reads isJSPMode sees false.
		_loadLanguages();
		_jspMode = jspMode;
	}

	@Override
	public ClassLoader getClassLoader() {
        synchronized (getLock()) {
            return _classLoader;
        }
	}

	public void setClassLoader(ClassLoader classLoader) {
	    synchronized (getLock()) {
	        _classLoader = classLoader;
	    }
	}

	@Override
	public Locale getLocale() {
		return _locale;
	}

	@Override
	public void setLocale(Locale locale) {
        synchronized(getLock()) {
    		_locale = (locale == null) ? Locale.getDefault() : locale;
    		// Cached diagnostic resources depend on the locale, so every language drops them
    		// whenever the locale changes; each language must be a Language for this cast to
    		// succeed.
    		for (ILanguage language : _languages.values()) {
    			((Language)language).clearDiagnosticResources();
    		}
        }
	}

	/**
	 * Return the list of active Javelin instances
	 */

	public static List<IJavelin> getJavelinInstances() {
		// Iterating a synchronized list still requires holding its monitor, or a concurrent add
		// could fail the loop.
		synchronized (G_JavelinInstances) {
			List<IJavelin> result = new ArrayList<IJavelin>();
			for (WeakReference<Javelin> ref : G_JavelinInstances) {
				if (ref.get() != null) {
					// The referent is read twice, so it can be collected in between and a null can
					// still land in the result.
					result.add(ref.get());
				}
			}
			return result;
		}
	}

	@Override
	public Application createApplication(String name) {
		return createApplication(name, new NullClientContext());
	}
	
	@Override
	public Application createApplication(String name, IClientContext context) {
		// The Application is built before the lock is taken, so a duplicate name still constructs
		// one before the exception is thrown.
		Application result = new Application(this, name, context);

		synchronized (getLock()) {
			if (_applications.get(name) != null) {
				throw new IllegalArgumentException("application name " + name + " is already in use");
			}
			_applications.put(name, result);
		}

		return result;
	}

	/**
	 * Package private method that removes the given application
	 * from this instance
	 */

	 void removeApplication(IApplication app) {
		 synchronized (getLock()) {
		     _applications.remove(app.getName());
		 }
	}

	public Application getApplication(String name){
		synchronized (getLock()){
			return _applications.get(name);
	    }
	}

	/**
	 * Return a List detailing the current valid applications
	 */

	@Override
	public List<IApplication> getApplications() {
		synchronized (getLock()) {
			return new ArrayList<IApplication>(_applications.values());
		}
	}

	/**
	 * Return the language with the given name, initializing it if needed.
	 */

	@Override
	public ILanguage getLanguage(String name){
		synchronized (getLock()) {
			// Initialization is deferred to first lookup here; an unknown name returns null
			// without initializing anything.
			return maybeInit(_languages.get(name));	
		}
	}

	/**
	 * Return a List of all the active languages in this javelin instance
	 * @return A {@link List<ILanguage>}
	 */
	@Override
	public List<ILanguage>getLanguages(){
		synchronized(this.getLock())
		{
			return new ArrayList(_languages.values());
		}
	}



	/**
	 * Load built-in languages
	 */

	private void _loadLanguages() {
		_javaLanguage = new JavaLanguage(this);
		addLanguage(_javaLanguage);
		_javaExtensions.add("java");
	}

	@Override
	public void addLanguage(ILanguage language) {
		if (language == null) {
			throw new IllegalArgumentException("attempt to add 'null' as a language");
		}

		synchronized (getLock()) {
			// Both the name and the instance must be new; either duplicate is rejected before
			// anything is registered.
			if (_languages.keySet().contains(language.getName())) {
				throw new IllegalArgumentException("a language named " + language.getName() + " already exists");
			}

			if (_languages.values().contains(language)) {
				throw new IllegalArgumentException("language " + language.getName() + " has already been added");
			}

			// Languages added this way are initialized at once and recorded in
			// _initializedLanguages, so a later getLanguage does not init them again.
			addLanguage(language, true);
			_initializedLanguages.add(language);
		}
	}

	/**
	 * This is the internal addLanguage, carried out by the public addLanguage.
	 */

	private void addLanguage(ILanguage language, boolean doInit) {
		// Callers must hold the lock; this method writes the shared maps without synchronizing.
		assert language != null : "internal addLanguage: attempt to add 'null' as a language";

		_languages.put(language.getName(), language);

		for (String extension : language.getExtensions()) {
			// A later language silently takes over an extension already mapped to an earlier one;
			// the takeover is only logged when verbose loading is on.
			if (_verboseLoad && _extensionsMap.get(extension) != null) {
				LOGGER.log(Level.WARNING, "	Extension \"" + extension + "\" being hijacked by " + language.getName() +
								 			" from language " + _extensionsMap.get(extension).getName());
			}

			_extensionsMap.put(extension, language);

			if (_verboseLoad) {
				LOGGER.log(Level.WARNING, "	Registering extension \"" + extension + "\" with language " + language.getName());
			}
		}

		if (doInit) {
			language.init();
		}
	}

	@Override
	public void setDefaultLanguageForExtension(String extension, ILanguage language) {
	    synchronized (getLock()) {
	        _extensionsMap.put(extension, language);
	    }
	}

	@Override
	public ILanguage getDefaultLanguageForExtension(String extension) {
		synchronized (getLock()){
			return _extensionsMap.get(extension);
        }
	}
	@Override
	public boolean isCommandline() {
		return _commandline;
	}

	public boolean isJSPMode()
    {
        return _jspMode;
    }
	/**
	 * This is the main method Composite files use to determine what Language
	 * they should use for their source files.
	 *
	 * @param file the file to find a language for
	 *
	 * @return the language for the file, or null if none
	 */

	@Override
	public ILanguage getLanguage(IFile file, ICPL cpl) {
		synchronized (getLock()) {
		    if (isJsp(file, cpl)) {
		        // Files matched by a JSP property set map to whatever language owns "jsp", ahead
		        // of any lookup by extension.
		        return getDefaultLanguageForExtension("jsp");
            }

			final String extension = file.getNameExtension( false);
			final ILanguage lang = getDefaultLanguageForExtension(extension);
			if (lang != null) {
				return lang;
			}
			else {
				// With no extension mapping, languages are asked in the order they were added, and
				// the first one that accepts the file wins.
				for (ILanguage language : _languages.values()) {
					if (language.acceptsArbitraryFile(file, cpl)) {
						return language;
					}
				}
			}
			return null;
		}
	}

	private boolean isJsp(IFile file, ICPL cpl) {
	    // The config feature is fetched from the cpl passed on each call; a cpl without the
	    // feature means no JSP property set applies.
	    config = (IJspConfigFeature) cpl.getFeature(IJspConfigFeature.class);

	    if (config != null && config.findPropertySet(file.getDisplayPath()) != null) {
	        return true;
	    }
	    return false;
    }

    public Object getLock() {
		return _lock;
	}
	
	@Override
	public String getEncoding(){
		synchronized(getLock()){
			return _encoding;
		}
	}
	
	@Override
	public void setEncoding(String encoding){
		synchronized(getLock()){
			_encoding = encoding;
		}
	}

	@Override
	public JavaLanguage getJavaLanguage() {
		return _javaLanguage;
	}
	
	/**
	 * Returns all the currently active Java file extensions
	 * in the system.  This should incorporate any and all extensions that
	 * can/should be interpreted as Java sources.
	 */
	@Override
	public Set<String>getJavaFileExtensions(){
		synchronized(getLock()){
			return new HashSet<String>(_javaExtensions);
		}
	}

	@Override
	public void registerFeature(Class interfaceClass, Class implementationClass) {
		// The feature map is synchronized on its own and does not use the instance lock.
		_featureMap.put(interfaceClass, implementationClass);
	}

	public Class getFeatureClass(Class interfaceClass) {
		return _featureMap.get(interfaceClass);
	}

	private ILanguage maybeInit(ILanguage language) {
		// Callers must hold the lock, since _initializedLanguages is a plain HashSet.
		if (language != null && !_initializedLanguages.contains(language)) {
			language.init();
			_initializedLanguages.add(language);
		}
		return language;
	}

}
