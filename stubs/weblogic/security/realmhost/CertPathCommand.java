/*
 * Stand-in for the realm host's certificate path checks (as its SSL and web services layers make
 * them): "cert-path build SELECTOR VALUE... [--groups G1,G2]" asks each certificate path provider of
 * the realm to build the path of the end certificate the selector names (cert FILE, subject DN,
 * issuer-serial DN SERIAL, skid HEX, thumbprint HEX); "cert-path validate FILE [--groups ...]"
 * has each provider validate the chain in FILE (PEM or DER, end certificate first), with the
 * trusted CAs of the realm file's cert-path.trusted-cas keystore (its password:
 * cert-path.trusted-cas-password). --groups passes the trust groups as the request's
 * com.bea.contextelement.security.CertificateGroup context element.
 */
package weblogic.security.realmhost;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilderResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import weblogic.security.pk.CertPathSelector;
import weblogic.security.pk.EndCertificateSelector;
import weblogic.security.pk.IssuerDNSerialNumberSelector;
import weblogic.security.pk.SubjectDNSelector;
import weblogic.security.pk.SubjectKeyIdentifierSelector;
import weblogic.security.pk.X509ThumbprintSelector;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.CertPathBuilderParametersSpi;
import weblogic.security.spi.CertPathProvider;
import weblogic.security.spi.CertPathValidatorParametersSpi;

public class CertPathCommand implements RealmCommand {

    public int run(Realm realm, String[] args, PrintStream out) throws Exception {
        List<String> a = new ArrayList<String>(Arrays.asList(args));
        String[] groups = null;
        int g = a.indexOf("--groups");
        if (g >= 0 && g + 1 < a.size()) {
            groups = a.get(g + 1).split(",");
            a.subList(g, g + 2).clear();
        }
        if (a.size() < 2 || !("build".equals(a.get(0)) || "validate".equals(a.get(0)))) {
            out.println("usage: cert-path build cert FILE | subject DN | issuer-serial DN SERIAL | skid HEX | thumbprint HEX"
                    + " [--groups G,...]\n       cert-path validate CHAIN_FILE [--groups G,...]");
            return 2;
        }
        List<CertPathProvider> providers = realm.getProviders(CertPathProvider.class);
        if (providers.isEmpty()) {
            out.println("The realm has no certificate path provider");
            return 2;
        }
        X509Certificate[] trusted = trustedCAs(realm);
        ContextHandler context = context(groups);
        int status = 0;
        // Every provider here builds the path in turn. A WebLogic realm instead names one provider
        // as its certificate path builder, in the realm's CertPathBuilder attribute, and only that
        // provider builds, while every validator of the realm checks a chain.
        for (final CertPathProvider p : providers) {
            String name = realm.getBean(p).getName();
            try {
                if ("build".equals(a.get(0))) {
                    CertPathBuilderResult r = p.getCertPathBuilder().build(
                            new Parameters(p, selector(a.subList(1, a.size())), trusted, context));
                    out.println(name + ": built");
                    for (Certificate c : r.getCertPath().getCertificates()) {
                        out.println("  " + ((X509Certificate) c).getSubjectX500Principal().getName());
                    }
                } else {
                    CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(read(a.get(1)));
                    p.getCertPathValidator().validate(path, new Parameters(p, null, trusted, context));
                    out.println(name + ": valid");
                }
            } catch (Exception e) {
                out.println(name + ": refused: " + e.getMessage());
                status = 1;
            }
        }
        return status;
    }

    static CertPathSelector selector(List<String> s) throws Exception {
        if (s.size() == 2 && "cert".equals(s.get(0))) {
            return new EndCertificateSelector(read(s.get(1)).get(0));
        } else if (s.size() == 2 && "subject".equals(s.get(0))) {
            return new SubjectDNSelector(s.get(1));
        } else if (s.size() == 3 && "issuer-serial".equals(s.get(0))) {
            return new IssuerDNSerialNumberSelector(s.get(1), new BigInteger(s.get(2)));
        } else if (s.size() == 2 && "skid".equals(s.get(0))) {
            byte[] skid = new byte[s.get(1).length() / 2];
            for (int i = 0; i < skid.length; i++) {
                skid[i] = (byte) Integer.parseInt(s.get(1).substring(2 * i, 2 * i + 2), 16);
            }
            return new SubjectKeyIdentifierSelector(skid);
        } else if (s.size() == 2 && "thumbprint".equals(s.get(0))) {
            return new X509ThumbprintSelector(s.get(1));
        }
        throw new IllegalArgumentException("Unknown selector " + s);
    }

    /** The certificates in a PEM or DER file, in file order. */
    static List<X509Certificate> read(String file) throws Exception {
        List<X509Certificate> out = new ArrayList<X509Certificate>();
        try (InputStream in = new FileInputStream(file)) {
            for (Certificate c : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                out.add((X509Certificate) c);
            }
        }
        return out;
    }

    /** The trusted certificates of the realm file's cert-path.trusted-cas keystore (none without one). */
    static X509Certificate[] trustedCAs(Realm realm) throws Exception {
        List<X509Certificate> out = new ArrayList<X509Certificate>();
        String ks = realm.getConfig().getProperty("cert-path.trusted-cas");
        if (ks != null) {
            String password = realm.getConfig().getProperty("cert-path.trusted-cas-password");
            KeyStore store = KeyStore.getInstance(new File(ks), password == null ? null : password.toCharArray());
            for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
                Certificate c = store.getCertificate(e.nextElement());
                if (c instanceof X509Certificate) {
                    out.add((X509Certificate) c);
                }
            }
        }
        return out.toArray(new X509Certificate[0]);
    }

    static ContextHandler context(final String[] groups) {
        return new ContextHandler() {
            public int size() {
                return groups == null ? 0 : 1;
            }

            public String[] getNames() {
                return groups == null ? new String[0] : new String[] {"com.bea.contextelement.security.CertificateGroup"};
            }

            public Object getValue(String name) {
                return groups != null && "com.bea.contextelement.security.CertificateGroup".equals(name) ? groups : null;
            }

            public ContextElement[] getValues(String[] names) {
                List<ContextElement> out = new ArrayList<ContextElement>();
                for (String n : names) {
                    if (getValue(n) != null) {
                        out.add(new ContextElement(n, getValue(n)));
                    }
                }
                return out.toArray(new ContextElement[0]);
            }
        };
    }

    /** The parameters the host hands a provider's builder and validator. */
    static class Parameters implements CertPathBuilderParametersSpi, CertPathValidatorParametersSpi {
        private final CertPathProvider provider;
        private final CertPathSelector selector;
        private final X509Certificate[] trusted;
        private final ContextHandler context;

        Parameters(CertPathProvider provider, CertPathSelector selector, X509Certificate[] trusted, ContextHandler context) {
            this.provider = provider;
            this.selector = selector;
            this.trusted = trusted;
            this.context = context;
        }

        public CertPathProvider getCertPathProvider() {
            return provider;
        }

        public CertPathSelector getCertPathSelector() {
            return selector;
        }

        public X509Certificate[] getTrustedCAs() {
            return trusted.clone();
        }

        public ContextHandler getContext() {
            return context;
        }

        public Object clone() {
            return new Parameters(provider, selector, trusted, context);
        }
    }
}
