package weblogic.security.providers.xacml.authorization;

import javax.security.auth.Subject;

import weblogic.security.providers.utils.Utils;
import weblogic.security.service.ContextHandler;
import weblogic.security.spi.AuditContext;
import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditSeverity;

/**
 * Common information included in all XACML auditing events.
 */
public class AuditBaseEventImpl extends weblogic.security.utils.AuditBaseEventImpl
	implements AuditEvent, AuditContext
{
	/** Tag identifying the Subject associated with the action in the auditing message. */
	private static final String SUBJECT_ATTR	= "Subject";
	
    /**
     * Stored exactly as passed in, with no null check; writeAttributes hands it to
     * Utils.displaySubject unchanged.
     */
    private Subject subject;
    /**
     * Held only for getContext and setContext; writeAttributes never writes it, so it does not
     * appear in the audit message.
     */
    private ContextHandler context;
    
    /**
     *	Creates an event which can be used to write a message to the audit log if 
     *	auditing is enabled.
     *
     *	@param sev Defines the severity level of the audit.
	 *	@param type The basic type of event being audited.
	 *	@param subj The Subject associated with the event.
     */
    public AuditBaseEventImpl (AuditSeverity sev, String type, Subject subj)
    {
    	super (sev, type);
    	this.subject = subj;
    }

	/**
	 * Sets the ContextHandler associated with the event.
	 *
	 * @param ctx The ContextHandler to be associated with the event.
	 */
	public void setContext (ContextHandler ctx) { this.context = ctx; }
   
	/**
	 * Retrieves the ContextHandler associated with the event.
	 *
	 * @return The ContextHandler associated with the event.
	 */
	public ContextHandler getContext() { return context; }

	/**
	 * Adds event specific attributes to the XML representation of the event.
	 * @param buf The buffer to which the attribute representation is added.
	 */
    protected void writeAttributes (StringBuffer buf)
    {
    	// Superclass attributes go first, so the Subject tag follows them. Subclasses call this
    	// before adding their own tags, giving base tags, then Subject, then event tags.
    	super.writeAttributes(buf);
    	buf.append("<").append(SUBJECT_ATTR).append(" = ");
    	buf.append(Utils.displaySubject(subject));
    	buf.append(">");
    }
}
