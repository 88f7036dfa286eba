package weblogic.security.providers.audit;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.modelmbean.ModelMBean;

import weblogic.management.security.ProviderImpl;

/**
 * Customizer of the default auditor's configuration bean.
 */
public class DefaultAuditorImpl extends ProviderImpl {

    public DefaultAuditorImpl(ModelMBean base) throws MBeanException {
        super(base);
    }

    /**
     * Active entries must each be one of the bean's supported entries (names compare without
     * case); an entry that is not is refused.
     */
    public boolean validateActiveContextHandlerEntries(String[] active) throws InvalidAttributeValueException {
        // No list at all is accepted. An empty array also passes, because the loop never runs.
        if (active == null) {
            return true;
        }
        // With no supported entries, every non-empty list is refused.
        String[] supported = ((DefaultAuditorMBean) getProxy()).getSupportedContextHandlerEntries();
        for (String entry : active) {
            boolean found = false;
            for (int i = 0; supported != null && i < supported.length && !found; i++) {
                // A null entry never matches and is refused; duplicate entries pass.
                found = supported[i].equalsIgnoreCase(entry);
            }
            if (!found) {
                throw new InvalidAttributeValueException("Not a supported context handler entry: " + entry);
            }
        }
        return true;
    }
}
