/*
 * Holds the description, display name, icons and class name of one listener entry, all fixed at
 * construction. write streams the five values and read rebuilds an equal instance from them, so
 * the two must keep the same order.
 */
package weblogic.jsp.internal.jsp.tag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class to hold the information specified in a listener element
 */
public class TagListenerInfo {
  private String description;
  private String displayName;
  private String smallIcon;
  private String bigIcon;
  private String className;

  /**
   * Constructor.
   * 
   * All parameters are optional.
   */
  public TagListenerInfo(
    String description,
    String displayName,
    String smallIcon,
    String bigIcon,
    String className) {
      this.description = description;
      this.displayName = displayName;
      this.smallIcon = smallIcon;
      this.bigIcon = bigIcon;
      this.className = className;
  }
  
  public String getDescription() {
    return description;
  }
  public String getDisplayName() {
    return displayName;
  }
  public String getSmallIcon() {
    return smallIcon;
  }
  public String getBigIcon() {
    return bigIcon;
  }
  public String getClassName() {
    return className;
  }

  /**
   * Reads the five values in exactly the order write uses; null values come back as null because
   * writeObject accepts them.
   */
  public static TagListenerInfo read(ObjectInputStream in) throws IOException, ClassNotFoundException {
    String description = (String) in.readObject();
    String displayName = (String) in.readObject();
    String smallIcon = (String) in.readObject();
    String bigIcon = (String) in.readObject();
    String className = (String) in.readObject();
    return new TagListenerInfo(description, displayName, smallIcon, bigIcon, className);
  }

  /**
   * A tag library writes its listeners with this method after its tag entries, so changing the
   * order here also breaks reading a whole library.
   */
  public void write(ObjectOutputStream out) throws IOException {
    out.writeObject(description);
    out.writeObject(displayName);
    out.writeObject(smallIcon);
    out.writeObject(bigIcon);
    out.writeObject(className);
  }

}
