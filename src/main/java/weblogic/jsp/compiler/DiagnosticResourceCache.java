package weblogic.jsp.compiler;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a language's resource bundle (and of a fallback bundle), looked up once each.
 */
public class DiagnosticResourceCache
{
  private final ResourceBundle _resources;
  private final ResourceBundle _fallback;
  /**
   * Null results are cached too, so a key missing from both bundles is looked up only once.
   */
  private final Map<String, String> _cache = new HashMap<String, String>();

  public DiagnosticResourceCache(ResourceBundle resources, ResourceBundle fallback)
  {
    _resources = resources;
    _fallback = fallback;
  }

  /** The text under the key, or null. */
  public synchronized String get(String key)
  {
    // Uses containsKey rather than a null check on get, so that a cached null for a missing key is
    // not looked up again.
    if (_cache.containsKey(key)) {
      return _cache.get(key);
    }
    // The language's bundle wins, and the fallback is asked only when the language's bundle lacks
    // the key.
    String s = lookup(_resources, key);
    if (s == null) {
      s = lookup(_fallback, key);
    }
    _cache.put(key, s);
    return s;
  }

  private static String lookup(ResourceBundle bundle, String key)
  {
    // A missing bundle or a null key counts as a missing message instead of throwing.
    if (bundle == null || key == null) {
      return null;
    }
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return null;
    }
  }

  /**
   * The message under the id with the arguments put in ({0}, {1}, ...); an id without a message
   * gives the id followed by the arguments.
   */
  public String localize(String messageId, Object[] args)
  {
    String pattern = get(messageId);
    if (pattern == null) {
      // String.valueOf keeps a null id printable. For example, id "x.y" with args {1, "a"} gives
      // "x.y 1 a".
      StringBuilder sb = new StringBuilder(String.valueOf(messageId));
      if (args != null) {
        for (Object a : args) {
          sb.append(' ').append(a);
        }
      }
      return sb.toString();
    }
    // Without arguments the pattern is returned as it is, so quotes and braces in it are not read
    // as MessageFormat syntax.
    return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
  }
}
