/*
 * Stand-in for the server's own JMX client protocol "t3" (not rebuilt here): a client that asks
 * for service:jmx:t3://HOST:PORT/jndi/NAME is connected with the JDK's RMI connector to the MBean
 * server registered as NAME in the RMI registry at HOST:PORT (the realm host's serve-jmx command
 * runs one). The JNDI user and password of the environment become the JMX credentials.
 */
package weblogic.management.remote.t3;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public class ClientProvider implements JMXConnectorProvider {

    public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
        String path = url.getURLPath();
        if (!path.startsWith("/jndi/")) {
            throw new MalformedURLException("Expected /jndi/NAME in " + url);
        }
        JMXServiceURL rmi = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + url.getHost() + ":" + url.getPort()
            + "/" + path.substring("/jndi/".length()));
        Map<String, Object> env = new HashMap<String, Object>();
        if (environment != null) {
            env.put(JMXConnector.CREDENTIALS, new String[] {String.valueOf(environment.get(Context.SECURITY_PRINCIPAL)),
                String.valueOf(environment.get(Context.SECURITY_CREDENTIALS))});
        }
        return JMXConnectorFactory.newJMXConnector(rmi, env);
    }
}
