/*
 * Wraps one binding element together with the model parsed for it and the single service or
 * reference that owns it.
 */
package weblogic.sca.engine;

import org.w3c.dom.Element;

import weblogic.sca.api.ScaBinding;
import weblogic.sca.api.ScaBindingModel;
import weblogic.sca.api.ScaReference;
import weblogic.sca.api.ScaService;

/**
 * This represents an internal implementation of the SCA Binding
 *
 *
 */
public class WlsScaBinding implements ScaBinding {
    Element element;
    ScaBindingModel model;
    ScaService parentSvc = null;
    ScaReference parentRef = null;

    /**
     * Package-private: bindings are built by the target's populateBindings, which then sets the
     * parent and the parsed model.
     */
    WlsScaBinding(Element bindingElement) {
        element = bindingElement;
    }

    public void setModel(ScaBindingModel bindingModel) {
        model = bindingModel;
    }

    /**
     * The first kind of parent assigned wins: once a reference is set, services are ignored, and
     * setParentReference mirrors this, so a binding never holds both parents.
     */
    public void setParentService(ScaService svc) {
        if (null == parentRef) {
            parentSvc = svc;
        }
    }

    /**
     * Dispatches on the runtime type of the target; a target implementing neither interface leaves
     * both parents unset.
     */
    public void setParent(WlsScaBindingTarget target) {
        if (target instanceof ScaService) {
            setParentService((ScaService)target);
        } else if (target instanceof ScaReference) {
            setParentReference((ScaReference)target);
        }
    }

    public void setParentReference(ScaReference ref) {
        if (null == parentSvc) {
            parentRef = ref;
        }
    }

    // implements getElement of weblogic.sca.api.ScaBinding
    public Element getElement() {
        return element;
    }

    // implements getModel of weblogic.sca.api.ScaBinding
    public ScaBindingModel getModel() {
        return model;
    }

    // implements getParentService of weblogic.sca.api.ScaBinding
    public ScaService getParentService() {
        return parentSvc;
    }

    // implements getParentReference of weblogic.sca.api.ScaBinding
    public ScaReference getParentReference() {
        return parentRef;
    }

}
