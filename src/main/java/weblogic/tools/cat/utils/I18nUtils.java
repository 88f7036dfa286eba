/*
 * Looks up localized strings in the UserMessages bundle, loaded once for the default locale when
 * the class initializes, and formats them with MessageFormat when arguments are given. A missing
 * key yields the key itself and a format error yields the raw pattern, each reported through p.
 */
package weblogic.tools.cat.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import weblogic.diagnostics.debug.DebugLogger;

/**
 * Utility class for localization.
 */
public class I18nUtils {


  private final static DebugLogger DEBUG = DebugLogger.getDebugLogger("DebugCAT");

  static  ResourceBundle rb;
  static  Locale locale;
  static  Properties props;


  // Initialize the ResourceBundle
  static {
    locale = Locale.getDefault();
    if (null == locale){
      locale = Locale.getDefault();
    }

    try {
      rb=ResourceBundle.getBundle("UserMessages",locale);
    }
    catch (Exception ex){
      // A load failure becomes a RuntimeException, so the class fails to initialize.
      throw new RuntimeException(ex.toString());
    }
  }

  public static void setLocale(Locale in_locale){
    // Affects only MessageFormat in get(String, Object[]); rb keeps the bundle loaded at
    // initialization.
    locale = in_locale;
  }

  public static Locale getLocal(){ return locale;}

  static void p(String s){

    // Standard error always gets the message; the DebugCAT logger gets it only when its debug flag
    // is on.
    System.err.println("[rb]: "+s);

    if (DEBUG.isDebugEnabled()){
      DEBUG.debug("Could not find key in the ResourceBundle" +s);
    }
  }

  public static String get(String s){

    try{
      String ret=rb.getString(s);
      return ret;
    }
    catch(MissingResourceException mre){
      p("warning: missing resource '"+s+"': " + mre );
      return s;
    }
  }

  public static String get(String s, String arg1){
    // A null arg1 skips formatting and returns the raw pattern.
    if (null == arg1){
      return get(s);
    }
    return get(s, new Object[]{arg1});
  }

  public static String get(String s,
                           String arg1,
                           String arg2) {

    if (null == arg2) {
      return get(s,arg1);
    }
    return get(s, new Object[]{arg1, arg2});
  }


  public static String get(String s, Object[] args){

    if (args==null){
      return get(s);
    }

    String messagePattern=null;

    try{
      messagePattern=rb.getString(s);
    }
    catch(MissingResourceException mre){
      p("warning: missing resource '"+s+"': " + mre );
      return s;
    }

    if (null==messagePattern){
      p("warning: missing resource pattern '"+s);
      return s;
    }

    try{
      MessageFormat formatter = new MessageFormat("");
      formatter.setLocale(locale);
      formatter.applyPattern(messagePattern);
      // Example: the pattern "{0} of {1}" with args {"a", "b"} gives "a of b".
      return formatter.format(args);
    }
    catch(Exception e){
      p("warning: error on resource format '"+s+"' on "+messagePattern+": " + e  );
    }

    return messagePattern;
  }
}
