package weblogic.diagnostics.instrumentation;

import java.util.concurrent.atomic.AtomicLong;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * Instruments the classes of deployed applications for diagnostics: each class gets the
 * instrumentation version field (_WLDF$INST_VERSION), and each of its methods (constructors and
 * static initializers aside) reports its entry to {@link #methodEntered}, which counts the calls
 * and writes them to the DebugInstrumentationActions debug flag. Interfaces and classes already
 * instrumented are left as they are.
 */
public class DiagnosticClassPreProcessor {
  static final String VERSION_FIELD = "_WLDF$INST_VERSION";
  static final String VERSION = "9.0.0";
  private static final String SELF = DiagnosticClassPreProcessor.class.getName().replace('.', '/');
  private static final AtomicLong ENTRIES = new AtomicLong();

  public DiagnosticClassPreProcessor() {
  }

  /**
   * Returns the instrumented bytes of the class, or the given array when it is left unchanged.
   */
  public byte[] preProcess(GenericClassLoader loader, String className, byte[] bytes) {
    ClassReader reader = new ClassReader(bytes);
    // A class that already carries the version field is returned unchanged, so running it through
    // twice adds neither a second field nor a second entry call.
    if ((reader.getAccess() & (Opcodes.ACC_INTERFACE | Opcodes.ACC_MODULE)) != 0 || isInstrumented(reader)) {
      return bytes;
    }
    // Max stack is recomputed because the inserted LDC can raise it. The inserted code has no
    // branches, so frames are not recomputed.
    ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
    String owner = reader.getClassName().replace('/', '.');
    reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
      public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        MethodVisitor mv = super.visitMethod(access, name, desc, signature, exceptions);
        // Constructors and static initializers (names starting with "<") are passed through, as
        // are abstract, native and synthetic methods.
        if (name.startsWith("<") || (access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE | Opcodes.ACC_SYNTHETIC)) != 0) {
          return mv;
        }
        // For example, "com.x.A.run()V" for a no-argument void method run of class com.x.A.
        String joinPoint = owner + "." + name + desc;
        return new MethodVisitor(Opcodes.ASM9, mv) {
          public void visitCode() {
            super.visitCode();
            // Inserted before the first original instruction, so the entry is reported even when
            // the method throws at once.
            super.visitLdcInsn(joinPoint);
            super.visitMethodInsn(Opcodes.INVOKESTATIC, SELF, "methodEntered", "(Ljava/lang/String;)V", false);
          }
        };
      }

      public void visitEnd() {
        // Added once per class at its end. The constant value is the marker that isInstrumented
        // looks for on the next pass.
        super.visitField(Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, VERSION_FIELD, "Ljava/lang/String;", null, VERSION).visitEnd();
        super.visitEnd();
      }
    }, 0);
    if (InstrumentationDebug.DEBUG_WEAVING_MATCHES.isDebugEnabled()) {
      InstrumentationDebug.DEBUG_WEAVING_MATCHES.debug("instrumented " + owner + " of " + loader);
    }
    return writer.toByteArray();
  }

  private static boolean isInstrumented(ClassReader reader) {
    boolean[] found = new boolean[1];
    reader.accept(new ClassVisitor(Opcodes.ASM9) {
      public org.objectweb.asm.FieldVisitor visitField(int access, String name, String desc, String sig, Object value) {
        if (VERSION_FIELD.equals(name)) found[0] = true;
        return null;
      }
    }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    return found[0];
  }

  /** Called by instrumented code on entry to a method. */
  public static void methodEntered(String joinPoint) {
    // Counted whether or not the debug flag is on.
    ENTRIES.incrementAndGet();
    if (InstrumentationDebug.DEBUG_ACTIONS.isDebugEnabled()) {
      InstrumentationDebug.DEBUG_ACTIONS.debug("entered " + joinPoint);
    }
  }

  /** How many entries instrumented methods have reported in this JVM. */
  public static long getMethodEntryCount() {
    return ENTRIES.get();
  }
}
