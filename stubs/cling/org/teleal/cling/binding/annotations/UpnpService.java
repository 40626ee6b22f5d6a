// Stand-in for org.teleal.cling.binding.annotations.UpnpService (Cling 1.x), with the service id and
// type given as plain names.
package org.teleal.cling.binding.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface UpnpService {
    String serviceId();

    String serviceType();

    int version() default 1;
}
