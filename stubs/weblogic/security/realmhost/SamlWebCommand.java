/*
 * Stand-in for the realm host's web container: "saml-web [--import NAME=FILE]... PORT" runs an
 * embedded Tomcat on 127.0.0.1:PORT (0: any free port) whose context /app has a protected path
 * /app/protected/* behind the realm's servlet authentication filters (those of the providers that
 * are ServletAuthenticationFilters), the SAML filter finding its single sign-on service under the
 * realm's name. The protected servlet answers "Hello USER" with the signed-in Subject's principals.
 * It serves until the process is stopped.
 */
package weblogic.security.realmhost;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.security.Principal;

import javax.security.auth.Subject;
import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

import com.bea.common.security.jdkutils.ServletAccess;
import com.bea.common.security.jdkutils.ServletInfoSpi;
import com.bea.common.security.service.SAMLSingleSignOnServiceImpl;

import weblogic.security.spi.SecurityProvider;
import weblogic.security.spi.ServletAuthenticationFilter;

public class SamlWebCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        args = SAMLHostSupport.importRegistries(realm, args);
        if (args.length != 1) {
            out.println("usage: saml-web [--import NAME=FILE]... PORT");
            return 2;
        }
        Tomcat tomcat = start(realm, Integer.parseInt(args[0]));
        out.println("Serving http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/app/protected/");
        tomcat.getServer().await();
        return 0;
    }

    /** Starts the container on 127.0.0.1 with the realm's filters before /app/protected/*. */
    public static Tomcat start(final Realm realm, int port) throws Exception {
        final SAMLSingleSignOnServiceImpl sso = new SAMLSingleSignOnServiceImpl(
                realm.getServices().getLogger("SecuritySAMLService"), SAMLHostSupport.identityAssertion(realm));
        ServletAccess.getInstance().registerServletInfo(realm.getName(), new ServletInfoSpi() {
            public Object getSAMLServletFilterService() {
                return sso;
            }

            public Object getLogger(String name) {
                return realm.getServices().getLogger(name);
            }
        });
        File base = Files.createTempDirectory("saml-web").toFile();
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(base.getAbsolutePath());
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context ctx = tomcat.addContext("/app", base.getAbsolutePath());
        int n = 0;
        for (SecurityProvider p : realm.getProviders()) {
            Filter[] filters = p instanceof ServletAuthenticationFilter
                    ? ((ServletAuthenticationFilter) p).getServletAuthenticationFilters() : null;
            for (int i = 0; filters != null && i < filters.length; i++) {
                FilterDef def = new FilterDef();
                def.setFilterName("authFilter" + n++);
                def.setFilter(filters[i]);
                ctx.addFilterDef(def);
                FilterMap map = new FilterMap();
                map.setFilterName(def.getFilterName());
                map.addURLPattern("/protected/*");
                ctx.addFilterMap(map);
            }
        }
        Tomcat.addServlet(ctx, "protected", new HttpServlet() {
            private static final long serialVersionUID = 1L;

            protected void service(HttpServletRequest req, HttpServletResponse rsp) throws IOException {
                rsp.setContentType("text/plain");
                PrintWriter w = rsp.getWriter();
                w.println("Hello " + req.getRemoteUser());
                Subject s = req.getSession(false) == null ? null
                        : (Subject) req.getSession(false).getAttribute(SAMLSingleSignOnServiceImpl.SUBJECT_ATTRIBUTE);
                for (Principal pr : s == null ? new java.util.HashSet<Principal>() : s.getPrincipals()) {
                    w.println("  " + pr.getClass().getSimpleName() + ": " + pr.getName());
                }
            }
        });
        ctx.addServletMappingDecoded("/protected/*", "protected");
        tomcat.start();
        return tomcat;
    }
}
