package weblogic.descriptor;

/**
 * A change of a bean (the source) to the values of a proposed bean, as the list of the properties
 * that differ.
 */
public class BeanUpdateEvent {
    private final DescriptorBean sourceBean;
    private final DescriptorBean proposedBean;
    /**
     * The array is kept as given, not copied, so changes made to it through getUpdateList are seen
     * by every holder of the event.
     */
    private final PropertyUpdate[] updates;

    public BeanUpdateEvent(DescriptorBean sourceBean, DescriptorBean proposedBean, PropertyUpdate[] updates) {
        this.sourceBean = sourceBean;
        this.proposedBean = proposedBean;
        this.updates = updates;
    }

    public DescriptorBean getSourceBean() {
        return sourceBean;
    }

    public DescriptorBean getProposedBean() {
        return proposedBean;
    }

    public PropertyUpdate[] getUpdateList() {
        return updates;
    }

    /**
     * One changed property of the update.
     */
    public static class PropertyUpdate {
        /**
         * These are the values of updateType. The constructor does not check that a given value is
         * one of them.
         */
        public static final int CHANGE = 1;
        public static final int ADD = 2;
        public static final int REMOVE = 3;

        private final String propertyName;
        private final int updateType;
        private final boolean unsetUpdate;
        private final boolean dynamic;

        /**
         * unsetUpdate and dynamic are fixed when the update is made and never change.
         */
        public PropertyUpdate(String propertyName, int updateType, boolean unsetUpdate, boolean dynamic) {
            this.propertyName = propertyName;
            this.updateType = updateType;
            this.unsetUpdate = unsetUpdate;
            this.dynamic = dynamic;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public int getUpdateType() {
            return updateType;
        }

        /** True when the proposed bean no longer sets the property, so it returns to its default. */
        public boolean isUnsetUpdate() {
            return unsetUpdate;
        }

        /** True when the change takes effect without a restart. */
        public boolean isDynamic() {
            return dynamic;
        }

        /** True for a change that follows from another one; none such is made here. */
        public boolean isDerivedUpdate() {
            return false;
        }

        public String toString() {
            // Only the name and the unset mark are shown, not the update type or the values.
            return propertyName + (unsetUpdate ? " (unset)" : "");
        }
    }
}
