/*
 * Tests SMAPUtils on a fixed SMAP: main reads it from a class file's SourceDebugExtension and
 * prints the Java-to-page line map, and processStackTrace rewrites stack frames from the generated
 * Java file to page lines.
 */
package weblogic.jsp.internal.jsp.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class SMAPUtilsTest {
  static final String SMAP = "SMAP\nhello_jsp.java\nJSP\n*S JSP\n*F\n+ 0 hello.jsp\n/hello.jsp\n1 tag.tag\n*L\n"
      + "3#0,2:40,3\n7#1:60\n*E\n";

  /** Writes an empty class that carries SMAP as its SourceDebugExtension, as the page compiler does. */
  static Path classWithSmap(Path dir) throws Exception {
    // No methods are written, so nothing needs frames or maximums computed.
    ClassWriter cw = new ClassWriter(0);
    cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "hello_jsp", null, "java/lang/Object", null);
    cw.visitSource("hello_jsp.java", SMAP);
    cw.visitEnd();
    Path file = dir.resolve("hello_jsp.class");
    Files.write(file, cw.toByteArray());
    return file;
  }

  @Test
  void mainPrintsJavaToJspLineMapOfAClassFile(@TempDir Path dir) throws Exception {
    Path file = classWithSmap(dir);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // Standard output is captured for main and restored in finally, even if main throws.
    System.setOut(new PrintStream(out, true));
    try {
      SMAPUtils.main(new String[] {file.toString()});
    } finally {
      System.setOut(old);
    }
    String printed = out.toString();
    assertTrue(printed.contains("40=hello.jsp:3"), printed);
    assertTrue(printed.contains("43=hello.jsp:4"), printed);
    assertTrue(printed.contains("60=tag.tag:7"), printed);
  }

  @Test
  void stackTraceFramesOfTheGeneratedFileAreMappedToThePage() throws Exception {
    SMAPUtils smap = new SMAPUtils(SMAP.getBytes("UTF-8"));
    StackTraceElement[] mapped = smap.processStackTrace(new StackTraceElement[] {
        new StackTraceElement("hello_jsp", "_jspService", "hello_jsp.java", 43),
        new StackTraceElement("Other", "run", "Other.java", 43)});
    assertEquals("hello.jsp", mapped[0].getFileName());
    assertEquals(4, mapped[0].getLineNumber());
    assertEquals("Other.java", mapped[1].getFileName());
  }
}
