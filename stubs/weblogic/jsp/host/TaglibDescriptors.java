// Stand-in for the IDE's tag library tooling that hands a tag library's bundles to TldxGenerator:
// reads the international and the local bundle (properties files) and writes the TLD and TLDX.
package weblogic.jsp.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.PropertyResourceBundle;

import weblogic.jsp.internal.jsp.TldxGenerator;

public final class TaglibDescriptors
{
  private TaglibDescriptors() {}

  static PropertyResourceBundle bundle(File f) throws IOException
  {
    try (InputStream in = new FileInputStream(f)) {
      return new PropertyResourceBundle(in);
    }
  }

  static void write(Reader from, File to) throws IOException
  {
    try (Reader r = from; Writer w = Files.newBufferedWriter(to.toPath(), StandardCharsets.UTF_8)) {
      r.transferTo(w);
    }
  }

  /** INTERNATIONAL.properties LOCAL.properties OUTDIR: writes OUTDIR/NAME.tld and NAME.tldx. */
  public static void main(String[] args) throws IOException
  {
    if (args.length != 3) {
      System.err.println("usage: TaglibDescriptors <international bundle> <local bundle> <output folder>");
      System.exit(2);
    }
    File intl = new File(args[0]);
    TldxGenerator gen = new TldxGenerator(bundle(intl), bundle(new File(args[1])));
    String name = intl.getName().replaceFirst("\\.properties$", "");
    File out = new File(args[2]);
    out.mkdirs();
    write(gen.getTLDFile(), new File(out, name + ".tld"));
    write(gen.getTLDXFile(), new File(out, name + ".tldx"));
    System.out.println(new File(out, name + ".tld") + "\n" + new File(out, name + ".tldx"));
  }
}
