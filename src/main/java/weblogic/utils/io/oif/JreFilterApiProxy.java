package weblogic.utils.io.oif;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

/**
 * Bridge from WebLogicObjectInputFilter to the JRE's serial filtering API
 * (java.io.ObjectInputFilter). Filters are handed around as Object so the
 * caller does not depend on the API's types.
 */
class JreFilterApiProxy {

    JreFilterApiProxy() {
    }

    boolean isAvailable() {
        // The API belongs to the JRE this compiles against, so it is always present.
        return true;
    }

    Object getGlobalFilter() {
        return ObjectInputFilter.Config.getSerialFilter();
    }

    void setGlobalFilter(Object filter) {
        // The JRE refuses to replace a global filter that is already set, throwing
        // IllegalStateException.
        ObjectInputFilter.Config.setSerialFilter((ObjectInputFilter) filter);
    }

    // Null when the string holds no pattern
    Object createFilterForString(String filter) {
        return ObjectInputFilter.Config.createFilter(filter);
    }

    void setFilterForStream(ObjectInputStream ois, Object filter) {
        // A null filter leaves the stream's current filter in place.
        if (filter != null)
            ois.setObjectInputFilter((ObjectInputFilter) filter);
    }

    boolean isClassAllowedByFilter(Object filter, Class<?> clz) {
        if (filter == null)
            return true;
        ObjectInputFilter.Status status = ((ObjectInputFilter) filter).checkInput(new ClassInfo(clz));
        // UNDECIDED counts as allowed; only an explicit rejection blocks the class.
        return status != ObjectInputFilter.Status.REJECTED;
    }

    // A class check outside any stream: no array, depth, references or bytes read yet
    private static final class ClassInfo implements ObjectInputFilter.FilterInfo {
        private final Class<?> clz;

        ClassInfo(Class<?> clz) {
            this.clz = clz;
        }

        public Class<?> serialClass() { return clz; }
        /**
         * -1 means the class is not checked as an array.
         */
        public long arrayLength() { return -1; }
        public long depth() { return 1; }
        public long references() { return 0; }
        public long streamBytes() { return 0; }
    }
}
