package weblogic.jsp.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logging class for the compiler, can be turned on by
 * specifying a system property on startup at the command
 * line.
 */
public final class Debug {
  
  public static final String DEBUG_PROP_NAME="debug.jsp.compiler";

  public static final String PREPEND_STRING="~~~ ";
  
  /**
   * Flag which is true if debugging is enabled, false otherwise. 
   * This value will be set to true if the debug flag is set through the system
   * property <code>debug.jsp.compiler</code>
   */
  public static final boolean ON = Boolean.getBoolean(DEBUG_PROP_NAME);

  public static final boolean PRINT_THREAD=true;
  public static final boolean PRINT_TIME=false;
  public static final boolean PRINT_CALLER=true;

  private static final Logger LOGGER = Logger.getLogger(Debug.class.getName());

  public static void log(String msg){
    StringBuilder sb = new StringBuilder(PREPEND_STRING);
    if(PRINT_THREAD) sb.append("[")
      .append(Thread.currentThread().getId())
      .append("] ");
    
    if(PRINT_CALLER) caller(sb);

    sb.append(msg);

    // ON is not checked here, so callers must test Debug.ON themselves before logging.
    LOGGER.log(Level.INFO, sb.toString());
 }

  private static void caller(StringBuilder sb){
    sb.append("[");
    try {
      // Frame 0 is caller, frame 1 is log, and frame 2 is the code that called log. If the VM
      // omits frames, the catch leaves an empty "[] " tag.
      StackTraceElement st=new Exception().getStackTrace()[2];

      String className = st.getClassName();
      // Drops the package prefix. With no dot, lastIndexOf gives -1, so the whole name is kept.
      className = className.substring(className.lastIndexOf('.')+1);
      sb.append(className).append(":").append(st.getMethodName());
    }catch(ArrayIndexOutOfBoundsException ignore) {}
    sb.append("] ");
  }

  public static void main(String[] args) {
    Debug.log("hello");
  }

}
