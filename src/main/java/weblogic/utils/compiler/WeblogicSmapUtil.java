/*
 * Writes compiled class bytes to a file. When an SMAP is given, the bytes are first rewritten
 * through ASM so the SMAP becomes the class's source debug extension. The parent folders are made
 * before writing.
 */
package weblogic.utils.compiler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * Writes a compiled class, carrying a source map (SMAP) in its SourceDebugExtension when one is
 * given.
 */
public final class WeblogicSmapUtil
{
  private WeblogicSmapUtil() {}

  public static void installSmap(byte[] classBytes, String smap, String outFile)
  {
    byte[] bytes = classBytes;
    if (smap != null) {
      ClassReader reader = new ClassReader(classBytes);
      ClassWriter writer = new ClassWriter(0);
      reader.accept(new ClassVisitor(Opcodes.ASM9, writer) {
        private boolean _done;

        // Keeps the source file name but replaces any existing debug extension with the SMAP, and
        // records that so visitEnd adds no second one.
        public void visitSource(String source, String debug)
        {
          super.visitSource(source, smap);
          _done = true;
        }

        public void visitEnd()
        {
          // A class with no source attribute gets one here, with no file name, so the SMAP is
          // still stored.
          if (!_done) {
            super.visitSource(null, smap);
          }
          super.visitEnd();
        }
      }, 0);
      bytes = writer.toByteArray();
    }
    File f = new File(outFile);
    if (f.getParentFile() != null) {
      FileSystemUtil.mkdirs(f.getParentFile());
    }
    try (OutputStream out = new FileOutputStream(f)) {
      out.write(bytes);
    } catch (IOException e) {
      throw new IllegalStateException("cannot write " + outFile, e);
    }
  }
}
