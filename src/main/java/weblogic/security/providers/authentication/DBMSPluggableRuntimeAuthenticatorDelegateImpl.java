/*
 * Adds a plugin to the DBMS authenticator delegate. The plugin class name comes from the provider
 * MBean, and the class is instantiated by reflection and initialized with that MBean. The query
 * side then reads the instance through getPlugin. Construction reads the settings, installs a
 * pluggable connection pool and registers a listener that calls updateConfigSettings again, so a
 * changed class name swaps the plugin at runtime. Configuration is invalid whenever no plugin is
 * loaded.
 */
package weblogic.security.providers.authentication;

import com.bea.common.security.SecurityLogger;

import java.util.Enumeration;
import java.util.Properties;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.authentication.shared.DBMSDatabaseConnection;

public class DBMSPluggableRuntimeAuthenticatorDelegateImpl extends DBMSAuthenticatorDelegateImpl 
{

	private String pluginClassName = null;
	private CustomDBMSAuthenticatorPlugin plugin = null;
	private CustomDBMSAuthenticatorMBean pluggableMBean = null;

	/**
	 * Constructor for DBMS Pluggable Runtime Authenticator delegate.
	*/
	public DBMSPluggableRuntimeAuthenticatorDelegateImpl(ProviderMBean theMBean,
	                                                     String theDelegateName)
	{
		super(theMBean, theDelegateName);
		logDebug("DBMSPluggableRuntimeAuthenticatorDelegateImpl()");
				
		//Retrieve pluggable the specific mbean settings
		updateConfigSettings();
		
		// Create the connection pool if there is none yet
		if (connectionPool == null)
		{
			// The pool and the update listener are set up only when the superclass left no pool.
			// Settings were read first, so pluggableMBean is already set when the listener is
			// registered on it.
			connectionPool = new DBMSPluggableRuntimeDatabaseConnectionPoolImpl(this);
			setupMBeanNotificationListener();
		}
		
		//Validate config settings
		validateConfiguration(null);
	}

	/**
	 * Updates all of the config settings for the authrenticator.
	 */
	@Override
	public synchronized void updateConfigSettings() 
	{
		super.updateConfigSettings();
		logDebug("DBMSPluggableRuntimeAuthenticatorDelegateImpl.updateConfigSettings()");

		// Throws ClassCastException if the configured MBean is not the custom DBMS type. This
		// field is what loadRuntimeLookupPluginClass passes to initialize.
		pluggableMBean = (CustomDBMSAuthenticatorMBean)dbmsMBean;
		
		String newClassName = pluggableMBean.getPluginClassName();
		
		if(LOGGER.isDebugEnabled())
		{
			logDebug("CustomDBMSAuthenticator Level Config Settings:");
			logDebug("    PluginClassName = " + newClassName);
			Properties testProperties = pluggableMBean.getPluginProperties();
			if(testProperties != null)
			{
				Enumeration names = testProperties.propertyNames();
				while(names.hasMoreElements())
				{
					String theName = (String)names.nextElement();
					if(theName != null)
						logDebug("   " + theName + " : " + testProperties.getProperty(theName));
				}
			}
			else
				logDebug("No properties specified for sub-plugin");						
		}
					
		// Update PluginClassName & Load new PluginClass, if required
		// either no class name was set before or the plugin class has changed
		if( (pluginClassName == null) || ((pluginClassName != null) &&
                ((newClassName == null) || (!pluginClassName.equals(newClassName)))))
		{
			// A reload happens when no name was stored, when the new name is null, or when the
			// name differs. An unchanged name keeps the existing instance. An old name followed by
			// null stores null, loads nothing and leaves plugin null.
			pluginClassName = newClassName;
			plugin= loadRuntimeLookupPluginClass(pluginClassName);			
		}
		
		
		if (plugin == null)
		{
			logDebug("Plugin initialization failed");
		}
	}

	/**
	 * Ensure that the delegate was configured properly.
	 */
	@Override    
    public synchronized boolean validateConfiguration(DBMSDatabaseConnection dbConn)
	{
		// A missing plugin forces false even when every superclass check passes.
		boolean validated = super.validateConfiguration(dbConn);
		LOGGER.debug("DBMSPluggableRuntimeAuthenticatorDelegateImpl.validateConfiguration()");

		//Ensure we have the plugin object setup
		if(plugin == null)
			validated = false;
		
		return validated;
	}

	private synchronized CustomDBMSAuthenticatorPlugin loadRuntimeLookupPluginClass(String theClassName)
	{
		CustomDBMSAuthenticatorPlugin retVal = null;
		
		// A null or empty name yields null without an error log, so the delegate simply has no
		// plugin.
		if(theClassName == null || theClassName.length() == 0)
		{
			logDebug("Empty PluginClassName specified");
			return null;
		}

		logDebug("Loading CustomDBMSAuthenticatorPlugin class: "+theClassName);
		
		//Attempt to load/instantiate the class/interface
		try
		{
			// A class that does not implement CustomDBMSAuthenticatorPlugin lands in the
			// ClassCastException branch. Every failure is logged and leaves retVal null.
			retVal = (CustomDBMSAuthenticatorPlugin)Class.forName(theClassName).newInstance();
		}
		catch(ClassNotFoundException cnfe)
		{
			LOGGER.error(SecurityLogger.getDBMSPluginLoadClassNotFound(theClassName));
		}
		catch(InstantiationException ie)
		{
			LOGGER.error(SecurityLogger.getDBMSPluginInstantiateClass(theClassName));
		}
		catch(IllegalAccessException iae)
		{
			LOGGER.error(SecurityLogger.getDBMSPluginLoadIllegalAccessClass(theClassName));
		}
		catch(ClassCastException cce)
		{
			LOGGER.error(SecurityLogger.getDBMSPluginLoadBadClass(theClassName));
		}
		catch(Throwable th)
		{
			LOGGER.error(SecurityLogger.getDBMSPluginLoadException(theClassName), th);
		}
		
		//If we loaded the class, attempt to call initialize
		if(retVal != null)
		{
			try
			{
				// If initialize throws, the error is logged but the instance is still returned and
				// installed.
				retVal.initialize(pluggableMBean);
			}
			catch(Throwable th)
			{
				LOGGER.error(SecurityLogger.getDBMSPluginException("initialize"), th);
			}
		}
		else
		{
			//We attempted but failed to load the plugin class
			LOGGER.error(SecurityLogger.getDBMSPluginFailedToLoad());
		}

		return retVal;
	}

	
	/**
	 * The query engine reads this on each lookup, and the synchronized read sees a plugin swapped
	 * in by updateConfigSettings.
	 */
	public final synchronized CustomDBMSAuthenticatorPlugin getPlugin()
	{
		return plugin;
	}
	
	/*
	 * Registers a listener for MBean update notifications.
	 */
	private void setupMBeanNotificationListener() 
	{
		try 
		{
			BeanUpdateListener beanListener = createBeanUpdateListener(this);
			// The listener is also kept in the shared helper's holder. Any exception is only
			// debug-logged, which leaves the delegate without dynamic updates.
			pluggableMBean.addBeanUpdateListener(beanListener);
			logDebug("Registered for pluggable runtime mbean notifications");
			AuthenticationSecurityHelper helper = AuthenticationSecurityHelper.
			      getInstance(pluggableMBean);
			helper.addBeanUpdateListenerToHolder(beanListener);
		} 
		catch(Exception ex) 
		{
			logDebug("Unable to register for dynamic configuration changes", ex);
		}
	}

	/**
	 * activateUpdate reapplies the whole configuration. prepareUpdate never throws, so this
	 * listener never rejects a change.
	 */
	private static BeanUpdateListener createBeanUpdateListener(
			final DBMSPluggableRuntimeAuthenticatorDelegateImpl delegate)
	{
		return new BeanUpdateListener()
		{

			public void prepareUpdate(BeanUpdateEvent event)
					throws BeanUpdateRejectedException
			{
				//Not implemented here
			}

			public void activateUpdate(BeanUpdateEvent event)
			{
				if(delegate != null)
					delegate.updateConfigSettings();
			}

			public void rollbackUpdate(BeanUpdateEvent event)
			{
				//Not implemented here
			}
		};
	}
}
