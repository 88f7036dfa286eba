package weblogic.utils.io.oif;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

// Each configuration is read once per JVM (and the global filter can be set only once), so every
// case runs the FilterCheck start in a JVM of its own.
class WebLogicObjectInputFilterTest {

    /**
     * Runs FilterCheck in a fresh JVM on the test classes' directory, with stderr merged into the
     * returned text.
     */
    private static String run(String... propsThenArgs) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
            new File(FilterCheck.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()));
        cmd.addAll(List.of(propsThenArgs));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Read to the end before waitFor so the child never blocks on output; the exit status is
        // not checked.
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    @Test
    void allowedClassReadsAndBlockedClassIsRejectedPerStreamAndGlobally() throws Exception {
        // Scope "weblogic" sets a filter on each stream instead of the process-wide one.
        String perStream = run("-Dweblogic.oif.serialFilter=!java.util.HashMap", "-Dweblogic.oif.serialFilterScope=weblogic",
            FilterCheck.class.getName(), "java.util.ArrayList", "java.util.HashMap");
        assertTrue(perStream.contains("allowed java.util.ArrayList"), perStream);
        assertTrue(perStream.contains("rejected java.util.HashMap: filter status: REJECTED"), perStream);

        // Global scope: the process-wide filter is set, so a stream is filtered without a per-stream filter
        String global = run("-Dweblogic.oif.serialFilter=!java.util.HashMap",
            FilterCheck.class.getName(), "java.util.ArrayList", "java.util.HashMap");
        assertTrue(global.contains("allowed java.util.ArrayList"), global);
        assertTrue(global.contains("rejected java.util.HashMap"), global);
    }

    @Test
    void legacyBlacklistAndReplaceMode() throws Exception {
        // A lower-case legacy entry blocks the whole package
        String legacy = run("-Dweblogic.rmi.blacklist=java.util", FilterCheck.class.getName(), "java.util.TreeMap", "java.lang.Object");
        assertTrue(legacy.contains("rejected java.util.TreeMap"), legacy);
        // REPLACE with an allow-list of one class rejects everything else
        String replace = run("-Dweblogic.oif.serialFilter=java.util.ArrayList;!*", "-Dweblogic.oif.serialFilterMode=replace",
            "-Dweblogic.oif.serialFilterScope=weblogic", FilterCheck.class.getName(), "java.util.ArrayList", "java.util.TreeMap");
        assertTrue(replace.contains("allowed java.util.ArrayList"), replace);
        assertTrue(replace.contains("rejected java.util.TreeMap"), replace);
        // disable: nothing filtered
        String disabled = run("-Dweblogic.oif.serialFilterMode=disable",
            "-Dweblogic.oif.serialFilterScope=weblogic", FilterCheck.class.getName(), "java.util.TreeMap");
        assertTrue(disabled.contains("allowed java.util.TreeMap"), disabled);
    }

    @Test
    void invalidSettingFailsInitialization() throws Exception {
        String out = run("-Dweblogic.oif.serialFilterMode=sometimes", FilterCheck.class.getName(), "java.util.ArrayList");
        assertTrue(out.contains("FilterInitializationException"), out);
        assertTrue(out.contains("Invalid weblogic.oif.serialFilterMode setting: 'sometimes'"), out);
        // Initialization fails before any class is read, so no "allowed" line may appear.
        assertEquals(-1, out.indexOf("allowed"), out);
    }
}
