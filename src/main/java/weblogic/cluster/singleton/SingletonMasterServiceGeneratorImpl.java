/*
 * HK2-registered factory that builds a SingletonMaster from a lease manager and renew interval.
 */
package weblogic.cluster.singleton;

import org.jvnet.hk2.annotations.Service;

@Service
public class SingletonMasterServiceGeneratorImpl implements
		SingletonMasterServiceGenerator {

	@Override
	public SingletonMasterService createSingletonMasterService(LeaseManager leaseManager,
			int leaseRenewInterval) {
		// Each call returns a new instance; nothing is cached.
		return new SingletonMaster(leaseManager, leaseRenewInterval);
	}
}
