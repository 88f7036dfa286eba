/*
 * Builds a file-backed PolicyStore and can also fill it from a directory. When asked to, every
 * file in the named directory is parsed as a policy or a policy set. Files that cannot be opened
 * or parsed are skipped.
 */
package weblogic.security.providers.xacml;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.service.JAXPFactoryService;
import com.bea.common.security.xacml.DocumentParseException;
import com.bea.common.security.xacml.URISyntaxException;
import com.bea.common.security.xacml.XACMLException;
import com.bea.common.security.xacml.attr.AttributeRegistry;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.common.security.xacml.policy.Policy;
import com.bea.common.security.xacml.policy.PolicySet;
import com.bea.security.providers.xacml.store.file.FilePolicyStore;
import com.bea.security.xacml.PolicyStoreException;
import com.bea.security.xacml.policy.PolicyUtils;
import com.bea.security.xacml.store.PolicyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PolicyStoreHelper {

   public static PolicyStore getFileStore(AttributeRegistry aRegistry, LoggerSpi log, String store,
             JAXPFactoryService jaxpService) throws DocumentParseException, PolicyStoreException,
             URISyntaxException {

       // This overload never scans a directory.
       return getFileStore (aRegistry, log, store, jaxpService, false);

   }

   public static PolicyStore getFileStore(AttributeRegistry aRegistry, LoggerSpi log, 
                String fileName, JAXPFactoryService jaxpService, boolean loadPoliciesInDir) 
                throws DocumentParseException, PolicyStoreException, URISyntaxException {

       // The same name serves both as the store's location and as the directory scanned below.
       PolicyStore policyStore = new FilePolicyStore(aRegistry, fileName, jaxpService);

       if (loadPoliciesInDir) {
           loadPoliciesInDirectory(fileName, policyStore, aRegistry, jaxpService, log);
       }

        return policyStore;
   }

   private static void loadPoliciesInDirectory(String dirName, PolicyStore store, 
                AttributeRegistry aRegistry, JAXPFactoryService jaxpService, LoggerSpi log) {

       File file = new File(dirName);
       // If the name is not a directory, nothing extra is loaded and no message is logged.
       if (file.isDirectory()) {
           File[] files = file.listFiles();
           FileInputStream is = null;
           AbstractPolicy absPolicy = null;
           // Each file is handled on its own: parse failures and files that cannot be opened, such
           // as subdirectories, are logged at debug level and skipped, so one bad file does not
           // stop the rest.
           for (int i=0; i < files.length; i++) {
               try {
                   is = new FileInputStream(files[i]);
                   absPolicy = PolicyUtils.read(aRegistry, is, jaxpService.newDocumentBuilderFactory());
                   // Any parsed document that is not a Policy is added as a PolicySet.
                   if (absPolicy instanceof Policy) {
                       store.addPolicy((Policy)absPolicy);
                   } else {
                       store.addPolicySet((PolicySet)absPolicy);
                   }
               } catch (XACMLException e) {
                  if (log.isDebugEnabled()) {
                      log.debug("Error occurs while load the policy/policyset in the file ["+files[i] +
                                "]. Ignore it.");
                  }
               } catch (FileNotFoundException e) {
                  if (log.isDebugEnabled()) {
                      log.debug("The file ["+files[i] +
                                "] does not exist. Ignore it.");
                  }
               } finally {
                  // Resetting the stream to null means that, if the next file fails to open, this
                  // finally block does not close the previous stream a second time.
                  if (is != null) {
                      try {
                          is.close();
                      } catch (IOException ignored) {
                      }
                      is = null;
                  }
               }
           }
       }
   }


}
