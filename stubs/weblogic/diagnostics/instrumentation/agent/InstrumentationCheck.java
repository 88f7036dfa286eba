/*
 * Stand-in for the server's application class loading (the instrumentation agent's start; run with
 * -javaagent:the instrumentation agent jar): loads CLASS_NAME from CLASS_DIR through the
 * GenericClassLoader of application APP_NAME and through a plain class loader, calls toString() on
 * a new instance of each, and prints whether each class carries the instrumentation and how many
 * instrumented method entries were seen.
 * Usage: InstrumentationCheck APP_NAME CLASS_DIR CLASS_NAME
 */
package weblogic.diagnostics.instrumentation.agent;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import weblogic.diagnostics.instrumentation.DiagnosticClassPreProcessor;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.ClasspathClassFinder;
import weblogic.utils.classloaders.GenericClassLoader;

public final class InstrumentationCheck {

  public static void main(String[] args) throws Exception {
    GenericClassLoader app = new GenericClassLoader(new ClasspathClassFinder(args[1]), ClassLoader.getSystemClassLoader());
    app.setAnnotation(new Annotation(args[0], null));
    report("application loader", app.loadClass(args[2]));
    URLClassLoader plain = new URLClassLoader(new URL[] {new File(args[1]).toURI().toURL()});
    report("plain loader", plain.loadClass(args[2]));
  }

  private static void report(String what, Class<?> cls) throws Exception {
    boolean instrumented = false;
    try {
      cls.getDeclaredField("_WLDF$INST_VERSION");
      instrumented = true;
    } catch (NoSuchFieldException e) {
      // not instrumented
    }
    Object text = cls.getDeclaredConstructor().newInstance().toString();
    System.out.println(what + ": " + cls.getName() + " instrumented=" + instrumented + " toString=" + text
        + " method entries=" + DiagnosticClassPreProcessor.getMethodEntryCount());
  }
}
