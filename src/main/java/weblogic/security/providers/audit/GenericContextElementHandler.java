package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.rpc.handler.MessageContext;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * A generic context element handler for generating audit records.
 * A recursive approach is taken to process embedded
 * objects in the ContextHandler.
 *
 */
public class GenericContextElementHandler
implements AuditContextElementHandler
{


    /**
     * Generic method to process an object that came
     * from a ContextElement.
     *
     * @param LOGGER The logger to use
     * @param auditLog The audit log file.
     * @param handler The ContextHandler from which the ContextElement came.
     * @param element The ContextElement that we're processing.
     *
     */
    @Override
    public void auditContextElement(LoggerSpi LOGGER,
        AuditLogFile auditLog,
        ContextHandler handler,
        ContextElement element)
    {
        // The same debug message is logged for every element, including null ones, before the null
        // check.
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("generic ContextHandler processing");

        // A null element writes nothing to the audit log, not even the CONTEXTELEMENT markers.
        if (element != null)
        {
            // The opening marker is written before the value so that nested output is bracketed by
            // this header and the closing marker below.
            auditLog.writeNoLock("\n <<<CONTEXTELEMENT: "+element.getName()+":\n");
            element.getValue();

            // Top-level values start at a two-space indent, and each nesting level adds two more
            // spaces. For example, an array inside a map entry prints its items at six spaces.
            outputValue(LOGGER, auditLog, element.getValue(), "  ");

            // The closing marker has no trailing newline, so whatever is written next to the audit
            // log continues on the same line.
            auditLog.writeNoLock(" CONTEXTELEMENT>>>");
        } else {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("null ContextElement ignored");
        }
    }

    /**
     * Generic method to record the value of an atomic object, or
     * hand off processing to helper routines for some special
     * non-atomic types. Helper methods will call back to this routine
     * if they encounter non-atomic values.
     *
     * @param LOGGER The logger to use.
     * @param auditLog The audit log file used.
     * @param value The object to be logged.
     * @param indentLevel The indent to be recorded in the audit log.
     */
    public void outputValue(LoggerSpi LOGGER,
        AuditLogFile auditLog,
        Object value,
        String indentLevel) {
        // A null value writes nothing, so an array slot or map value that is null leaves no line
        // in the record.
        if (value == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("null ContextElement value ignored");
            return;
        }

        // The order of these checks matters. Collection and Map are tested before Object[] and
        // Map.Entry, and any other type falls through to toString().
        if (value instanceof InputStream)
        {
            InputStream stream = (InputStream)value;
            try {
                // The stream is copied one byte at a time, with no indent or line-break escaping.
                // It is read until end of stream, so a stream can be audited only once.
                for (int c = stream.read(); c != -1; c = stream.read())
                    auditLog.writeNoLock(c);

                // The stream is closed only after a full read. An IOException during the read
                // skips this close, and the partial bytes stay in the log.
                stream.close();

            } catch (IOException ioe) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("IOException processing InputStream", ioe);
            }
        } else if (value instanceof Collection)
        {
            Collection collection = (Collection)value;
            // A collection is flattened to an array, so its output uses the same ARRAY markers.
            // Element order follows the collection's own iteration order.
            outputArray(LOGGER, auditLog, collection.toArray(), indentLevel);
        } else if (value instanceof Map)
        {
            // A map is rendered as an array of its entries, and each entry is shown as a MAPENTRY
            // block.
            outputMap(LOGGER, auditLog, (Map)value, indentLevel);
        } else if (value instanceof Object[])
        {
            outputArray(LOGGER, auditLog, (Object[])value, indentLevel);
        } else if (value instanceof Map.Entry)
        {
            outputMapEntry(LOGGER, auditLog, (Map.Entry)value, indentLevel);
        } else if (value instanceof MessageContext)
        {
            // Each property of a message context is written as its own PROPERTY block.
            outputMessageContext(LOGGER, auditLog, (MessageContext)value, indentLevel);
        } else
            auditLog.writeNoLock(indentLevel + value.toString()+"\n");

    }

    /**
     * Non-atomic values that occur as an Object [] are processed by
     * the code below. The outputArray() methods recursively call outputValue
     * to record the array entries.
     *
     * @param LOGGER The logger to use.
     * @param auditLog The audit log file to record in.
     * @param theArray The Object [] containing the array.
     * @param indentLevel The indentation to be used in the audit record.
     */
    private void outputArray(LoggerSpi LOGGER,
        AuditLogFile auditLog,
        Object[] theArray,
        String indentLevel)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Output as an Object []");

        // This null check matters for callers that pass a toArray() result. It also guards against
        // direct calls with null.
        if (theArray == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Array is null, ignoring");
            return;
        }

        auditLog.writeNoLock(indentLevel+"<<<ARRAY: \n");

        // Each element is processed recursively, one indent deeper than the ARRAY markers, so
        // nested containers print as nested blocks.
        for (int i = 0 ; i < theArray.length ; i++)
            outputValue(LOGGER, auditLog, theArray[i], indentLevel+"  ");

        auditLog.writeNoLock(indentLevel+"ARRAY>>> \n");
    }

    /**
     * Non-atomic values that occur as a Map are processed by
     * the code below. Call back to outputArray to do the array handling.
     *
     * @param LOGGER The logger to use.
     * @param auditLog The audit log file to record in.
     * @param theMap The Map object.
     * @param indentLevel The indentation to be used in the audit record.
     */
    private void outputMap(LoggerSpi LOGGER, AuditLogFile auditLog, Map theMap, String indentLevel)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Output Map");

        // A null map or null entry set produces no output at all, not even empty ARRAY markers.
        if (theMap == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Map is null, ignoring");
            return;
        }
        Set entries = theMap.entrySet();

        if (entries == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Map entries are null, ignoring");
            return;
        }
        // Map entries are written in the entry set's iteration order, which is whatever order the
        // map itself defines.
        outputArray(LOGGER, auditLog, entries.toArray(), indentLevel);
    }

    /**
     * Non-atomic values that occur as a Map.Entry are processed by
     * the code below. A recursive call to outputValue to do the actual map entry handling.
     *
     * @param LOGGER The logger to use.
     * @param auditLog The audit log file to record in.
     * @param theEntry The Map.Entry object.
     * @param indentLevel The indentation to be used in the audit record.
     */
    private void outputMapEntry(LoggerSpi LOGGER, AuditLogFile auditLog, Map.Entry theEntry, String indentLevel)
    {
        if (theEntry == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("Map entry is null, ignoring");
            return;
        }

        // The key is rendered with string concatenation, so a null key prints as "null" and a
        // container key is not expanded. Only the value is processed recursively.
        auditLog.writeNoLock(indentLevel+"<<<MAPENTRY: "+theEntry.getKey()+"\n");
        outputValue(LOGGER, auditLog, theEntry.getValue(), indentLevel+"  ");
        auditLog.writeNoLock(indentLevel+"MAPENTRY>>> \n");

    }

    /**
     * Non-atomic values that occur as a JAX-RPC MessageContext are processed by
     * the code below. A recursive call to outputValue to do the actual MessageContext property handling.
     *
     * @param LOGGER The logger to use.
     * @param auditLog The audit log file to record in.
     * @param theMessageContext The MessageContext object.
     * @param indentLevel The indentation to be used in the audit record.
     */
     private void outputMessageContext(LoggerSpi LOGGER, AuditLogFile auditLog, MessageContext theMessageContext, String indentLevel)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Output javax.xml.rpc.handler.MessageContext properties");

        if (theMessageContext == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("MessageContext is null, ignoring");
            return;
        }
        // This method writes only the property names reported by the message context. The message
        // itself is not written.
        Iterator theList = theMessageContext.getPropertyNames();

        // If the message context returns no iterator, nothing is written for it.
        if (theList == null)
        {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("MessageContext has no property names, ignoring");
            return;
        }

        while (theList.hasNext())
        {
            // Property names are assumed to be Strings. Any other type makes this cast throw a
            // ClassCastException.
            String name = (String)theList.next();

            if (name == null)
            {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("MessageContext skipping null property name");
                continue;
            }

            // The value stays null if the lookup throws. A null value produces no output inside
            // the PROPERTY block.
            Object value = null;

            // No point in looking for it if it's null.
            if (name != null)
            {
                try {
                    value = theMessageContext.getProperty(name);
                } catch (IllegalArgumentException iae) {
                    // Not a valid property
                    if (LOGGER.isDebugEnabled())
                        LOGGER.debug("MessageContext property name: "+name+" is invalid");
                }
            }
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("MessageContext output property "+name);

            // No newline follows the property name, so the value's own indent continues on the
            // same line.
            auditLog.writeNoLock(indentLevel+"<<<PROPERTY: "+name);
            outputValue(LOGGER, auditLog, value, indentLevel+"  ");
            auditLog.writeNoLock(indentLevel+"PROPERTY>>> \n");
        }

    }

}
