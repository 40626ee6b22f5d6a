// Stand-in for org.teleal.cling.binding.annotations.AnnotationLocalServiceBinder (Cling 1.x): makes a
// LocalService from a class annotated @UpnpService; each public method declared there is an action
// of the capitalised name (browse -> Browse).
package org.teleal.cling.binding.annotations;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.model.meta.LocalService;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.UDAServiceType;

public class AnnotationLocalServiceBinder {
    public LocalService read(Class<?> clazz) {
        UpnpService a = clazz.getAnnotation(UpnpService.class);
        if (a == null) {
            throw new IllegalArgumentException("Given class is not an @UpnpService: " + clazz);
        }
        List<String> actions = new ArrayList<>();
        // Every public method counts as an action here; Cling takes only @UpnpAction methods.
        for (Method m : clazz.getDeclaredMethods()) {
            if (Modifier.isPublic(m.getModifiers())) {
                actions.add(Character.toUpperCase(m.getName().charAt(0)) + m.getName().substring(1));
            }
        }
        return new LocalService(new UDAServiceType(a.serviceType(), a.version()), new ServiceId(a.serviceId()),
                actions.toArray(new String[0]));
    }
}
