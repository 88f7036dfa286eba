package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.policy.AbstractPolicy;

/**
 * One element of a policy cursor: the policy or policy set (the status it is given is not kept), and
 * whether it came from a deployment.
 */
public class CursorElement {
   private final AbstractPolicy document;
   private final boolean deployment;

   /**
    * status is accepted but not stored, so it cannot be read back from the element.
    */
   public CursorElement(AbstractPolicy document, int status, boolean deployment) {
      this.document = document;
      this.deployment = deployment;
   }

   public AbstractPolicy getDocument() {
      return document;
   }

   public boolean isDeployment() {
      return deployment;
   }
}
