package weblogic.security.providers.xacml.authorization;

import javax.security.auth.Subject;

import weblogic.security.spi.AuditSeverity;

/**
 * Contains information relating to auditing XACML role related events.
 */
public class AuditRoleEventImpl extends AuditBaseEventImpl
{
    /**	Indicates that a role is in the process of being deployed. */
    public static final String 	DEPLOY_EVENT 	= "Deploy Role";
    
    /**	Indicates that a role is in the process of being undeployed. */
    public static final String 	UNDEPLOY_EVENT 	= "Undeploy Role";

    /**	Indicates that a role is in the process of being updated. */
    public static final String 	UPDATE_EVENT 	= "Update Role";

    /**	Tag identifying the resource name in the auditing message. */
    private static final String RESOURCE_ATTR 	= "Resource";

    /**	Tag identifying the role name in the auditing message. */
    private static final String ROLE_ATTR 	= "Role";

	/**	Tag identifying the policy description in the auditing message. */
	private static final String POLICY_ATTR 	= "Policy";

    /**
     * None of these fields is checked for null. A null field is written as the text "null" in its
     * tag.
     */
    private String resourceId;
    private String roleName;
    private String policy;

    /**
     *	Creates an event which can be used to write a message to the audit
     *	log if auditing is enabled.
     *
     *	@param sev Defines the severity level of the audit.
     *	@param type The basic type of event being audited.
     *	@param resourceId The identifier of the resource whose policy is being
     *		audited.
     *	@param roleName The role being audited.
     *	@param subj The Subject for the action being audited.
     */
    
    public AuditRoleEventImpl(AuditSeverity sev, String type,
    		String resourceId, String roleName, Subject subj)
    {
        // Passes a null policy. The Policy tag is still written, and StringBuffer.append(String)
        // renders it as "null".
        this(sev, type, resourceId, roleName, null, subj);
    }
   
    /**
     *	Creates an event which can be used to write a message to the audit
     *	log if auditing is enabled.
     *
     *	@param sev Defines the severity level of the audit.
     *	@param type The basic type of event being audited.
     *	@param resourceId The identifier of the resource whose policy is being
     *		audited.
     *	@param roleName The role being audited.
     *	@param policy A string describing the policy being audited.
     *	@param subj The Subject for the action being audited.
     */
    
    public AuditRoleEventImpl(AuditSeverity sev, String type, String resourceId,
                              String roleName, String policy, Subject subj)
    {
        super (sev, type, subj);
    	this.resourceId = resourceId;
        this.roleName = roleName;
        this.policy = policy;
    }

    /**
     * Adds event specific attributes to the XML representation of the event.
     * @param buf The buffer to which the attribute representation is added.
     */
    protected void writeAttributes (StringBuffer buf)
    {
        // Tags follow the base and Subject tags in the fixed order Resource, Role, Policy. For
        // resourceId "r1", roleName "Admin" and no policy, this adds "<Resource = r1><Role =
        // Admin><Policy = null>".
        super.writeAttributes(buf);
        buf.append("<").append(RESOURCE_ATTR).append(" = ").append(resourceId).append(">");
        buf.append("<").append(ROLE_ATTR).append(" = ").append(roleName).append(">");
        buf.append("<").append(POLICY_ATTR).append(" = ").append(policy).append(">");
    }
}
