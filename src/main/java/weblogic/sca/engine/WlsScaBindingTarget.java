package weblogic.sca.engine;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaBindingComponentManager;
import weblogic.sca.api.ScaBindingModel;
import weblogic.sca.api.ScaException;
import weblogic.sca.api.ScaReferenceProcessor;

/**
 * This represents a binding target (service or reference) in the SCA
 * Application
 * 
 * 
 */
public class WlsScaBindingTarget {

    public static final String BINDING_SCA = "binding.sca";

    public static final String BINDING_WS = "binding.ws";

    public static final String BINDING_EJB = "binding.ejb";

    /**
     * Unmodifiable, so callers cannot add binding types at runtime.
     */
    public static final List<String> SUPPORTED_BINDINGS = Collections
            .unmodifiableList(Arrays.asList(new String[] { BINDING_SCA, BINDING_WS,
                    BINDING_EJB }));

    public static final String BINDING_ELEMENTS = "bindingElements";

    WlsScaApplication app;

    Collection<Element> bindingElements;

    Collection<ScaBinding> bindings = new Vector<ScaBinding>();

    Class javaInterface;

    /**
     *
     * Returns the application instance on which this target is defined
     *
     *
     * Returns         WlsScaApplication
     */
    WlsScaApplication getApplication() {
        return app;
    }

    /**
     *
     * Sets the application instance on which this target is defined
     *
     *
     * Arguments       WlsScaApplication - The application model
     */
    void setApplication(WlsScaApplication model) {
        app = model;
    }

    /**
     *
     * Populates bindings defined on the target
     *
     */
    protected void populateBindings() {
        // An empty or unset element collection leaves bindings empty and skips parsing.
        if (null == this.bindingElements || this.bindingElements.size() <= 0) {
            return;
        }
        for (Element bindingElement : this.bindingElements) {
            // Null entries in the element list are skipped rather than failing the whole target.
            if (null == bindingElement) {
                continue;
            }
            WlsScaBinding bdg = new WlsScaBinding(bindingElement);
            // The parent must be set before parsing so the manager can see which service or
            // reference owns the binding.
            bdg.setParent(this);
            bdg.setModel(parseScaBinding(bdg));
            ((Vector)this.bindings).addElement(bdg);
        }
    }

    /**
     *
     * populates the java interface for the target
     *
     *
     * Arguments       String - The type the java interface
     */
    protected void populateJavaInterface(String type) {
        try {
            // Resolved through the context class loader so application classes are found; requires
            // app to be set before populateBindings.
            this.javaInterface = Thread.currentThread()
                    .getContextClassLoader().loadClass(type);
        } catch (ClassNotFoundException e) {
            // Unwraps to the underlying cause when present; otherwise only the message survives,
            // not the original stack.
            Throwable cause = e.getCause();
            if (null != cause) {
                throw new RuntimeException(cause);
            }
            throw new RuntimeException(e.getMessage());
        }
    }

    private ScaBindingModel parseScaBinding(ScaBinding bdg) {
        ScaReferenceProcessor refProc = this.app.getReferenceProcessor();
        try {
            // Without a binding component manager, bindings keep a null model. This also covers a
            // null processor.
            if (!(refProc instanceof ScaBindingComponentManager)) {
                return null;
            }
            return ((ScaBindingComponentManager) refProc)
                    .parseScaBinding(bdg);
        } catch (ScaException e) {
            // ScaException becomes unchecked so populateBindings need not declare it.
            throw new RuntimeException(e);
        }
    }

}
