package weblogic.security.providers.xacml.authorization;

import javax.security.auth.Subject;

import weblogic.security.spi.AuditSeverity;

/**
 * Contains information relating to auditing authorization policy related events.
 */
public class AuditPolicyEventImpl extends AuditBaseEventImpl
{
    /**	Indicates that an authorization policy is in the process of being deployed. */
    public static final String	DEPLOY_EVENT 	= "Deploy Authorization Policy";
    
    /**	Indicates that an authorization policy is in the process of being undeployed. */
    public static final String	UNDEPLOY_EVENT	= "Undeploy Authorization Policy";

    /**	Indicates that an authorization policy is in the process of being updated. */
    public static final String	UPDATE_EVENT 	= "Update Authorization Policy";

    /**	Tag identifying the resource name in the auditing message. */
    private static final String RESOURCE_ATTR 	= "Resource";

    /**	Tag identifying the policy description in the auditing message. */
    private static final String POLICY_ATTR			= "Policy";

    /**
     * Set only in the constructor. There are no setters, so the audited values are fixed once the
     * event exists.
     */
    private String	resourceId;
    private String 	policy;

    /**
     *	Creates an event which can be used to write a message to the audit
     *	log if auditing is enabled.
     *
     *	@param sev Defines the severity level of the audit.
     *	@param type The basic type of event being audited.
     *	@param resourceId The identifier of the resource whose policy is being audited.
     *	@param subj The Subject for the action being audited.
     */

    public AuditPolicyEventImpl(AuditSeverity sev, String type,
    		String resourceId, Subject subj)
    {
        // Passes a null policy. writeAttributes still emits the Policy tag, and
        // StringBuffer.append(String) renders null as the text "null".
        this(sev, type, resourceId, null, subj);
    }
   
    /**
     *	Creates an event which can be used to write a message to the audit
     *	log if auditing is enabled.
     *
     *	@param sev Defines the severity level of the audit.
     *	@param type The basic type of event being audited.
     *	@param resourceId The identifier of the resource whose policy is being audited.
     *	@param policy A string describing the policy being audited.
     *	@param subj The Subject for the action being audited.
     */
    public AuditPolicyEventImpl(AuditSeverity sev, String type, 
    		String resourceId, String policy, Subject subj)
    {
        super (sev, type, subj);
        this.resourceId = resourceId;
        this.policy = policy;
    }

    /**
     * Adds event specific attributes to the XML representation of the event.
     * @param buf The buffer to which the attribute representation is added.
     */
    protected void writeAttributes (StringBuffer buf)
    {
        // Order is base attributes, Subject, Resource, then Policy. For resourceId "r1" with no
        // policy, this method adds "<Resource = r1><Policy = null>" after the Subject tag. Values
        // are appended as they are, with no escaping.
        super.writeAttributes(buf);
        buf.append("<").append(RESOURCE_ATTR).append(" = ");
        buf.append(resourceId).append(">");
        buf.append("<").append(POLICY_ATTR).append(" = ");
        buf.append(policy).append(">");
    }
}
