/*
 * Writes bootstrap data into a JDO store and answers whether objects already exist there. The
 * persistence manager and store id are taken from the StoreService once, at construction.
 * makePersistentAll stores all PasswordCredentialMap objects before any ResourceMap inside one
 * transaction, because each resource map's reference is re-resolved against the stored credential
 * map. has() derives an identity class by appending "Id" to the object's class name. close()
 * should come last because it closes the shared manager.
 */
package weblogic.security.providers.credentials;

import com.bea.common.security.store.data.PasswordCredentialMap;
import com.bea.common.security.store.data.PasswordCredentialMapId;
import com.bea.common.security.store.data.ResourceMap;
import com.bea.common.security.store.data.TopId;
import com.bea.common.store.bootstrap.BootStrapPersistence;
import com.bea.common.store.service.StoreService;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.jdo.PersistenceManager;

class DefaultCredentialMapperBootstrapPersistence implements BootStrapPersistence {
    
    /**
     * PersistenceManager.
     */
    private final PersistenceManager pm; 
    private final String storeId;
    
    /**
     * @param storeService - supplies the PersistenceManager and store id.
     */
    DefaultCredentialMapperBootstrapPersistence(StoreService storeService) {
        // One manager serves every call on this instance until close() closes it.
        pm      = storeService.getPersistenceManager();
        storeId = storeService.getStoreId();
    }

    /**
     * @see com.bea.common.store.bootstrap.BootStrapPersistence#makePersistentAll(java.util.Collection)
     */
    public void makePersistentAll(Collection objects) {
        // A null or empty batch returns before a transaction is opened.
        if ((null == objects) || (0 == objects.size())) {
           return;
        }
        List pcmList = new ArrayList();
        List rsmList = new ArrayList();
        Iterator iterator = objects.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();  
            // Only these two types are sorted out; objects of any other type are not persisted.
            if (o instanceof PasswordCredentialMap) {
                pcmList.add(o);
            } else if (o instanceof ResourceMap) {
                rsmList.add(o);
            }
        } 

        // Any failure rolls back the whole batch and is passed on to the caller, so nothing is
        // written.
        try {
            pm.currentTransaction().begin();
            
            pm.makePersistentAll(pcmList);

            // ResourceMap.setCredentialMapRef() requires the oid and so
            // the passwordCredentialMap must be persisted first.
            PasswordCredentialMap pcm = null;
            ResourceMap rm = null;
            for (int i = 0; i < rsmList.size(); i++) {
                rm = (ResourceMap) rsmList.get(i);
                pcm = rm.getCredentialMapRef();
                // The reference is cleared so the resource map is stored without the in-memory
                // credential map object it carries. It is then replaced with the persisted
                // instance found by id.
                rm.setCredentialMapRef(null);
                pm.makePersistent(rm);
                if (pcm != null) {
                    // The id is built from the in-memory map's key fields, so the lookup finds the
                    // copy stored just above in the same transaction.
                    rm.setCredentialMapRef((PasswordCredentialMap) (new PasswordCredentialMapId(pcm)).getObject(pm)); 
                }
            }            
            pm.currentTransaction().commit();
        } catch (Exception e) {
            // Rollback is guarded because a failure inside commit can leave the transaction
            // already ended.
            if (pm.currentTransaction().isActive() == true) {
                pm.currentTransaction().rollback();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.bea.common.store.bootstrap.BootStrapPersistence#has(java.lang.Object)
     */
    public boolean has(Object obj) throws Exception {
        try {
            // For a PasswordCredentialMap this loads PasswordCredentialMapId, builds it from the
            // object, and asks the store for the matching persisted object.
            Class oidCls =
                Class.forName(obj.getClass().getName() + "Id");
            
            Constructor oidConstructor =
                oidCls.getConstructor(new Class[] { obj.getClass() });
            if (oidConstructor == null) {
                return false;
            } 
            
            Object oid = 
                oidConstructor.newInstance(new Object[] { obj });
            
            if (!(oid instanceof TopId))
                return false;
            
            
            // Any reflection or lookup exception falls through to false, as does a derived class
            // that is not a TopId.
            return ((TopId) oid).getObject(pm) != null;
        } catch (Exception e) {
        }
        
        return false;
        
    }
    /**
     * @see com.bea.common.store.bootstrap.BootStrapPersistence#close()
     */
    public void close() {
        if (pm != null) {
            pm.close();
        }

    }

    /**
     * @see com.bea.common.store.bootstrap.BootStrapPersistence#getStoreId()
     */
    public String getStoreId() {
        return storeId;
    }

    /**
     * @see com.bea.common.store.bootstrap.BootStrapPersistence#postProcessObjects(java.util.Collection)
     */
    public Collection postProcessObjects(Collection objs) {
        // Objects pass through unchanged; no post-processing is applied.
        return objs;
    }

}
