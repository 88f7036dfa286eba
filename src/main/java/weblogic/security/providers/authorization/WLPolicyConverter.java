package weblogic.security.providers.authorization;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import weblogic.management.configuration.DomainMBean;
import weblogic.management.configuration.SecurityConfigurationMBean;
import weblogic.management.jmx.MBeanServerInvocationHandler;
import weblogic.management.mbeanservers.edit.EditServiceMBean;
import weblogic.management.security.RealmMBean;
import weblogic.management.security.authorization.AuthorizerMBean;
import weblogic.management.security.authorization.RoleMapperMBean;
import weblogic.security.service.AdminResource;
import weblogic.security.service.ApplicationResource;
import weblogic.security.service.COMResource;
import weblogic.security.service.EISResource;
import weblogic.security.service.EJBResource;
import weblogic.security.service.JDBCResource;
import weblogic.security.service.JMSResource;
import weblogic.security.service.JNDIResource;
import weblogic.security.service.ServerResource;
import weblogic.security.service.URLResource;
import weblogic.security.service.WebServiceResource;
import weblogic.security.service.WorkContextResource;
import weblogic.security.spi.Resource;
import weblogic.security.spi.SelfDescribingResource;

/**
 * Converts resources and roles whose policy is defined using
 * deprecated per-type syntax to use the unified syntax.
 */
public final class WLPolicyConverter
{
  /**
   * Set to true to print each resource and role name as it is examined, before it is converted.
   */
  private static boolean DEBUG = false; 
  
  private static final String USAGE =
         "\nUsage: java " + WLPolicyConverter.class.getName() + "\n" +
         "\t\t[-n|-y] <serverUrl> <userName> <userPassword>\n" +
         "Where:\n" +
         "\t The -n flag would cause converter not to update policies,\n" +
         "\t but display resources that would normally be updated\n" +
         "\t The -y flag would cause converter to update all the resources\n" +
         "\t and roles without prompting for confirmation"
         ;

  /**
   * Response indicating the user cancelled the update.
   */
  private static final int CANCEL = 0; 
  
  /**
   * Response indicating the user wants to skip the current resource.
   */
  private static final int NO = 1; 
  
  /**
   * Response indicating the user wants to replace current resource.
   */
  private static final int YES = 2; 
  
  /**
   * Response indicating the user wants to replace all the resources
   * without additional confirmation.
   */
  private static final int YES_TO_ALL = 3; 
 
  /**
   * Every converter runs against every default authorizer and role mapper. Each one handles only
   * names whose type matches its own resource type, so the order here only decides the order of
   * prompts and output.
   */
  private ResourceConverter[] converters =
  { new JDBCResourceConverter(),
    new JMSResourceConverter(),
    new ServerResourceConverter(),
    new JNDIResourceConverter(),
    new AdminResourceConverter(),
    new ApplicationResourceConverter(),
    new COMResourceConverter(),
    new EISResourceConverter(),
    new EJBResourceConverter(),
    new WebServiceResourceConverter(),
    new WorkContextResourceConverter(),
    new URLResourceConverter()
  };
  
  private DomainMBean domain;  
  private boolean dryRun; 
  /**
   * Both flags become true once the user answers "a". After that, later prompts of the same kind
   * are skipped for the rest of the run.
   */
  private boolean overwriteAll = false; 
  private boolean modifyAll = false;
  /**
   * These counters feed the summary printed by main. Dry-run entries count as skipped.
   */
  private int resCount = 0; 
  private int roleCount = 0; 
  private int resSkipped = 0; 
  private int rolesSkipped = 0; 
  
  private String protocol = "t3"; 
  private String host = "localhost";
  private int port = 80; 

  /**
   * One reader serves every prompt, so lines it has already buffered are not lost between prompts.
   */
  private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

  private static final String EDIT_SERVICE =
    "com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean";
  
  private static final String EDIT_SERVICE_URI = 
      "/jndi/weblogic.management.mbeanservers.edit";

  /**
   * Must be at least as large as the highest parameter index any make(Object[]) reads.
   * EJBResourceConverter reads p[5].
   */
  private static final int MAX_PARAM_COUNT = 6;
  
  /**
   * Constructor initializes the running server connection.
   *  
   * @param serverURL	the server URL to connect to, for example, t3://127.0.0.1:7001
   * @param user		the user name of the user used to connect to the server
   * @param pwd			the user's password
   * @param modifyAll	if true, the update will not require user confirmation.
   * @param dryRun	if true, the update wouldn't be performed
   * @throws IOException	
   * @throws MalformedURLException
   * @throws MalformedObjectNameException
   */
  public WLPolicyConverter(String serverURL, String user, String pwd,
                           boolean modifyAll, boolean dryRun)
            throws IOException, MalformedURLException, MalformedObjectNameException
  {
    this.modifyAll = modifyAll;
    this.dryRun = dryRun;
    // The URL must be parsed before connecting, because getDomainMBean builds the service URL from
    // protocol, host and port.
    setServerURL(serverURL);
    domain = getDomainMBean(user, pwd);   
  }
  
  public void setServerURL(String serverURL) throws MalformedURLException {
    int startIndex = serverURL.indexOf("://");
    if (startIndex < 0) {
        throw new MalformedURLException("Invalid format of server URL: " + serverURL);
    }
    protocol = serverURL.substring(0, startIndex);
    startIndex += 3;
    int endIndex = serverURL.indexOf(':', startIndex);
    if (endIndex >= 0) {
        // The URL string contains a port number
        host = serverURL.substring(startIndex, endIndex);
        startIndex = endIndex + 1;
        endIndex = serverURL.indexOf('/', startIndex);
        if (endIndex < 0) {
            endIndex = serverURL.length();
        }
        try {
            port = Integer.parseInt(serverURL.substring(startIndex, endIndex));
        } catch (NumberFormatException ex) {
            throw new MalformedURLException
                ("Cannot parse port number in server URL: " + serverURL);
        }
    } else {
        endIndex = serverURL.indexOf('/', startIndex);
        if (endIndex < 0) {
            endIndex = serverURL.length();
        }
        host = serverURL.substring(startIndex, endIndex);
    }
}
    
  public DomainMBean getDomainMBean(String user, String pwd) throws IOException,
                                         MalformedURLException,
                                         MalformedObjectNameException  { 
  // The connection goes to the edit MBean server, so the returned DomainMBean can change policies
  // and roles.
  JMXServiceURL serviceURL = new JMXServiceURL(protocol, host, port, EDIT_SERVICE_URI);
  Hashtable h = new Hashtable();
  h.put(Context.SECURITY_PRINCIPAL, user);
  h.put(Context.SECURITY_CREDENTIALS, pwd);
  // Tells JMX where to find the WebLogic connector classes, so protocols such as t3 can be
  // resolved.
  h.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES, 
       "weblogic.management.remote");
  JMXConnector connector = JMXConnectorFactory.connect(serviceURL, h);
  MBeanServerConnection conn = connector.getMBeanServerConnection();
  ObjectName on = new ObjectName(EDIT_SERVICE);
  EditServiceMBean esm = (EditServiceMBean) MBeanServerInvocationHandler.
      newProxyInstance(conn, on);
    return esm.getDomainConfiguration();
  }
  
  /**
   * Converts all resources and roles managed by the running server
   * with name and value authorizers or role mappers whose polices
   * are specified using deprecated per-type resource and role names.
   * 
   * @throws Exception
   */
  public void convert() throws Exception {
    SecurityConfigurationMBean secConf = domain.getSecurityConfiguration();
    RealmMBean[] realms = secConf.getRealms();
    // A null array from the server is treated the same as an empty one.
    for (int r = 0; realms != null && r < realms.length; ++r) {
      AuthorizerMBean[] authorizers = realms[r].getAuthorizers();
      for (int i = 0; authorizers != null && i < authorizers.length; i++) {
        // Only default authorizers are converted. Other provider types are left alone.
        if (authorizers[i] instanceof DefaultAuthorizerMBean) {
          DefaultAuthorizerMBean authorizer = (DefaultAuthorizerMBean) authorizers[i];
          for (int j = 0; j < converters.length; j++) {
            converters[j].convertResources(authorizer);
          }
        }
      }
      
      RoleMapperMBean[] roleMappers = realms[r].getRoleMappers();
      for (int i = 0; roleMappers != null && i < roleMappers.length; i++) {
        if (roleMappers[i] instanceof DefaultRoleMapperMBean) {
          DefaultRoleMapperMBean roleMapper = (DefaultRoleMapperMBean) roleMappers[i];
          for (int j = 0; j < converters.length; j++) {
            converters[j].convertRoles(roleMapper);
          }
        }
      }
    }
  }
  
  /**
   * Update specified resource.
   * 
   * @param oldRes 	Old representation of resource.
   * @param newRes	New unified representation of resource.
   * @param atz	Name or value authorizer MBean containing old resource, and
   * 			where new resource should be added (if there's no resource with
   * 			this name in this authorizer).
   * @throws Exception
   */
  private void update(String oldRes, String newRes,
                      DefaultAuthorizerMBean atz)
          throws Exception {
    
    String msg = "\nReplacing resource: " + oldRes + 
                 "\n     with resource: " + newRes;
    System.out.println(msg);
    
    if (!dryRun) {
      if (!modifyAll && !confirmModify(null)) {
        ++resSkipped;
        return;
      }
      
      // The existence check comes before the removal so the code knows whether to update the
      // target policy or create it.
      boolean exists = atz.policyExists(newRes);
      if (exists && !overwriteAll) {
        msg = "Resource " + newRes + " already exists. Overwrite?";
        if (!confirmOverwrite(msg)) {
          ++resSkipped;
          return;
        }
      }
      // The expression is read before removePolicy, because it cannot be read from the old name
      // afterwards.
      String policy = atz.getPolicyExpression(oldRes);
      atz.removePolicy(oldRes);
      if (exists) {
        atz.setPolicyExpression(newRes, policy);
      } else {
        atz.createPolicy(newRes, policy);
      }
      
      ++resCount;
    } else {
      // In a dry run nothing changes. The replacement is only printed and counted as skipped.
      ++resSkipped;
    }
  }

  /**
   * Update specified role.
   * 
   * @param oldRes 	Old representation of resource.
   * @param newRes	New unified representation of resource.
   * @param role		Role name.
   * @param rmp		Role mapper for the realm where the role should be changed.
   * @throws Exception
   */
  private void update(String oldRes, String newRes, String role,
                      DefaultRoleMapperMBean rmp) throws Exception {
    
    String msg = "\nReplacing role: " + oldRes + "::" + role +
                 "\n     with role: " + newRes + "::" + role;
    System.out.println(msg);
    
    if (!dryRun) {
      if (!modifyAll && !confirmModify(null)) {
        ++rolesSkipped;
        return;
      }
      
      boolean exists = rmp.roleExists(newRes, role);
      if (exists && !overwriteAll) {
        msg = "Role " + newRes + "::" + role + " already exists. Overwrite?";
        if (!confirmOverwrite(msg)) {
          ++rolesSkipped;
          return;
        }
      }
      // The expression and auxiliary data are both captured before removeRole deletes the old
      // role.
      String policy = rmp.getRoleExpression(oldRes, role);
      String aux = rmp.getRoleAuxiliary(oldRes, role);
      rmp.removeRole(oldRes, role);
      // An existing target role keeps its identity. Only its expression and auxiliary data are
      // replaced.
      if (exists) {
        rmp.setRoleExpression(newRes, role, policy);
        rmp.setRoleAuxiliary(newRes, role, aux);
      } else {
        rmp.createRole(newRes, role, policy, aux);
      }
      
      ++roleCount;
    } else {
      ++rolesSkipped;
    }
  }
  
  
  /**
   * Asks user to confirm the update of the current resource.
   *  
   * @param msg		Optional message with a description of the current resource being replaced.
   * @return		true if the update should proceed, false otherwise.
   * @throws IOException
   */
  private boolean confirmModify(String msg) throws IOException {
    if (modifyAll) {
      return true;
    }
    
    int choice = confirm(msg);
    
    if (choice == YES_TO_ALL) {
      // Answering "a" here affects only later modify prompts. Overwrite prompts keep their own
      // flag.
      modifyAll = true;
    } 
    
    if (choice == CANCEL) {
      // main recognises a cancel only by this exact type and message, so the two must stay in
      // step. The exception stops the whole run; changes already made are kept.
      throw new RuntimeException("Cancel");
    }
    
    return (choice == YES || choice == YES_TO_ALL);
  }
  
  /**
   * Asks user whether to overwrite existing resource with the new one.
   * 
   * @param msg		Optional message to display in the prompt.
   * @return	true if the new resource should replace the old one, false otherwise.
   * @throws IOException
   */
  private boolean confirmOverwrite(String msg) throws IOException {
    if (overwriteAll) {
      return true;
    }
    int choice = confirm(msg);
    if (choice == YES_TO_ALL) {
      // Answering "a" here affects only later overwrite prompts.
      overwriteAll = true;
    } 
    if (choice == CANCEL) {
      throw new RuntimeException("Cancel");
    }
    return (choice == YES || choice == YES_TO_ALL);
  }
    
    //  -------------------------------------- Utility methods -----------------------------------      
      
  /**
   * Ask user to confirm the update.
   * <p>
   * @param   message Message to display before asking user to confirm (optional).
   * 
   * @return  The user's response. Could be CANCEL, YES, NO, YES_TO_ALL (overwrite
   *          or modify all resources or roles).
   * 
   * @throws  IOException
   * @see     #CANCEL
   * @see     #YES
   * @see     #NO
   * @see     #YES_TO_ALL
   */
  private int confirm(String message) throws IOException { 
    if (message != null)
      System.out.println(message);    
    int choice = -1; 
    String prompt = "Please confirm (yes (y), yes to all (a), cancel (c), no (n)) [n]: ";
    do {
      System.out.print(prompt);
      // Input is matched without regard to case. An empty line or end of input means "no".
      String line = in.readLine();
      String answer = (line == null) ? "" : line.trim();
      if (answer.length() == 0 || answer.equalsIgnoreCase("n")) {
        choice = NO; 
      } else if (answer.equalsIgnoreCase("y")) {
        choice = YES;
      } else if (answer.equalsIgnoreCase("a")) {
        choice = YES_TO_ALL;
      } else if (answer.equalsIgnoreCase("c")) {
        choice = CANCEL;
      } 
    }
    while (choice < 0);
    return choice; 
  }
    
  
  public static void main(String[] args) throws Exception {
        
    if (!checkParameters(args)) {
      return;
    }
    
    boolean dryRun = false;
    boolean modifyAll = false;
    // With four arguments the first one is a flag. checkParameters has already made sure it is -n
    // or -y.
    if (args.length == 4) {
      if (args[0].equalsIgnoreCase("-n")) {
        dryRun = true;
      } else if (args[0].equalsIgnoreCase("-y")) {
        modifyAll = true;
      }
    }
    
    // Skips the flag so the URL, user and password are read from the same relative positions.
    int i = (args.length == 4) ? 1 : 0;    
    String url = args[i++];
    String user = args[i++];
    String pwd = args[i];
    
    WLPolicyConverter converter = null;
    try {
      converter = new WLPolicyConverter(url, user, pwd, modifyAll, dryRun);
      
      converter.convert();
      
    } catch (Exception ex) {
      // A cancel is reported as a partial result, not as a failure.
      if ((ex instanceof RuntimeException) &&
           "Cancel".equals(ex.getMessage())) {
        System.err.println("\nUpdate cancelled after updating " +
          converter.resCount + " resources, and " + converter.roleCount + " roles");
      } else {
        
        // A null converter means the constructor failed, which covers URL parsing and connecting.
        String action = (converter == null ? "connect to the server" : "convert policies");
        System.err.println("\nFailed to " + action);
        String msg = ex.getMessage();
        if (msg != null) {
          System.err.println(msg);
        } else {
          System.err.println();
          ex.printStackTrace();
        }
      }
      return;
    }
    
    System.out.println("\nSuccessfully updated " + converter.resCount + " resources, and " +
                    converter.roleCount + " roles");    
    if (converter.resSkipped > 0 || converter.rolesSkipped > 0)
      System.out.println("Skipped " + converter.resSkipped + " resources, and " +
                    converter.rolesSkipped + " roles");
  }
  
  private static boolean checkParameters(String[] args) {
    
    boolean valid = false;    
    
    if (args.length > 4) {
      error("Too many parameters specified");
    } else if (args.length < 3) {
      error("Too few parameters specified");
    } else if ((args.length == 4) || (args[0].startsWith("-"))){
      if (args.length == 3) {
        error("Please specify password");
      } else {
        if (args[0].equalsIgnoreCase("-n") || args[0].equalsIgnoreCase("-y")) {
          valid = true;
        } else {
          error("Unknown flag: " + args[0]);
        }
      }
    } else {
      valid = true;
    }
    
    return valid;
  }
  
  private static void error(String msg) {
    System.err.println();
    if (msg != null)
      System.err.println(msg);
    System.err.println(USAGE);
  }
  
  /**
   * Null parameter values that are passed to ResourceConverter when
   * the name of resource contains none of the predefined attributes.
   */
  private static final Object[] NULL_PARAMS = new Object[MAX_PARAM_COUNT];
  
  /**
   * Resource converter adapts SelfDescribingResource classes to work
   * with deprecated resource syntax.
   */
  private abstract class ResourceConverter {
    /**
     * Self-describing resource class used by this converter.
     */
    private SelfDescribingResource myResource;  
    
    public ResourceConverter () {
      // Builds a template resource with every parameter null. It is used only for its type, keys
      // and field types, so make must accept all-null parameters.
      myResource = make(NULL_PARAMS);
    }
    
    /**
     * Create a self-describing resource instance using specified parameters.
     * 
     * @param params	parameter values 
     * @return				a self-describing resource
     */
    public abstract SelfDescribingResource make(Object[] params);
    
    /**
     * Create a self-describing resource instance using parameter values parsed 
     * from the old-style resource name.
     * 
     * @param resName		old-style resource name
     * @return					a self-describing resource
     */
    public SelfDescribingResource make(String resName) {
      Object[] params = getValues(resName);
      return make(params);
    }
    
    /**
     * Parse old-style resource name, and extract parameter values 
     * based on resource data stored in <em>myResource</em>.
     * 
     * @param resName		old-style resource name
     * @return					array of parameter values parsed from the given resource name
     * @throws RuntimeException
     */
    private Object[] getValues(String resName) {
      
      // Old-style names have the form "type=<type>, key1=v1, key2=v2". The keys must come in
      // getKeys order, and any key may be left out.
      String typeStr = "type=" + myResource.getType();
      if (!resName.startsWith(typeStr)) {
        throw new RuntimeException("Unexpected resource type: " + resName);
      }
      // A name that is just "type=<type>" carries no attributes, so all parameters stay null.
      if (resName.length() == typeStr.length()) {
        return NULL_PARAMS;
      }
      
      String[] keys = myResource.getKeys();
      Object[] values = new Object[keys.length];
      int index = typeStr.length();
      int valIndex = -1;
      int valStart = -1;
      for (int i = 0; i < keys.length; ++i) {
        String attrName = ", " + keys[i] + "=";
        // The first attribute must follow the type directly. The first key found there becomes the
        // current value.
        if (resName.indexOf(attrName, index) == index) {
          valIndex = i;
          valStart = index + attrName.length();
          break;
        }
      }
      
      if (valIndex == -1) {
          throw new RuntimeException("Unexpected resource format: " + resName);
      }
      
      // Later keys are looked for after the current value starts. A key that is not found leaves
      // its value null. Example: with keys [a,b,c] and the text ", a=1, c=3" after the type, a
      // becomes "1", b stays null and c becomes "3".
      for (int i = valIndex + 1; i < keys.length; ++i) {
        String attrName = ", " + keys[i] + "=";
        int valEnd = resName.indexOf(attrName, valStart);
        if (valEnd >= valStart) {
          String valStr = resName.substring(valStart, valEnd);
          values[valIndex] = parseValue(valStr, keys[valIndex]);
          valIndex = i;
          valStart = valEnd + attrName.length();
        }
      }
      
      // The last attribute found takes the rest of the name as its value.
      values[valIndex] = parseValue(resName.substring(valStart), keys[valIndex]);
      return values;
    }

    private Object parseValue(String valueStr, String attrName) {
      // An empty value such as "key=" becomes null, not an empty string.
      if (valueStr.length() == 0) {
        return null;
      }  
      
      int fieldType = myResource.getFieldType(attrName);
      // 3 marks an array-valued field
      if (fieldType == 3) {    
        // Array values look like "{x,y}". "{}" gives an empty array.
        if (!valueStr.startsWith("{") && !valueStr.endsWith("}")) {
          throw new RuntimeException("Unknown resource array value format: " + valueStr);
        }
        if (valueStr.equals("{}")) {
          return new String[0];
        }
        ArrayList list = new ArrayList(); 
        int start = 1;
        int end = valueStr.indexOf(',', start);
        while (end >= start) {
          // A comma with a backslash before it belongs to the element. Example: "{x,y\,z}" gives
          // "x" and "y\,z", and "y,z" after unescaping.
          if (end > start && valueStr.charAt(end - 1) == '\\') {
            end = valueStr.indexOf(',', end + 1);
            continue;
          }
          // Empty elements such as the middle one in "{x,,y}" are dropped.
          if (end > start) {
            list.add(valueStr.substring(start, end));
          }
          start = end + 1;
          end = valueStr.indexOf(',', start);
        }
        // The last element ends before the closing brace.
        end = valueStr.length() - 1;
        if (end > start) {
          list.add(valueStr.substring(start, end));
        }
        String[] valList = (String[]) list.toArray(new String[list.size()]);
        for (int i = 0; i < valList.length; ++i) {
          valList[i] = unescape(valList[i]);
        }
        return valList;
      } else {
        return unescape(valueStr);
      }
    }
    
    /**
     * Converts a string with escaped commas, curly brackets or backslashes
     * to a string where these symbols are unescaped.
     * 
     * @param value		the string with escaped special symbols.
     * @return			the string where special symbols are unescaped.
     */
    private String unescape(String value) {    
      int index = -1;
      do {
        // Finds the first backslash that escapes a special character. If there is none, the same
        // string is returned without copying.
        index = value.indexOf('\\', index + 1);
        // A backslash at the very end escapes nothing and is kept.
        if (index < 0 || index >= value.length() - 1) {
            return value;
        }
      } while (!isSpecial(value.charAt(index + 1)));
      
      int lastIndex = value.length() - 1;
      StringBuffer buf = new StringBuffer(lastIndex);
      buf.append(value.substring(0, index));
      int start = index + 1;
      while (true) {
        // The search starts two characters on, so an escaped backslash ("\\\\") gives one
        // backslash and does not escape the next character. A backslash before a non-special
        // character is kept.
        index = value.indexOf('\\', index + 2);
        if (index < 0 || index >= lastIndex) {
            break;
        }
        if (isSpecial(value.charAt(index + 1))) {
            // Copies the text up to the escaping backslash and drops the backslash itself.
            // Example: "a\,b" gives "a,b".
            buf.append(value.substring(start, index));
            start = index + 1;
        }
      }
      buf.append(value.substring(start));
      return buf.toString();
    }
    
    private boolean isSpecial(char c) {
      return (c == ',' || c == '{' || c == '}' || c == '\\');
    }
    
    public void convertResources(DefaultAuthorizerMBean atz) throws Exception {
      String[] names = atz.getResourceNames(myResource.getType());
      if (DEBUG)
        System.out.println("Converting " + names.length + " policies of type " + myResource.getType());
      for (int i = 0; i < names.length; ++i) {
        String oldRes = names[i];
        if (DEBUG)
          System.out.println("Resource: " + oldRes);
        // A name that does not match this converter's format throws a RuntimeException, which
        // stops the whole conversion.
        Resource res = make(oldRes);
        String newRes = res.toString();
        // Names that are already in the unified form come back unchanged and are not touched.
        if (!oldRes.equals(newRes)) {
          WLPolicyConverter.this.update(oldRes, newRes, atz);
        }
      }        
    }
    
    public void convertRoles(DefaultRoleMapperMBean rmp) throws Exception {
      String[][] names = rmp.getRoleNames(myResource.getType());
      if (DEBUG)
        System.out.println("Converting " + names.length + " roles of type " + myResource.getType());
      for (int i = 0; i < names.length; ++i) {
        // Each entry is a pair of {resource name, role name}. Only the resource part is converted;
        // the role name stays the same.
        String oldRes = names[i][0];
        String role = names[i][1];
        if (DEBUG)
          System.out.println("Role: " + oldRes + "::" + role);
        Resource res = make(oldRes);
        String newRes = res.toString();
        if (!oldRes.equals(newRes)) {
          WLPolicyConverter.this.update(oldRes, newRes, role, rmp);
        }
      }    
    } 
  }
  
  private class JDBCResourceConverter extends ResourceConverter {
    private JDBCResourceConverter () {
      super();
    }

    /**
     * The positions follow the order of getKeys for this resource type, which getValues uses to
     * fill the array.
     */
    public SelfDescribingResource make(Object[] p) {
      return new JDBCResource((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String) p[4]);
    }
  }
  
  private class JMSResourceConverter extends ResourceConverter {
    private JMSResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new JMSResource((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String) p[4]);
    }
  }
  
  private class ServerResourceConverter extends ResourceConverter {
    private ServerResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new ServerResource((String) p[0], (String) p[1], (String) p[2]);
    }
  }  
  
  private class JNDIResourceConverter extends ResourceConverter {
    private JNDIResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new JNDIResource((String) p[0], (String[]) p[1], (String) p[2]);
    }
  }
  
  private class AdminResourceConverter extends ResourceConverter {
    private AdminResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new AdminResource((String) p[0], (String) p[1], (String) p[2]);
    }
  }
  
  private class ApplicationResourceConverter extends ResourceConverter {
    private ApplicationResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new ApplicationResource((String) p[0]);
    }
  }  
  
  private class COMResourceConverter extends ResourceConverter {
    private COMResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new COMResource((String) p[0], (String) p[1]);
    }
  }
  
  private class EISResourceConverter extends ResourceConverter {
    private EISResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
        return new EISResource((String) p[0], (String) p[1], (String) p[2]);
    }
  }
  
  private class EJBResourceConverter extends ResourceConverter {
    private EJBResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      // The last parameter is array-valued, so parseValue must have returned a String[] for it.
      return new EJBResource((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String) p[4], (String[]) p[5]);
    }
  }  
  
  private class WebServiceResourceConverter extends ResourceConverter {
    private WebServiceResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new WebServiceResource((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String[]) p[4]);
    }
  }
  
  private class WorkContextResourceConverter extends ResourceConverter {
    private WorkContextResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      // Here the array-valued parameter comes first.
      return new WorkContextResource((String[]) p[0], (String) p[1]);
    }
  }
  
  private class URLResourceConverter extends ResourceConverter {
    private URLResourceConverter () {
      super();
    }
    
    public SelfDescribingResource make(Object[] p) {
      return new URLResource((String) p[0], (String) p[1], (String) p[2], (String) p[3], (String) p[4]);
    }
  }
}
