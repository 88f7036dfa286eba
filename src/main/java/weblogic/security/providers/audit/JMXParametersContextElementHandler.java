package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;
import weblogic.utils.StringUtils;

/**
 * A context element handler for JMX invocation inputs
 * created by the reference monitor.
 *
 */
public class JMXParametersContextElementHandler
implements AuditContextElementHandler
{


    /**
     * Method to process a ContextElement representing the
     * protected input(s) to a JMX call.
     *
     * @param LOGGER The logger to use
     * @param auditLog The audit log file.
     * @param handler The ContextHandler containing this object
     * @param element The ContextElement to be processed.
     *
     */
    @Override
    public void auditContextElement(LoggerSpi LOGGER,
        AuditLogFile auditLog,
        ContextHandler handler,
        ContextElement element)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("JMX Parameters ContextHandler processing");

        if (element != null)
        {
            auditLog.writeNoLock("\n <<<CONTEXTELEMENT: "+element.getName()+":\n");
            Object value = element.getValue();
            if (value instanceof Object[])
            {
                // This reads the list of argument positions to redact. A null result means no
                // argument is redacted.
                int[] argInfo = getAuditProtectedArgInfo(handler);

                Object[] theArray = (Object[])value;

                auditLog.writeNoLock("  <<<ARRAY: \n");

                for (int i = 0 ; i < theArray.length ; i++)
                {
                    boolean fnd = false;
                    // Positions in argInfo are 1-based, so i+1 is compared. For example, with
                    // argInfo "2,3" and three arguments, the output is the first argument, then
                    // "***", then "***".
                    for (int j = 0 ; ((!fnd) && (argInfo != null) && (j < argInfo.length)) ; j++)
                    {
                        if (argInfo[j] == i+1)
                        {
                            auditLog.writeNoLock("  ***\n");
                            fnd = true;
                        }
                    }
                    if (!fnd)
                        auditLog.writeNoLock("  "+theArray[i]+"\n");
                }


                auditLog.writeNoLock("  ARRAY>>> \n");
            }
            else
            {
                // If the value is not an array and any protection info is present, the whole value
                // is redacted, whatever positions that info lists.
                String argInfo = (String)handler.getValue("com.bea.contextelement.jmx.AuditProtectedArgInfo");
                if(argInfo != null)
                    auditLog.writeNoLock("  ***\n");
                else
                    auditLog.writeNoLock("  "+value+"\n");
            }

            auditLog.writeNoLock(" CONTEXTELEMENT>>>");
        } else {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("null JMX Parameters ignored");
        }
    }

    private int[] getAuditProtectedArgInfo(ContextHandler handler)
    {
        // The format of the string will be:
        // n1[,n2,...,nx]
        //   Where
        //      1..x is the index of each argument in the array
        //      that needs to be protected and redacted in the
        //      audit log.
        //

        String argInfo = (String)handler.getValue("com.bea.contextelement.jmx.AuditProtectedArgInfo");
        // With no protection info, every argument is logged as-is.
        if (argInfo == null)
            return null;

        // Entries are separated by commas and may have surrounding spaces, because each entry is
        // trimmed.
        String[] indicesStringArray = StringUtils.split(argInfo, ',');
        if (indicesStringArray == null || indicesStringArray.length == 0 )
            return null;

        int[] indicesArray = new int[indicesStringArray.length];
        for (int i=0; i<indicesStringArray.length; i++)
        {
            try
            {
                // An entry that cannot be parsed stays 0. Positions are compared against i+1,
                // which is at least 1, so a 0 never matches and redacts nothing.
                indicesArray[i] = Integer.parseInt(indicesStringArray[i].trim());
            }
            catch (NumberFormatException nfe)
            {
                // unexpected; just skip the number
            }
        }
        return indicesArray;


    }

}
