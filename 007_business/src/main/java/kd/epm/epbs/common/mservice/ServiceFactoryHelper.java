package kd.epm.epbs.common.mservice;

import java.util.HashMap;
import java.util.Map;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;
import kd.epm.epbs.common.annotation.SDKMsService;

public class ServiceFactoryHelper {

    /**
     * 扫描包下带SDKMsService注解的类：服务名（别名，或去掉Impl的类名） -> 类名
     */
    public static Map<String, String> getServiceMap(String[] packages) {
        Map<String, String> serviceMap = new HashMap<>(16);
        try (ScanResult scan = new ClassGraph().enableClassInfo().enableAnnotationInfo().acceptPackages(packages).scan()) {
            for (ClassInfo info : scan.getClassesWithAnnotation(SDKMsService.class.getName())) {
                String alias = info.loadClass().getAnnotation(SDKMsService.class).alias();
                String name = alias.isEmpty() ? info.getSimpleName().replaceAll("Impl$", "") : alias;
                serviceMap.put(name, info.getName());
            }
        }
        return serviceMap;
    }
}
