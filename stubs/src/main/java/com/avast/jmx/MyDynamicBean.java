// Small replacement written for this project: exposes an object's @JMXProperty members and @JMXOperation methods as an MBean.
package com.avast.jmx;

import java.lang.management.ManagementFactory;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Attributes are read-only; an atomic number or flag is read as its value and a collection as an array of strings.
 * The MBean is named "package:type=SimpleClassName"; registering another object of the class replaces the earlier one.
 */
public class MyDynamicBean implements DynamicMBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(MyDynamicBean.class);

    private final Object target;
    private final Map<String, AccessibleObject> attributes = new LinkedHashMap<>();
    private final List<Method> operations = new ArrayList<>();

    public MyDynamicBean(Object target) {
        this.target = target;
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JMXProperty.class) && !attributes.containsKey(field.getName())) {
                    field.setAccessible(true);
                    attributes.put(field.getName(), field);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(JMXProperty.class) && method.getParameterCount() == 0) {
                    String name = method.getName().startsWith("get") && method.getName().length() > 3
                            ? method.getName().substring(3) : method.getName();
                    if (!attributes.containsKey(name)) {
                        method.setAccessible(true);
                        attributes.put(name, method);
                    }
                }
                if (method.isAnnotationPresent(JMXOperation.class)) {
                    method.setAccessible(true);
                    operations.add(method);
                }
            }
        }
    }

    /**
     * Registers the object with the platform MBean server; failures are logged, never thrown.
     */
    public static void exposeAndRegisterSilently(Object target) {
        try {
            MBeanServer server = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(target.getClass().getPackage().getName() + ":type=" + target.getClass().getSimpleName());
            if (server.isRegistered(name)) {
                server.unregisterMBean(name);
            }
            server.registerMBean(new MyDynamicBean(target), name);
        } catch (Exception | LinkageError e) {
            LOGGER.warn("Cannot register {} with JMX: {}", target.getClass().getName(), e.toString());
        }
    }

    /**
     * True when the class has a member that this bean exposes.
     */
    public static boolean hasJmxMembers(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(JMXProperty.class)) {
                    return true;
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(JMXProperty.class) || method.isAnnotationPresent(JMXOperation.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException, ReflectionException {
        AccessibleObject member = attributes.get(attribute);
        if (member == null) {
            throw new AttributeNotFoundException(attribute);
        }
        try {
            Object value = member instanceof Field ? ((Field) member).get(target) : ((Method) member).invoke(target);
            return exposed(value);
        } catch (InvocationTargetException e) {
            throw new MBeanException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
        } catch (IllegalAccessException e) {
            throw new ReflectionException(e);
        }
    }

    private static Object exposed(Object value) {
        if (value instanceof AtomicLong) {
            return ((AtomicLong) value).get();
        }
        if (value instanceof AtomicInteger) {
            return ((AtomicInteger) value).get();
        }
        if (value instanceof AtomicBoolean) {
            return ((AtomicBoolean) value).get();
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(String::valueOf).toArray(String[]::new);
        }
        return value;
    }

    @Override
    public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
        throw new AttributeNotFoundException("Attribute " + attribute.getName() + " is read-only");
    }

    @Override
    public AttributeList getAttributes(String[] names) {
        AttributeList list = new AttributeList();
        for (String name : names) {
            try {
                list.add(new Attribute(name, getAttribute(name)));
            } catch (Exception e) {
                LOGGER.debug("Cannot read attribute {}", name, e);
            }
        }
        return list;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes) {
        return new AttributeList();
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException, ReflectionException {
        Object[] args = params == null ? new Object[0] : params;
        for (Method method : operations) {
            if (method.getName().equals(actionName) && method.getParameterCount() == args.length
                    && (signature == null || Arrays.equals(signature, signatureOf(method)))) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw new MBeanException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (IllegalAccessException e) {
                    throw new ReflectionException(e);
                }
            }
        }
        throw new ReflectionException(new NoSuchMethodException(actionName));
    }

    private static String[] signatureOf(Method method) {
        return Arrays.stream(method.getParameterTypes()).map(Class::getName).toArray(String[]::new);
    }

    @Override
    public MBeanInfo getMBeanInfo() {
        List<MBeanAttributeInfo> attributeInfos = new ArrayList<>();
        for (Map.Entry<String, AccessibleObject> entry : attributes.entrySet()) {
            Class<?> type = entry.getValue() instanceof Field ? ((Field) entry.getValue()).getType()
                    : ((Method) entry.getValue()).getReturnType();
            attributeInfos.add(new MBeanAttributeInfo(entry.getKey(), exposedType(type).getName(), entry.getKey(), true, false, false));
        }
        List<MBeanOperationInfo> operationInfos = new ArrayList<>();
        for (Method method : operations) {
            MBeanParameterInfo[] parameters = new MBeanParameterInfo[method.getParameterCount()];
            for (int i = 0; i < parameters.length; i++) {
                parameters[i] = new MBeanParameterInfo("p" + i, method.getParameterTypes()[i].getName(), "");
            }
            operationInfos.add(new MBeanOperationInfo(method.getName(), method.getName(), parameters,
                    method.getReturnType().getName(), MBeanOperationInfo.ACTION));
        }
        return new MBeanInfo(target.getClass().getName(), "Exposed by MyDynamicBean",
                attributeInfos.toArray(new MBeanAttributeInfo[0]), null,
                operationInfos.toArray(new MBeanOperationInfo[0]), null);
    }

    private static Class<?> exposedType(Class<?> type) {
        if (type == AtomicLong.class) {
            return Long.class;
        }
        if (type == AtomicInteger.class) {
            return Integer.class;
        }
        if (type == AtomicBoolean.class) {
            return Boolean.class;
        }
        if (Collection.class.isAssignableFrom(type)) {
            return String[].class;
        }
        return type;
    }
}
