package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;

import java.io.IOException;
import java.io.InputStream;

import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;

/**
 * A Message context element handler for generating audit records.
 *
 */
public class MessageContextElementHandler
implements AuditContextElementHandler
{


    /**
     * Method to process a message InputStream that came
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
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Message ContextHandler processing");

        if (element != null)
        {
            // The value is assumed to be an InputStream. Any other type makes this cast throw a
            // ClassCastException.
            InputStream stream = (InputStream)element.getValue();

            // A null stream returns before any marker is written, so the record has no empty
            // CONTEXTELEMENT block.
            if (stream == null)
            {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("null ContextElement ignored");
                return;
            }

            auditLog.writeNoLock("\n <<<CONTEXTELEMENT: "+element.getName()+":\n");
            try {
                // The raw message bytes are copied unchanged and with no indent. Reading to end of
                // stream consumes it, so it cannot be read again.
                for (int c = stream.read(); c != -1; c = stream.read())
                    auditLog.writeNoLock(c);

                // The stream is closed only after a complete read. An IOException skips this
                // close, but the closing marker below is still written.
                stream.close();
            } catch (IOException ioe) {
                if (LOGGER.isDebugEnabled())
                    LOGGER.debug("IOException processing Message InputStream", ioe);
            }
            auditLog.writeNoLock("\n CONTEXTELEMENT>>>");
        } else {
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("null ContextElement ignored");
        }
    }


}
