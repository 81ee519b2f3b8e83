/*
 * Maps service names to implementation class names, loaded once from two packages, and returns a
 * shared singleton instance of the matched class.
 */
package kd.epm.epbs.servicehelper;

import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.mservice.ServiceFactoryHelper;

public class ServiceFactory {
	protected static Map<String, String> serviceMap = ServiceFactoryHelper
			.getServiceMap(new String[] { "kd.epm.epbs.mservice",
					"kd.epm.epbs.unittest" });
	

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name throws with a localized message naming the requested service instead of
        // returning null.
        if (className == null) {
            throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "ServiceFactory_1", "epm-epbs-mservice", new Object[0]), serviceName));
        } else {
            return TypesContainer.getOrRegisterSingletonInstance(className);
        }
    }

}
