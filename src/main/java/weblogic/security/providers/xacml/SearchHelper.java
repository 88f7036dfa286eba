/*
 * Builds the pair of id strings, a search id and a filter id, that identify a whole application or
 * one of its components. Each search id is a type prefix followed by the filter id.
 */
package weblogic.security.providers.xacml;

import weblogic.security.spi.ApplicationInfo;

public class SearchHelper {
   protected static final String KEY_SEPARATOR = ", ";
   protected static final String APP_TYPE = "type=<app>";
   protected static final String WEB_TYPE = "type=<url>, application=";
   protected static final String EJB_TYPE = "type=<ejb>, application=";
   protected static final String APP_KEY = "application=";
   protected static final String WEB_KEY = "contextPath=";
   protected static final String EJB_KEY = "module=";

   /**
    * Returns null for a null application id. Otherwise it returns the application key, for example
    * "application=shop".
    */
   protected static String getApplicationId(String appId) {
      if (appId == null) {
         return null;
      }
      return APP_KEY + appId;
   }

   /*
    * Returns the search id and the filter id for the given component.
    * For application search/filter, find everything with application=<appid>.
    * If the component is a web app, search/filter with contextPath=<name>;
    * if it is an EJB, search/filter with module=<ejb name>.
    */
   protected static String[] getSearchIds(String appId, ApplicationInfo.ComponentType compType, String compName,
      boolean webAppFilesCaseInsensitive) {
      // Without an application id there is nothing to build, so the method returns null.
      if (appId == null) {
         return null;
      }
      // With no component type, the search id and filter id are the same "application=<appId>"
      // string with no type= prefix.
      if (compType == null) {
         String searchId = APP_KEY + appId;
         String filterId = searchId;
         return new String[]{searchId, filterId};
      }
      // Example: appId "shop" gives filter "application=shop" and search "type=<app>,
      // application=shop".
      if (compType == ApplicationInfo.ComponentType.APPLICATION) {
         String filterId = APP_KEY + appId;
         String searchId = APP_TYPE + KEY_SEPARATOR + filterId;
         return new String[]{searchId, filterId};
      } else if (compType == ApplicationInfo.ComponentType.WEBAPP) {
         String name = compName;
         // Example: compName "Store" with case-insensitive files gives filter "contextPath=store"
         // and search "type=<url>, application=shop, contextPath=store".
         if (webAppFilesCaseInsensitive) {
            name = compName.toLowerCase();
         }
         String filterId = WEB_KEY + name;
         String searchId = WEB_TYPE + appId + KEY_SEPARATOR + filterId;
         return new String[]{searchId, filterId};
      } else if (compType == ApplicationInfo.ComponentType.EJB) {
          // The EJB module name is used as given, with no case folding.
          String filterId = EJB_KEY + compName;
          String searchId = EJB_TYPE + appId + KEY_SEPARATOR + filterId;
          return new String[]{searchId, filterId};
      } else {
         // Any other component type gets no ids.
         return null;
      }
   }
}
