/*
 * Turns security audit events into text records, filters them by severity and appends them to a
 * rotating audit log file. initialize reads the configuration bean to set the severity mode, the
 * map from context element names to handlers, the record markers and the log directory. It also
 * registers a listener so later bean changes update those fields in place. writeEvent filters by
 * severity and builds the header fields; writeAuditRecord then appends the record directly, or
 * writes the header and each active context element under the file lock before the end marker.
 * shutdown unregisters the listener and closes the file, after which writeEvent throws as if
 * initialize had never run.
 */
package weblogic.security.providers.audit;

import com.bea.common.logger.spi.LoggerSpi;
import com.bea.common.security.SecurityLogger;
import com.bea.common.security.legacy.ExtendedSecurityServices;
import com.bea.common.security.legacy.spi.LegacyConfigInfoSpi;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import weblogic.descriptor.BeanUpdateEvent;
import weblogic.descriptor.BeanUpdateListener;
import weblogic.descriptor.BeanUpdateRejectedException;
import weblogic.management.security.ProviderMBean;
import weblogic.security.providers.utils.Utils;
import weblogic.security.service.AuditLogFile;
import weblogic.security.service.ContextElement;
import weblogic.security.service.ContextHandler;
import weblogic.security.service.InvalidParameterException;
import weblogic.security.service.SecurityServiceRuntimeException;
import weblogic.security.spi.AuditChannelV2;
import weblogic.security.spi.AuditContext;
import weblogic.security.spi.AuditEvent;
import weblogic.security.spi.AuditProviderV2;
import weblogic.security.spi.AuditSeverity;
import weblogic.security.spi.SecurityServices;

/**
 * AuditProvider implementation that uses AuditChannel and handles the AuditableContexts.
 * Supported Contextelements to be handled:
 * com.bea.contextelement.servlet.HttpServletRequest
 * com.bea.contextelement.servlet.HttpServletResponse
 * com.bea.contextelement.wli.Message
 * com.bea.contextelement.channel.Port
 * com.bea.contextelement.channel.PublicPort
 * com.bea.contextelement.channel.RemotePort
 * com.bea.contextelement.channel.Protocol
 * com.bea.contextelement.channel.Address
 * com.bea.contextelement.channel.PublicAddress
 * com.bea.contextelement.channel.RemoteAddress
 * com.bea.contextelement.channel.ChannelName
 * com.bea.contextelement.channel.Secure
 * com.bea.contextelement.ejb20.Parameter
 * com.bea.contextelement.wsee.SOAPMessage
 * com.bea.contextelement.entitlement.EAuxiliaryID
 * com.bea.contextelement.security.ChainPrevailidatedBySSL
 * com.bea.contextelement.xml.SecurityToken
 * com.bea.contextelement.xml.SecurityTokenAssertion
 * com.bea.contextelement.webservice.Integrity
 * com.bea.contextelement.saml.*
 * com.bea.contextelement.jmx.*
 */
public final class DefaultAuditProviderImpl implements AuditChannelV2, AuditProviderV2{

  /**
   * Set in initialize before anything else runs; the debug calls in setActiveContextElements and
   * isEntrySupported depend on it being set first.
   */
  private LoggerSpi LOGGER = null;
  //Handled Auditseverity Levels for custom audit severity mode
  private boolean infoSeverityLevelEnabled = false;
  /**
   * These flags are copied from the bean on every severity update, whatever the mode, but
   * getRecordAuditable reads them only in custom mode.
   */
  private boolean warnSeverityLevelEnabled =  false;
  private boolean errorSeverityLevelEnabled =  false;
  private boolean successSeverityLevelEnabled =  false;
  private boolean failureSeverityLevelEnabled =  false;
  /**
   * Markers and field delimiters copied from the bean in initialize and replaced one by one when
   * the matching property changes; StringBuffer appends a null value as the text "null".
   */
  private String beginMarker = null;
  private String endMarker = null;
  private String fieldPrefix = null;
  private String fieldSuffix = null;

  /**
   * Names of the ContextElements that are supported through this provider.
   * Not all ContextElements will be handled if the configuration does not enable
   * them.
   */
  public static final String[] SUPPORTED_ELEMENT_NAMES = {
    "com.bea.contextelement.servlet.HttpServletRequest",
    "com.bea.contextelement.servlet.HttpServletResponse",
    "com.bea.contextelement.wli.Message",
    "com.bea.contextelement.channel.Port",
    "com.bea.contextelement.channel.PublicPort",
    "com.bea.contextelement.channel.RemotePort",
    "com.bea.contextelement.channel.Protocol",
    "com.bea.contextelement.channel.Address",
    "com.bea.contextelement.channel.PublicAddress",
    "com.bea.contextelement.channel.RemoteAddress",
    "com.bea.contextelement.channel.ChannelName",
    "com.bea.contextelement.channel.Secure",
    "com.bea.contextelement.ejb20.Parameter",
    "com.bea.contextelement.wsee.SOAPMessage",
    "com.bea.contextelement.entitlement.EAuxiliaryID",
    "com.bea.contextelement.security.ChainPrevailidatedBySSL",
    "com.bea.contextelement.xml.SecurityToken",
    "com.bea.contextelement.xml.SecurityTokenAssertion",
    "com.bea.contextelement.webservice.Integrity",
    "com.bea.contextelement.saml.SSLClientCertificateChain",
    "com.bea.contextelement.saml.MessageSignerCertificate",
    "com.bea.contextelement.saml.subject.ConfirmationMethod",
    "com.bea.contextelement.saml.subject.dom.KeyInfo",
    "com.bea.contextelement.jmx.ObjectName",
    "com.bea.contextelement.jmx.ShortName",
    "com.bea.contextelement.jmx.Parameters",
    "com.bea.contextelement.jmx.Signature",
    "com.bea.contextelement.jmx.AuditProtectedArgInfo",
    "com.bea.contextelement.jmx.OldAttributeValue"
  };

  private static final String INDENT = "    ";
  /**
   * Written before the end marker when context elements were logged, so the marker starts on its
   * own line after the element output.
   */
  private static final String NEW_LINE = "\n";

  //Provides a custom mode for setting the Severity
  public static final String CUSTOM_SEVERITY = "CUSTOM";

  /**
   * Subdirectory of the server directory used when the system property below is not set.
   */
  private static final String LOG_DIR_NAME = "logs";

  /**
   * System property naming a base audit directory; when set, the server name is added as a
   * subdirectory under it.
   */
  private static final String ADMIN_AUDITLOG_DIR = "weblogic.security.audit.auditLogDir";

  /**
   * Non-null only between initialize and shutdown; writeEvent relies on this to detect that the
   * provider is not ready.
   */
  private AuditLogFile logFile = null;

  //When using custom audit severity a null AuditSeverity may be used
  private AuditSeverity auditSeverity = AuditSeverity.ERROR;
  /**
   * True when the configured Severity is CUSTOM; getRecordAuditable then checks the per-level
   * flags and ignores auditSeverity.
   */
  private boolean bCustomAuditSeverity = false;

  private DateFormat dformat;
  /**
   * Lock that serialises use of dformat across concurrent writeEvent calls.
   */
  private Object sync = new Object();
  /**
   * Maps a context element name, in the spelling it was configured with, to its handler. It is
   * rebuilt as a new map on each update and swapped in with one assignment. An empty or null map
   * turns context handling off.
   */
  private HashMap activeElements = null;

  /**
   * Kept so shutdown can remove the listener from the same bean.
   */
  private DefaultAuditorMBean auditBean = null;
  /**
   * Never reassigned, so any configured entry without a specific handler must also appear in
   * supportedHandlerEntries to get the generic handler.
   */
  private boolean onlyHandlingSupportedEntryNames = true;
  
  /**
   * Handler instances are shared across map entries; both JMX Parameters and OldAttributeValue map
   * to the same JMX handler.
   */
  private MessageContextElementHandler messageElementHandler =
    new MessageContextElementHandler();

  private HttpServletRequestContextElementHandler servletRequestElementHandler =
    new HttpServletRequestContextElementHandler();

  private HttpServletResponseContextElementHandler servletResponseElementHandler =
    new HttpServletResponseContextElementHandler();

  private GenericContextElementHandler genericElementHandler =
    new GenericContextElementHandler();

  private JMXParametersContextElementHandler jmxParametersElementHandler = 
    new JMXParametersContextElementHandler();
  
  /**
   * Read once in initialize and scanned by isEntrySupported; the listener does not refresh it.
   */
  private String[] supportedHandlerEntries = null;
  /**
   * Null when registration failed, so shutdown skips removing it.
   */
  private BeanUpdateListener listener = null;

  public void initialize(ProviderMBean auditCriteriaBean, SecurityServices securityServices) {
    ExtendedSecurityServices extendedSecurityServices = (ExtendedSecurityServices)securityServices;
    // LOGGER must be assigned before setActiveContextElements below, because that method and
    // isEntrySupported log through it.
    LOGGER = extendedSecurityServices.getLogger(
        "com.bea.common.security.service.AuditService");
    LegacyConfigInfoSpi configInfo = extendedSecurityServices.getLegacyConfig();

    auditBean = (DefaultAuditorMBean) auditCriteriaBean;
    // An unknown severity name throws here, so initialize stops before the log file is created and
    // later writeEvent calls throw as not initialized.
    setAuditSeverity(auditBean);
    // Must be read before setActiveContextElements, which checks entries without a specific
    // handler against this list.
    supportedHandlerEntries = auditBean.getSupportedContextHandlerEntries();
    setActiveContextElements(auditBean);

    //Register for changes
    try {
      // A registration failure is logged but not fatal; the provider keeps running with the values
      // read during this call.
      listener = createBeanUpdateListener();
      auditBean.addBeanUpdateListener(listener);
    } catch (Exception ex) {
        listener = null;
        SecurityLogger.logAuditProviderFailedToRegisterOnMBean(LOGGER);      
    }
    beginMarker = auditBean.getBeginMarker();
    endMarker = auditBean.getEndMarker();
    fieldPrefix = auditBean.getFieldPrefix();
    fieldSuffix = auditBean.getFieldSuffix();

    // On repeated initialize the old file is closed so its handle is not leaked.
    if (logFile != null) {
      //Dont leave old one around
      logFile.close();
    }
    logFile = new AuditLogFile(getLogDirectory(configInfo));
    logFile.setRotationTrigger(auditBean.getRotationMinutes());
    dformat =
      DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
  }

  /**
   * Chooses the audit log directory. For example, with the property set to /var/audit and server
   * name ms1 the result is /var/audit/ms1, and with no server name it is /var/audit itself.
   * Without the property the result is the logs folder under the server directory from
   * Utils.getServerDir.
   */
  private File getLogDirectory(LegacyConfigInfoSpi configInfo) {
    File logDir = null;
    // make sure directories for different servers are different.
    String serverName = configInfo.getServerName();
    String customAuditDir =
      System.getProperty(ADMIN_AUDITLOG_DIR);
    if(customAuditDir != null) {
      logDir = new File(customAuditDir);
      if(serverName != null) {
        logDir = new File(logDir, serverName);
      }
    } else {
      File serverDir = Utils.getServerDir(configInfo.getRootDirectory(), serverName);
      logDir = new File(serverDir, LOG_DIR_NAME);
    }

    return logDir;
  }

  private BeanUpdateListener createBeanUpdateListener() {
    return new BeanUpdateListener() {
      // Every proposed change is accepted; nothing is validated here.
      public void prepareUpdate( BeanUpdateEvent event ) throws BeanUpdateRejectedException {
        //Allow all updates
      }

      // Applies each changed property from the proposed bean. Any of the six severity properties
      // reloads both the mode and all level flags. Properties not listed, including
      // SupportedContextHandlerEntries, are ignored.
      public void activateUpdate( BeanUpdateEvent event ) {

        BeanUpdateEvent.PropertyUpdate[] updates = event.getUpdateList();

        // Events for any other bean type are ignored entirely.
        if (! (event.getProposedBean() instanceof DefaultAuditorMBean)) {
          return;
        }
        DefaultAuditorMBean mBean = (DefaultAuditorMBean)event.getProposedBean();
        for (int i=0; i < updates.length; i++ ) {
          BeanUpdateEvent.PropertyUpdate update = updates[i];
          String propertyName = update.getPropertyName();
          boolean activeDynamicChanges =
            (
                (propertyName.equals("Severity")) ||
                (propertyName.equals("InformationAuditSeverityEnabled")) ||
                (propertyName.equals("WarningAuditSeverityEnabled")) ||
                (propertyName.equals("ErrorAuditSeverityEnabled")) ||
                 (propertyName.equals("SuccessAuditSeverityEnabled"))||
                (propertyName.equals("FailureAuditSeverityEnabled"))
                );
          if(activeDynamicChanges) {
            setAuditSeverity(mBean);
          } else if (propertyName.equals("ActiveContextHandlerEntries")) {
            setActiveContextElements(mBean);
          } else if (propertyName.equals("BeginMarker")) {
            beginMarker = mBean.getBeginMarker();
          } else if (propertyName.equals("EndMarker")) {
            endMarker = mBean.getEndMarker();
          } else if (propertyName.equals("FieldPrefix")) {
            fieldPrefix = mBean.getFieldPrefix();
          } else if (propertyName.equals("FieldSuffix")) {
            fieldSuffix = mBean.getFieldSuffix();
          } else if (propertyName.equals("RotationMinutes")) {
            // The new interval is applied to the currently open log file.
            logFile.setRotationTrigger(mBean.getRotationMinutes());
          }
        }
      }

      // Nothing is changed in prepareUpdate, so there is nothing to undo.
      public void rollbackUpdate( BeanUpdateEvent event ) {
        // No rollback necessary
      }
    };
  }

  public String getDescription() {
    return "Default Audit Provider Implementation, Version 1.0";
  }


  /**
   * The rotation timer is cancelled before the file is closed. Clearing logFile afterwards makes
   * later writeEvent calls throw.
   */
  public void shutdown(){
    if (auditBean != null && listener != null) {
      auditBean.removeBeanUpdateListener(listener);
    }
    if(logFile != null) {
      logFile.cancelTimer();
      logFile.close();
      logFile = null;
    }
  }

  /**
   * The provider acts as its own channel, so events written here use the state set by initialize
   * and the listener.
   */
  public AuditChannelV2 getAuditChannel() {
    return this;
  }

  /**
   * Builds the record header from the begin marker, timestamp, severity, event text and any
   * failure exception, each wrapped in fieldPrefix and fieldSuffix. For example, with prefix "<"
   * and suffix ">" the header reads "<now><Severity =S><event text>". Events below the configured
   * severity are dropped silently.
   */
  public void writeEvent(AuditEvent event) {
    if(logFile == null) {
      //Must call initialize first
      throw new SecurityServiceRuntimeException(SecurityLogger.getAuditorProviderNotInitialized());
    }

    AuditSeverity eventSeverity = event.getSeverity();
    boolean bAuditRecord = getRecordAuditable(eventSeverity);
    if(bAuditRecord) {
      // 400 is only an initial capacity; the buffer grows as needed.
      StringBuffer auditRecord = new StringBuffer(400);
      auditRecord.append(beginMarker);
      // DateFormat is not thread-safe, so use of the shared dformat is serialised on sync.
      String now;
      synchronized(sync) {
        now = dformat.format(new Date());
      }
      auditRecord.append(fieldPrefix).append(now).append(fieldSuffix);
      auditRecord.append(fieldPrefix).append("Severity =");
      auditRecord.append(eventSeverity.getSeverityString()).append(fieldSuffix);

      // The event is written through its toString.
      auditRecord.append(fieldPrefix).append(event).append(fieldSuffix);

      Exception failureException = event.getFailureException();

      if(failureException != null) {
        auditRecord.append(fieldPrefix).append("FailureException =");
        auditRecord.append(failureException).append(fieldSuffix);
      }
      // The end marker is not added yet; writeAuditRecord places it after any context element
      // output.
      writeAuditRecord(auditRecord, event);
    }
  }

  /**
   * Given an audit record for write it with its extended information
   * from the ContextHandler if it is to be written.
   */
  private void writeAuditRecord(StringBuffer prefixData, AuditEvent event) {
    // With an AuditContext and at least one active entry, the record is written under the file
    // lock with its context elements. Otherwise the header plus end marker goes out as one entry.
    // When getNames returns null, this method writes nothing for the event.
    if(isContextHandlingEnabled() && event instanceof AuditContext) {
      AuditContext auditContext = (AuditContext)event;
      ContextHandler handler = auditContext.getContext();
      if(handler != null && handler.size() != 0) {
        String[] names = handler.getNames();
        ContextElement[] elementsToAudit = null;
        if(names != null) {
          elementsToAudit = handler.getValues(names);
          // Holding the lock keeps the header, element lines and end marker contiguous when events
          // are logged concurrently. The finally block releases it even if an element handler
          // throws.
          logFile.acquireLock();
          try{
            logFile.writeNoLock(prefixData.toString());
            if(elementsToAudit != null) {
              AuditContextElementHandler elementHandler = null;
              // The HashMap lookup is case-sensitive against the configured spellings. Elements
              // with no active handler, and null elements, are skipped without output.
              for(int i=0; i < elementsToAudit.length; i++) {
                if(elementsToAudit[i] != null) {
                  elementHandler = (AuditContextElementHandler)
                    activeElements.get(
                      adjustName(elementsToAudit[i].getName()));
                  if(elementHandler != null) {
                    elementHandler.auditContextElement(LOGGER, logFile, handler,
                      elementsToAudit[i]);
                  }
                }
              }
            }
            // Element handlers write after the header, so the end marker is put on a new line.
            logFile.addEntryNoLock(NEW_LINE+endMarker);
          } finally {
            logFile.releaseLock();
          }
        }
      } else {
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug(
            "No ContextHandler processing will be done, " +
            "not found or not enabled");          
        }
        // No elements to write, so the end marker closes the header in a single entry.
        prefixData.append(endMarker);
        logFile.addEntry(prefixData.toString());
      }
    } else {
      if(LOGGER.isDebugEnabled()) {
        if(!isContextHandlingEnabled()) {
          LOGGER.debug("Not configured to process ContextHandler");
        } else {
          LOGGER.debug("No AuditContext found");
        }
      }
      prefixData.append(endMarker);
      logFile.addEntry(prefixData.toString());
    }
  }

  /**
   * Custom mode needs an exact level match with its flag enabled; for example, a WARNING event
   * passes only when warnSeverityLevelEnabled is true. Threshold mode passes events whose numeric
   * level is at least the threshold's; with a threshold of 3, level 2 is dropped and level 4 is
   * kept.
   */
  private boolean getRecordAuditable(AuditSeverity eventSeverity) {
    int eventSeverityLevel = eventSeverity.getSeverity();
    if (bCustomAuditSeverity) {
      return((eventSeverityLevel == AuditSeverity.FAILURE.getSeverity() && failureSeverityLevelEnabled)
          || (eventSeverityLevel == AuditSeverity.ERROR.getSeverity() && errorSeverityLevelEnabled)
          || (eventSeverityLevel == AuditSeverity.SUCCESS.getSeverity() && successSeverityLevelEnabled)
          || (eventSeverityLevel == AuditSeverity.WARNING.getSeverity() && warnSeverityLevelEnabled)
          || (eventSeverityLevel == AuditSeverity.INFORMATION.getSeverity() && infoSeverityLevelEnabled));
    } else {
      //Check using severity level
      if (auditSeverity == null) {
        // auditSeverity is null only in custom mode, which takes the branch above; this guard
        // covers that state anyway.
        return false;
      }
      return (eventSeverityLevel >= auditSeverity.getSeverity());
    }
  }

  private void setAuditSeverity(DefaultAuditorMBean mBean) {
    String severity = mBean.getSeverity();
    // CUSTOM is matched ignoring case, so "custom" also selects custom mode.
    if(CUSTOM_SEVERITY.equalsIgnoreCase(severity)) {
      bCustomAuditSeverity = true;
      auditSeverity = null;
    } else {
      AuditSeverity as = AuditSeverity.getInstance(severity);
      // An unrecognised severity name throws. It throws before bCustomAuditSeverity is changed,
      // so a failed update keeps the previous mode and threshold.
      if(as == null) {
        throw new InvalidParameterException(SecurityLogger.getInvalidAuditSeverity());
      }
      bCustomAuditSeverity = false;
      auditSeverity = as;
    }
    // Flags are refreshed in both modes, so switching to CUSTOM later needs no separate reload.
    setAuditSeverityLevelFlags( mBean );
  }

  private void setAuditSeverityLevelFlags(DefaultAuditorMBean mBean) {
    infoSeverityLevelEnabled = mBean.getInformationAuditSeverityEnabled();
    warnSeverityLevelEnabled =  mBean.getWarningAuditSeverityEnabled();
    errorSeverityLevelEnabled =  mBean.getErrorAuditSeverityEnabled();
    successSeverityLevelEnabled =  mBean.getSuccessAuditSeverityEnabled();
    failureSeverityLevelEnabled =  mBean.getFailureAuditSeverityEnabled();
  }

  /**
   * Builds a new handler map from ActiveContextHandlerEntries, with names matched ignoring case.
   * Five names get specific handlers, any other supported name gets the generic handler, and
   * unsupported or null names are skipped. A null entries array yields an empty map, which
   * disables context handling.
   */
  private void setActiveContextElements(DefaultAuditorMBean mBean) {
    HashMap newActiveElements = new HashMap();
    //Build the list
    String[] activeHandlerEntries = mBean.getActiveContextHandlerEntries();
    if(activeHandlerEntries != null) {
      for(int i=0; i < activeHandlerEntries.length; i++) {
        if(activeHandlerEntries[i] == null) {
          // Should never happen
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(
              "Null entry name found in active handler list, skipping");
          }
        } else if(activeHandlerEntries[i].equalsIgnoreCase(
                    "com.bea.contextelement.servlet.HttpServletRequest")) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Handler enabled for " +
              activeHandlerEntries[i]);
          }
          // The key keeps the configured spelling, so two spellings of one name that differ only
          // in case become two keys.
          newActiveElements.put(activeHandlerEntries[i],
            servletRequestElementHandler);
        } else if(activeHandlerEntries[i].equalsIgnoreCase(
             "com.bea.contextelement.servlet.HttpServletResponse")) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Handler enabled for " +
              activeHandlerEntries[i]);
          }
          newActiveElements.put(activeHandlerEntries[i],
            servletResponseElementHandler);
        } else if(activeHandlerEntries[i].equalsIgnoreCase(
             "com.bea.contextelement.wli.Message")) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Handler enabled for " +
              activeHandlerEntries[i]);
          }
          newActiveElements.put(activeHandlerEntries[i],
            messageElementHandler);
        } else if(activeHandlerEntries[i].equalsIgnoreCase(
                  "com.bea.contextelement.jmx.Parameters")) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Handler enabled for " +
              activeHandlerEntries[i]);
          }
          newActiveElements.put(activeHandlerEntries[i],
            jmxParametersElementHandler);
        } else if(activeHandlerEntries[i].equalsIgnoreCase(
                  "com.bea.contextelement.jmx.OldAttributeValue")) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Specific Handler enabled for " +
              activeHandlerEntries[i]);
          }
          newActiveElements.put(activeHandlerEntries[i],
            jmxParametersElementHandler);          
        } else if(onlyHandlingSupportedEntryNames &&
                  !isEntrySupported(activeHandlerEntries[i])) {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Entry name: " + activeHandlerEntries[i] +
              " is not supported, will not enable a handler for the entry");
          }
        } else {
          if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("Using generic handler for " +
              activeHandlerEntries[i]);
          }
          newActiveElements.put(activeHandlerEntries[i],
            genericElementHandler);
        }
      }
    }
    // Swapped in only after the map is complete, so readers never see it half built.
    activeElements = newActiveElements;
  }

  /**
   * Case-insensitive linear scan of the list read in initialize.
   */
  private boolean isEntrySupported(String name) {
    if(name == null) {
      if(LOGGER.isDebugEnabled()) {
        LOGGER.debug("Null entry name, is not supported");
      }
      return false;
    }
    for(int i=0; i < supportedHandlerEntries.length; i++) {
      if(name.equalsIgnoreCase(supportedHandlerEntries[i])) {
        if(LOGGER.isDebugEnabled()) {
          LOGGER.debug(name + " is a supported handler entry name");
        }
        return true;
      }
    }
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug(name + " is not a supported handler entry name");
    }
    return false;
  }
  
  /**
   * Collapses any name that begins with the EJB parameter or web-service integrity prefix to that
   * prefix. For example, "com.bea.contextelement.ejb20.Parameter1" becomes
   * "com.bea.contextelement.ejb20.Parameter". One configured entry then covers every suffixed
   * variant.
   */
  private String adjustName(String nameIn) {
    if(LOGGER.isDebugEnabled()) {
      LOGGER.debug("ContextElement name: " + nameIn);
    }
    //Special cased for generified Parameters.  Always return the
    //generic version of the entry name.
    if(nameIn == null) {
      return nameIn;
    } 
    if(nameIn.startsWith("com.bea.contextelement.ejb20.Parameter")) {
      return "com.bea.contextelement.ejb20.Parameter";
    } 
    if(nameIn.startsWith("com.bea.contextelement.webservice.Integrity")) {
      return "com.bea.contextelement.webservice.Integrity";
    }
    return nameIn;
  }

  /**
   * False before the first map is built and whenever no entry became active.
   */
  private boolean isContextHandlingEnabled() {
    if(activeElements == null) {
      return false;
    } else {
      return activeElements.size() > 0;
    }
  }

}
