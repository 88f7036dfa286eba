/*
 * Builds modules for one custom module kind: init keeps the provider configuration and context,
 * runtime modules combine that configuration with each module bean, and tool-time modules are
 * default EAR modules built from the stored context.
 */
package weblogic.metadata.management;

import weblogic.application.CustomModuleContext;
import weblogic.application.CustomModuleFactory;
import weblogic.application.Module;
import weblogic.application.ModuleException;
import weblogic.application.compiler.ToolsModule;
import weblogic.application.config.DefaultEARModule;
import weblogic.j2ee.descriptor.wl.CustomModuleBean;
import weblogic.j2ee.descriptor.wl.ModuleProviderBean;
import weblogic.utils.compiler.ToolFailureException;

public class AnnotationOverridesModuleFactory extends CustomModuleFactory {
    private ModuleProviderBean config;
    private CustomModuleContext ctx;

    /**
     * Must run before either create method, since both read the fields set here and would
     * otherwise pass null along.
     */
    public void init(CustomModuleContext moduleContext) {
        this.config = moduleContext.getModuleProviderBean();
        this.ctx = moduleContext;
    }

    public Module createModule(CustomModuleBean customModuleBean) throws ModuleException {
        return new AnnotationOverridesModule(this.config, customModuleBean);
    }

    public ToolsModule createToolsModule(CustomModuleBean customModuleBean) throws ToolFailureException {
        // The meaning of the trailing true is set by the DefaultEARModule constructor.
        return new DefaultEARModule(this.ctx, customModuleBean, true);
    }
}
