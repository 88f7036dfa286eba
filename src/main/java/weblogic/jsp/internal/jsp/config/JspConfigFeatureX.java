/*
 * Creates and caches one configuration Impl per ICPL, stored as a feature under the
 * IJspConfigFeature class key. One path finds web.xml through the web-app project roots and parses
 * it; the other builds the configuration from given groups. Lookup and creation happen under a
 * lock on the ICPL, so concurrent callers share a single instance.
 */
package weblogic.jsp.internal.jsp.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import weblogic.jsp.compiler.ICPL;
import weblogic.jsp.compiler.jsp.IJspConfigFeature;
import weblogic.jsp.compiler.jsp.IWebAppProjectFeature;
import weblogic.jsp.internal.jsp.JspLanguageX;
import weblogic.jsp.wlw.filesystem.IFile;
import weblogic.jsp.wlw.util.filesystem.FS;

public class JspConfigFeatureX extends JspConfigFeature {
    public static IJspConfigFeature createFeature(ICPL cpl) {
        Impl instance = null;
        synchronized (cpl) {
            instance = (Impl) cpl.getFeature(PROP);
            if (instance == null) {
                instance = new Impl();
                cpl.setFeature(PROP, instance);
            }
        }

        // Runs outside the lock on every call, but initialize returns at once after its first
        // completed run, so later calls reuse whatever configuration was found.
        instance.initialize(cpl);
        return instance;
    }

    public static IJspConfigFeature createFeature(ICPL cpl,
                                                  List groups, 
                                                  boolean is2dot4) {
        Impl instance = null;
        synchronized (cpl) {
            instance = (Impl) cpl.getFeature(PROP);
            if (instance == null) {
                instance = new Impl();
                cpl.setFeature(PROP, instance);
                // Only a freshly created instance is initialized here. If one already exists, the
                // given groups and flags are ignored and the existing configuration is returned.
                instance.initialize(groups, is2dot4, 
                    JspLanguageX.isCompatible(cpl));
            }
        }
        return instance;
    }
    
    protected static class Impl extends BaseImpl 
{
        public void initialize(ICPL cpl) {
            if (_initialized)
                return;

            File webXml = null;
            IWebAppProjectFeature feature = (IWebAppProjectFeature) cpl
                    .getFeature(IWebAppProjectFeature.class);
            if (feature != null && feature.getRoots() != null) {
                URI[] roots = feature.getRoots();
                // The first .war root holding a readable descriptor wins and ends the method. A
                // plain file root only records its web.xml, to be parsed after the loop, and a
                // later such root replaces an earlier one.
                for (int i = 0; i < roots.length; i++) {
                    URI rootPath = roots[i];
                    if (rootPath.getScheme().equals("file")
                            && rootPath.getSchemeSpecificPart().endsWith(".war")) {
                        JarFile jar = null;
                        try {
                            jar = new JarFile(rootPath
                                    .getSchemeSpecificPart());
                            if (jar.getEntry(WEB_XML) == null)
                                continue;

                            if (jar == null)
                                continue;

                            ZipEntry entry = jar.getEntry(WEB_XML);

                            if (entry == null) {
                                entry = jar.getEntry(SLASH_WEB_XML);
                                if (entry == null)
                                    continue;
                            }

                            // Exceptions raised while opening or reading the archive are caught
                            // below, and the loop moves on to the next root; the archive is closed
                            // in either case.
                            InputStream is = jar.getInputStream(entry);

                            InputStreamReader isr = new InputStreamReader(is);
                            _config = new JspConfiguration(isr);
                            _config.initialize();
                            _initialized = true;
                            return;
                        } catch (Exception e) {
                        } finally {
                            if (jar != null) {
                                try {
                                    jar.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else if (rootPath.getScheme().equals("file")) {
                        IFile file = FS.getIFile(FS.getIFile(rootPath), WEB_XML);
                        if (file != null && file.exists()) {
                            webXml = file.getFile();
                        }
                    }
                }
            }
            if (webXml != null) {
                try {
                    _config = new JspConfiguration(new FileReader(webXml));
                    _config.initialize();
                } catch (FileNotFoundException e) {
                }
            }
            // Set even when no descriptor was found or it could not be opened, so a failed search
            // is not repeated and _config keeps its prior value, null on a first run.
            _initialized = true;
        }
        
        public void initialize(List groups, boolean is2dot4, boolean isCompatible) {
            // Replaces any existing configuration unconditionally; _initialized only stops the
            // descriptor search in initialize(ICPL).
            _config = new JspConfiguration(groups, is2dot4, isCompatible);
            _initialized = true;
        }        
    }
    protected static final Class PROP = IJspConfigFeature.class;
}
