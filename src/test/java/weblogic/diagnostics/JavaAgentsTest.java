/*
 * Tests the diagnostics agents by starting a child JVM with an agent jar, as the agents' users do.
 * Classes for those JVMs are compiled at test time with the system Java compiler into the
 * temporary directory. Each child's output is captured as text, and the assertions check both that
 * output and the files the child leaves behind.
 */
package weblogic.diagnostics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.instrument.ClassDefinition;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.tools.ToolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import weblogic.diagnostics.debugpatch.agent.DebugPatchAgent;
import weblogic.diagnostics.debugpatch.agent.DebugPatchCheck;
import weblogic.diagnostics.instrumentation.agent.InstrumentationCheck;

// The agents run as their users run them: in a JVM started with -javaagent:target/NAME-agent.jar
// (the build makes the jars before the tests).
class JavaAgentsTest {

    @TempDir
    Path dir;

    /**
     * Each version goes in its own directory, so two different Hello classes can exist side by
     * side. The compiler must exit with 0, and the directory returned can be used as a class path
     * entry.
     */
    private Path compile(String version, String text) throws Exception {
        Path src = dir.resolve(version).resolve("Hello.java");
        Files.createDirectories(src.getParent());
        Files.writeString(src, "public class Hello { public String toString() { return \"" + text + "\"; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, src.toString()));
        return src.getParent();
    }

    /**
     * Runs the java of the JVM running the tests. The agent path is resolved against the test's
     * working directory, where the build put the jars.
     */
    private String run(Path workDir, String agent, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-javaagent:" + Path.of("target", agent).toAbsolutePath()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).directory(workDir.toFile()).redirectErrorStream(true).start();
        // Error output is merged into the same stream and read to the end before waitFor, so a
        // child that writes a lot cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    private static String classPath(Path extra) {
        return System.getProperty("java.class.path") + (extra == null ? "" : File.pathSeparator + extra);
    }

    @Test
    void debugPatchAgentRedefinesALoadedClass() throws Exception {
        Path v1 = compile("v1", "hello v1");
        Path v2 = compile("v2", "hello v2");
        // Only v1 is on the class path; the v2 class file is handed to the check, which prints the
        // toString before and after it redefines Hello.
        String out = run(dir, "debugpatch-agent.jar", "-cp", classPath(v1), DebugPatchCheck.class.getName(),
            "Hello", v2.resolve("Hello.class").toString());
        assertTrue(out.contains("before: hello v1\nafter: hello v2"), out);
    }

    @Test
    void redefiningNeedsTheKernelIdentity() {
        // Called directly from the test, outside any agent setup, the call is refused even with an
        // empty array of definitions.
        assertThrows(IllegalAccessException.class, () -> DebugPatchAgent.redefineClasses(new ClassDefinition[0]));
    }

    @Test
    void instrumentationAgentTransformsOnlyApplicationClassesAndSavesTheBytes() throws Exception {
        Path app = compile("app", "hi");
        // The application directory is kept off the class path and passed as an argument, so the
        // check loads Hello through its own loaders. The system property turns on saving the
        // transformed bytes.
        String out = run(dir, "wldf-agent.jar", "-DWLDFClassFileTransformer.save_data=true", "-cp", classPath(null),
            InstrumentationCheck.class.getName(), "shop", app.toString(), "Hello");
        assertTrue(out.contains("application loader: Hello instrumented=true toString=hi method entries=1"), out);
        assertTrue(out.contains("plain loader: Hello instrumented=false toString=hi method entries=1"), out);
        // The child runs in dir, so the saved files land under dir.
        Path data = dir.resolve("wldf_temp/data");
        // The saved input equals the compiled class byte for byte, and the output is larger
        // because code was added to it.
        assertArrayEquals(Files.readAllBytes(app.resolve("Hello.class")), Files.readAllBytes(data.resolve("Hello_input_1")));
        assertTrue(Files.size(data.resolve("Hello_output_1")) > Files.size(data.resolve("Hello_input_1")));
    }
}
