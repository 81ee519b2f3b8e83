/*
 * Kept at runtime so the alias can be read by reflection when services are registered. An empty
 * alias means none was set.
 */
package kd.epm.epbs.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 微服务实现，按别名注册；未设别名时取类名（去掉末尾的Impl）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SDKMsService {
    String alias() default "";
}
