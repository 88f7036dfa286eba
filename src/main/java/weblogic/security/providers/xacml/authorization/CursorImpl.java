package weblogic.security.providers.xacml.authorization;

import com.bea.common.security.SecurityLogger;
import com.bea.common.security.xacml.policy.AbstractPolicy;
import com.bea.security.providers.xacml.Cursor;

import java.util.Properties;

import weblogic.management.utils.InvalidCursorException;
import weblogic.management.utils.NotFoundException;

/**
 * A Cursor to page through a list of XACML policies and policy sets.
 */
public abstract class CursorImpl
        implements Cursor
{
    private String name;
    private boolean useDocument;

    /** The next external policy object in the list. */
    protected CursorElement next;

    /**
     * Runs the abstract hasNext() before any subclass constructor body. Subclass fields assigned
     * there are still at their defaults during this check, so hasNext must not depend on them.
     */
    public CursorImpl(String name, boolean useDocument)
            throws NotFoundException
    {
        this.name = name;
        this.useDocument = useDocument;
        // An empty result throws here, so a constructed cursor always starts with a current
        // element.
        if (!hasNext())
            throw new NotFoundException(SecurityLogger.getDefAuthImplNoSearchResults());
    }

    public abstract boolean hasNext();

    public abstract CursorElement next()
            throws InvalidCursorException;

    /**
     * Returns:
     * <ul>
     * <li> SourceData = "Deployment" - when the current element is deployed.
     * <li> Document = the policy object, or its string form.
     * <li> ID = id of the policy or policy set.
     * <li> Version = version on policy or policy set. <p>
     * </ul>
     */
    public Properties getCurrentProperties()
    {
        Properties p = new Properties();
        // In this class "next" is the current element. It must be non-null whenever this is
        // called. A null document still yields Properties, holding at most SourceData.
        AbstractPolicy ap = next.getDocument();
        if (ap != null) {
            // useDocument picks between the policy object itself and its string form.
            p.put("Document", useDocument? ap : ap.toString());
            p.put("ID", ap.getId().toString());
            p.put("Version", ap.getVersion());
        }
        if (next.isDeployment())
            p.put("SourceData", "Deployment");
        return p;
    }

    /**
     * Advances to the next element. <p>
     *
     * @return <code>true</code> if the cursor has advanced past its last element.
     * @throws InvalidCursorException if the cursor cannot be advanced.
     */
    public boolean advance()
            throws InvalidCursorException
    {
        next();
        // Inverted from hasNext: true means the cursor is now exhausted.
        return !hasNext();
    }

    public boolean haveCurrent()
    {
        // The current element and "next" are the same thing here, so both checks agree.
        return hasNext();
    }

    public void close()
    {
        // do nothing
    }

    public String getCursorName()
    {
        return name;
    }
}
