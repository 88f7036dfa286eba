package weblogic.sca.api;

/**
 * SCA Binding Parse Listener interface
 * <p>
 * This interface provides the callback mechanism that the SCA Binding can use
 * to parse the binding-specific parts of individual SCA Binding elements that
 * it can handle or would like to understand better. Each SCA binding is
 * parsed only once and the parser should keep the information relevant to
 * itself but otherwise unnecessary for the overall parsing of the assembly model.
 * The returned SCA Binding Model will later be available through the SCA Binding
 * Model methods of the SCA Binding
 * </p>
 * 
 */
public interface ScaBindingParseListener
{
    /**
     * An SCA Binding Parse Listener will parse the binding element of that type only once
     * during the loading of the SCA Component. Other binding parse listeners will similarly
     * get to parse the binding types that they understand. A singleton binding can track how
     * many times it has been called at this point and whether it has any bindings that it needs
     * to setup for the exposure of the service.
     * @param binding the SCA Binding to parse
     * @return the SCA Binding Model for this binding
     * @throws ScaException if errors are encountered
     */
    public ScaBindingModel parseBinding(ScaBinding binding) throws ScaException;

}
