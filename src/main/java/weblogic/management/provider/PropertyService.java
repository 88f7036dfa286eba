package weblogic.management.provider;

/** The server's own settings that are not part of the domain configuration. */
public interface PropertyService {
  /** The secret that signs the server's authenticated-user tokens. */
  String getTimestamp2();
}
