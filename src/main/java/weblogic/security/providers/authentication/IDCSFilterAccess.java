package weblogic.security.providers.authentication;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The identity cloud filter services of the realms, by realm name, for the web container to find. */
public final class IDCSFilterAccess {
  private static final IDCSFilterAccess INSTANCE = new IDCSFilterAccess();
  /**
   * A ConcurrentHashMap, so registration and removal from different threads need no locking. It
   * holds no null keys or values.
   */
  private final Map<String, IDCSFilterService> services = new ConcurrentHashMap<String, IDCSFilterService>();

  private IDCSFilterAccess() {
  }

  public static IDCSFilterAccess getInstance() {
    return INSTANCE;
  }

  public void registerFilterService(String realmName, IDCSFilterService service) {
    // A null service unregisters the realm, since the map cannot hold null values.
    if (service == null) {
      services.remove(realmName);
    } else {
      services.put(realmName, service);
    }
  }

  public void unregisterFilterService(String realmName) {
    services.remove(realmName);
  }
}
