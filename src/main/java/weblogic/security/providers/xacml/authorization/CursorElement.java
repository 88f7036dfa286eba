package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.xacml.policy.AbstractPolicy;

/**
 * One element of a policy cursor: the policy or policy set, its status in the store, and whether it
 * came from a deployment.
 */
public class CursorElement {
   private final AbstractPolicy document;
   private final int status;
   private final boolean deployment;

   public CursorElement(AbstractPolicy document, int status, boolean deployment) {
      this.document = document;
      this.status = status;
      this.deployment = deployment;
   }

   public AbstractPolicy getDocument() {
      return document;
   }

   public int getStatus() {
      return status;
   }

   public boolean isDeployment() {
      return deployment;
   }
}
