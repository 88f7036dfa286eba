/*
 * Generates three jars that each hold a demo.Shared class: one "lib" copy and two byte-identical
 * "app" copies. It deploys application "shop" with both app jars on its path beneath a domain
 * library of lib.jar, and serves the console on a Tomcat port chosen at startup. Everything set up
 * once in deploy is static and shared by all tests, and stop shuts Tomcat down afterwards. The
 * tests query conflict analysis and its resolution, the load-location helper, the generic loader
 * analyzer, the console pages over HTTP, and ClassPrinter's standard output.
 */
package weblogic.tools.cat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.w3c.dom.Element;

import weblogic.server.CatServer;
import weblogic.tools.cat.internal.DefaultClassLoaderAnalyzer;
import weblogic.tools.cat.internal.ExecutionContext;
import weblogic.tools.cat.internal.GenericClassLoaderAnalyzer;
import weblogic.tools.cat.utils.CatFilter;
import weblogic.utils.classloaders.Annotation;
import weblogic.utils.classloaders.ClasspathClassFinder;
import weblogic.utils.classloaders.GenericClassLoader;

/**
 * The class loader analysis tool on an application "shop" whose two jars each hold demo.Shared, a
 * class the domain loader above it holds too.
 */
class ClassLoaderAnalysisTest
{
    /**
     * The directory is static because the jars are written once in the BeforeAll method.
     */
    @TempDir
    static Path dir;
    static File lib, app1, app2;
    static byte[] libShared;
    static Tomcat tomcat;

    @BeforeAll
    static void deploy() throws Exception
    {
        // The lib bytes are kept for the expected checksum and for the jar in the spaced
        // directory.
        libShared = sharedClass("lib");
        lib = jar("lib.jar", libShared);
        app1 = jar("app1.jar", sharedClass("app"));
        app2 = jar("app2.jar", sharedClass("app"));
        // The application's two jars are joined with the platform path separator after "shop=".
        CatServer.deploy("test", lib.getPath(), Arrays.asList("shop=" + app1 + File.pathSeparator + app2));
        // Port 0 lets the connector pick a free port, which is read back when the console URLs are
        // built.
        tomcat = CatServer.serve(0);
    }

    @AfterAll
    static void stop() throws Exception
    {
        tomcat.stop();
        tomcat.destroy();
    }

    /** demo.Shared with a field named after the copy, so the copies differ. */
    static byte[] sharedClass(String copy)
    {
        // Flags of 0 ask ASM to compute no frames or maxima, which is enough because the class has
        // no methods.
        ClassWriter cw = new ClassWriter(0);
        cw.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC, "demo/Shared", null, "java/lang/Object", null);
        // A field named after the copy makes the lib and app bytes differ.
        cw.visitField(Opcodes.ACC_PUBLIC, copy, "I", null, null).visitEnd();
        cw.visitEnd();
        return cw.toByteArray();
    }

    static File jar(String name, byte[] shared) throws Exception
    {
        File f = dir.resolve(name).toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f)))
        {
            out.putNextEntry(new ZipEntry("demo/Shared.class"));
            out.write(shared);
        }
        return f;
    }

    @Test
    void analyzesConflictsAResourceAndTheirResolution() throws Exception
    {
        ClassLoaderAnalyzer shop = ClassLoaderAnalyzerManager.getInstance().getClassLoaderAnalyzer("shop", null, "");
        // The expected checksum is the hex MD5 of the lib copy, because lib.jar is where the class
        // loads from.
        String md5 = new BigInteger(1, MessageDigest.getInstance("MD5").digest(libShared)).toString(16);

        // Both the whole-application analysis and the single-resource analysis must report the
        // same single conflict.
        for (ConflictReport report : Arrays.asList(shop.analyzeConflicts(), shop.analyzeResource("demo.Shared")))
        {
            assertTrue(report.hasConflicts());
            assertEquals(1, report.getConflicts().size());
            ResourceInfo info = report.getConflicts().get(0);
            assertEquals("demo.Shared", info.getResource());
            // The domain jar wins the load, and the alternatives are the two app jars in path
            // order, written as file URIs without a jar: prefix.
            assertEquals("jar:" + lib.toURI() + "!/demo/Shared.class", info.getLoadLocation().toString());
            List<String> others = info.getAlternativeLocations();
            assertEquals(Arrays.asList(app1.toURI() + "!/demo/Shared.class", app2.toURI() + "!/demo/Shared.class"), others);
            assertEquals(md5, info.getChecksum());
        }

        // The suggested resolution prefers the application's copies for the package of the
        // conflicting class, demo.*.
        Element resolution = shop.analyzeConflicts().resolveConflicts();
        assertEquals("prefer-application-packages", resolution.getTagName());
        assertEquals(1, resolution.getElementsByTagName("package-name").getLength());
        assertEquals("demo.*", resolution.getElementsByTagName("package-name").item(0).getTextContent());
    }

    @Test
    void findsTheLoadLocationOfAClassUnderADirectoryWithASpace() throws Exception
    {
        File spaced = dir.resolve("a dir").toFile();
        spaced.mkdir();
        // The space appears as %20 in toURI, so the helper's location must encode it the same way.
        File jar = jar("a dir/lib.jar", libShared);
        // A null parent makes the jar the only source of demo.Shared, not the test class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, null))
        {
            Class<?> shared = loader.loadClass("demo.Shared");
            assertEquals("jar:" + jar.toURI() + "!/demo/Shared.class",
                String.valueOf(DefaultClassLoaderAnalyzer.getLoadLocation(shared, loader)));
        }
    }

    @Test
    void applicationConflictAnalysisLeavesTheModuleClassPathAlone() throws Exception
    {
        // The module loader over app2 sits under an application loader over app1, so the two
        // copies conflict.
        GenericClassLoader app = new GenericClassLoader(new ClasspathClassFinder(app1.getPath()), ClassLoader.getPlatformClassLoader());
        app.setAnnotation(new Annotation("store", ""));
        GenericClassLoader module = new GenericClassLoader(new ClasspathClassFinder(app2.getPath()), app);
        GenericClassLoaderAnalyzer web = new GenericClassLoaderAnalyzer(module, new ExecutionContext(null));
        // The class path is copied before the analysis and compared after it, to show the analysis
        // leaves it unchanged.
        List<String> own = new ArrayList<String>(web.getClassPath().getAsString());
        assertEquals("demo.Shared", web.analyzeApplictionConflicts().getConflicts().get(0).getResource());
        assertEquals(own, web.getClassPath().getAsString());
    }

    @Test
    void consoleReportsTheApplicationAndEncodesParameters() throws Exception
    {
        String base = "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/cat/";
        // The index page links to shop's report.
        assertTrue(get(base).contains("report.jsp?app=shop"));

        String report = get(base + "report.jsp?app=shop");
        assertTrue(report.contains("<td>demo.Shared</td>"), report);
        assertTrue(report.contains(app2.toURI() + "!/demo/Shared.class"), report);
        // The resolution XML is shown escaped inside the HTML.
        assertTrue(report.contains("&lt;package-name&gt;demo.*&lt;/package-name&gt;"), report);

        ClassLoaderAnalyzer shop = ClassLoaderAnalyzerManager.getInstance().getClassLoaderAnalyzer("shop", null, "");
        // Loading the class makes the domain loader define it, so the parent's full details list
        // it.
        shop.getClassLoader().loadClass("demo.Shared"); // defined by the domain loader
        String loaded = get(base + "report.jsp?details=full&classloader=" + shop.getParent().getClassLoaderHashCode());
        assertTrue(loaded.contains("<li>demo.Shared</li>"), loaded);

        // The resource parameter carries a URL-encoded script tag, and the page must echo it only
        // in escaped form.
        String xss = get(base + "report.jsp?app=shop&resource=%3Cscript%3Ealert(1)%3C/script%3E");
        assertTrue(xss.contains("&lt;script&gt;alert(1)&lt;/script&gt;"), xss);
        assertFalse(xss.contains("<script>"), xss);
    }

    static String get(String url) throws Exception
    {
        try (InputStream in = new URL(url).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void classPrinterPrintsPublicMembersOrTheError()
    {
        assertTrue(print(NoSuchResourceException.class.getName()).startsWith(
            "public class weblogic.tools.cat.NoSuchResourceException extends Exception {"
            + System.lineSeparator() + "    public void weblogic.tools.cat.NoSuchResourceException(String);"));
        // a class with nested classes carries NestMembers (class files of Java 11 and later)
        assertTrue(print(CatFilter.class.getName()).startsWith(
            "public class weblogic.tools.cat.utils.CatFilter implements javax.servlet.Filter {"));
        // An unknown class makes ClassPrinter print the error prefix instead of throwing.
        assertTrue(print("no.such.Thing").startsWith("Unable to print the class structure: "));
    }

    static String print(String className)
    {
        // System.out is swapped because ClassPrinter.main writes there, and the finally block
        // restores it even if main throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try
        {
            ClassPrinter.main(new String[] {className});
        }
        finally
        {
            System.setOut(stdout);
        }
        return buffer.toString();
    }
}
