package weblogic.descriptor.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

import weblogic.descriptor.BeanUpdateEvent;

/**
 * Per-bean helper of the generated configuration beans. Each bean class's Helper names its own
 * properties, compares, copies and applies them, and hands the others to its superclass's Helper;
 * this class ends each of those chains.
 */
public abstract class AbstractDescriptorBeanHelper {
    /**
     * The bean whose properties this helper names, compares and copies.
     */
    private final AbstractDescriptorBean bean;
    /** The bean being compared with, while computeDiff runs, and the differences found. */
    private AbstractDescriptorBean diffOther;
    /**
     * Non-null only while diff runs; a computeDiff call outside diff records nothing.
     */
    private List<BeanUpdateEvent.PropertyUpdate> diffs;

    public AbstractDescriptorBeanHelper(AbstractDescriptorBean bean) {
        this.bean = bean;
    }

    /**
     * End of the chain: an index no bean class names has no name.
     */
    public String getPropertyName(int propIndex) {
        return null;
    }

    /**
     * -1 for a name no bean class knows; computeDiff then never reports an unset for it.
     */
    public int getPropertyIndex(String propName) {
        return -1;
    }

    public Iterator getChildren() {
        return Collections.emptyIterator();
    }

    /**
     * Adds nothing to the bean's hash.
     */
    protected long computeHashValue(CRC32 crc) {
        return 0;
    }

    /** The properties in which the proposed bean differs from this helper's bean. */
    public BeanUpdateEvent.PropertyUpdate[] diff(AbstractDescriptorBean proposed) {
        // The proposed bean is kept in a field so that computeDiff(String, ...) can ask whether it
        // still sets each property.
        diffOther = proposed;
        diffs = new ArrayList<BeanUpdateEvent.PropertyUpdate>();
        try {
            computeDiff(proposed);
            return diffs.toArray(new BeanUpdateEvent.PropertyUpdate[0]);
        } finally {
            // Cleared even when computeDiff throws, so a failed diff leaves no state behind for
            // the next one.
            diffOther = null;
            diffs = null;
        }
    }

    protected void computeDiff(AbstractDescriptorBean other) {
    }

    /**
     * Records a change of the property when the values differ, or when the proposed bean no longer
     * sets it (then the change is an unset: the property goes back to its default).
     */
    protected void computeDiff(String propName, Object oldValue, Object newValue, boolean dynamic) {
        int idx = getPropertyIndex(propName);
        // An unset needs a known index, the property set here and not set in the proposed bean.
        boolean unset = idx >= 0 && diffOther != null && bean._isSet(idx) && !diffOther._isSet(idx);
        // Wrapping both values in one-element arrays lets deepEquals handle nulls and compare
        // arrays by content. For example, two distinct String[]{"a"} are equal, and null equals
        // null.
        boolean differ = !Arrays.deepEquals(new Object[] {oldValue}, new Object[] {newValue});
        if ((differ || unset) && diffs != null) {
            diffs.add(new BeanUpdateEvent.PropertyUpdate(propName, BeanUpdateEvent.PropertyUpdate.CHANGE, unset, dynamic));
        }
    }

    protected void computeDiff(String propName, boolean oldValue, boolean newValue, boolean dynamic) {
        // Boxed so primitives take the same comparison: ints 5 and 5 compare as equal Integers.
        computeDiff(propName, (Object) oldValue, (Object) newValue, dynamic);
    }

    protected void computeDiff(String propName, int oldValue, int newValue, boolean dynamic) {
        computeDiff(propName, (Object) oldValue, (Object) newValue, dynamic);
    }

    protected void computeDiff(String propName, long oldValue, long newValue, boolean dynamic) {
        computeDiff(propName, (Object) oldValue, (Object) newValue, dynamic);
    }

    /** A property no bean class in the chain knows: nothing to apply. */
    protected void applyPropertyUpdate(BeanUpdateEvent event, BeanUpdateEvent.PropertyUpdate update) {
    }

    /**
     * Nothing more to copy at the end of the chain; the copy is returned as it is.
     */
    protected AbstractDescriptorBean finishCopy(AbstractDescriptorBean copy, boolean includeObsolete, List excludeProps) {
        return copy;
    }

    /** Annotation inference over the bean's subtree; the beans here carry no annotations to infer. */
    protected void inferSubTree(Class clazz, Object annotation) {
    }

    protected void inferSubTree(Object child, Class clazz, Object annotation) {
    }

    public void _ensureNonNullElements(Object[] values) {
        // A null array is accepted; only a null element throws.
        if (values == null) {
            return;
        }
        for (Object v : values) {
            if (v == null) {
                throw new IllegalArgumentException("An array attribute may not hold null elements");
            }
        }
    }

    /**
     * Returns a new array and leaves the argument as it was; null elements stay null. For example,
     * {" a ", null} gives {"a", null}.
     */
    public String[] _trimElements(String[] values) {
        if (values == null) {
            return null;
        }
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = values[i] == null ? null : values[i].trim();
        }
        return out;
    }

    public byte[] _cloneArray(byte[] value) {
        // A new array, so changes to the result do not reach the argument.
        return value == null ? null : value.clone();
    }

    public void _clearArray(byte[] value) {
        if (value != null) {
            // Zeroes the given array in place.
            Arrays.fill(value, (byte) 0);
        }
    }
}
