package weblogic.security.providers.saml;

import com.bea.common.logger.spi.LoggerSpi;

import java.util.HashMap;

import weblogic.security.spi.SecurityServices;

/**
 * Cache of name mappers.
 */

public class SAMLNameMapperCache 
{

  // hashmap of name mappers
  private HashMap          mapperMap  = null;
  private SecurityServices services   = null;
  private LoggerSpi        logger     = null;

  public SAMLNameMapperCache(LoggerSpi logger, SecurityServices services)
  {
    this.services = services;
    this.logger = logger;
    mapperMap = new HashMap();
  }

  protected void logDebug(String method, String info)
  {
      if(logger == null) 
        return;
      String msg = "SAMLNameMapperCache." + method + ": " + info;
      if(logger.isDebugEnabled()) 
        logger.debug(msg);
  }

  /**
   * get the name mapper specified by the class name.
   *
   * if the name mapper has already been instantiated, this
   * method returns the previous instance.
   *
   * @param name name of the class
   * @param cls Expected class to be checked.
   *
   * @return the name mapper specified by the class name, or null.
   */

  synchronized public Object getNameMapper(String name, Class cls)
  {
     // validate parms
     if(name == null || name.length() == 0 || cls == null)
     {
        logDebug("getNameMapper", "Invalid name or class");
        return null;
     }

     Object obj = null;
     // The cache is keyed by class name only, so one instance serves every expected type requested
     // under that name.
     obj = mapperMap.get(name);
     if (obj != null) {
       logDebug("getNameMapper", "Found name mapper in the cache");
     }
     else {
       logDebug("getNameMapper", "Not found name mapper in the cache, try to create one");
       try
       {
        Class clz = Class.forName(name);
        
        // The default mapper receives the security services through its constructor. Any other
        // class needs a public no-argument constructor.
        if (clz.equals(SAMLNameMapperImpl.class )) {
          logDebug("getNameMapper", "create SAMLNameMapperImpl name mapper");
          obj = new SAMLNameMapperImpl(services);
        }
        else
          obj = clz.newInstance();
       }
       catch(Exception e)
       {
          logDebug("getNameMapper", 
             "Unable to instantiate name mapper class '" + name + "':" + 
             e.toString());
          // Failed creations are not cached, so each later call tries again.
          return null;
       }
   
       // check class type
       if(! cls.isInstance(obj))
       {
          logDebug("getNameMapper", "Class '" + name + 
            "' is not an instance of " + cls.getName());
          return null;
       }
       // Only instances that passed the type check are cached.
       mapperMap.put(name, obj);
     }
     // This check is needed for cache hits, where the instance may have been cached against a
     // different expected class.
     if(! cls.isInstance(obj))
     {
        logDebug("getNameMapper", "Class '" + name + 
          "' is not an instance of " + cls.getName());
        return null;
     }
     return obj;
  }

  synchronized public void flushNameMapperCache() {
    // The map is replaced rather than cleared. Later lookups create fresh instances.
    mapperMap = new HashMap();
  }

}
