/*
 * Wraps Java reflection for loading classes by name, creating objects, reading public fields and
 * calling public methods. Calls that take an Object array first find parameter types through
 * getMethodInfo, which matches only by name and argument count. They then resolve the exact Method
 * with getMethod and invoke it. Some helpers swallow failures and return null, while others throw.
 */
package com.peldevik.reflex.tools;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflexUtil {
	/**
	 * 通过类别名称获取class
	 */
	public static Class<?> getClass(String paramClassName) {
		Class<?> klass = null;
		if (paramClassName == null)
			return klass;

		try {
			// Any failure, such as ClassNotFoundException, is ignored and leaves the result null.
			klass = Class.forName(paramClassName);
		} catch (Exception ex) {
		}
		return klass;
	}

	/**
	 * 按方法名和参数个数获取方法的参数类型
	 */
	private static Class<?>[] getMethodInfo(String paramClassName, String paramMethodName, int paramNum) {
		Class<?>[] parameterTypes = null;
		// A null name or zero arguments returns null; getMethod then treats the null types as an
		// empty list and looks for a no-argument method.
		if (paramClassName == null || paramMethodName == null || paramNum <= 0)
			return parameterTypes;
		try {
			Class<?> cls = Class.forName(paramClassName);
			Method[] methods = cls.getMethods();
			// getMethods lists public members, including inherited ones, in no fixed order. The
			// first match on both name and count wins, so overloads with equal counts may resolve
			// either way.
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				if (methodName.equals(paramMethodName.trim())) {
					System.out.println("方法名称:" + methodName);
					parameterTypes = methods[i].getParameterTypes();
					if (parameterTypes != null && paramNum == parameterTypes.length)
						return parameterTypes;
				}

			}
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		// Null when no public method matches both the name and the count.
		return null;
	}

	/**
	 * 按方法名和参数个数获取方法的参数类型
	 */
	private static Class<?>[] getMethodInfo(Class<?> paramClass, String paramMethodName, int paramNum) {
		Class<?>[] parameterTypes = null;
		if (paramClass == null || paramMethodName == null || paramNum <= 0)
			return parameterTypes;
		try {
			Method[] methods = paramClass.getMethods();
			for (Method method : methods) {
				String methodName = method.getName();
				if (methodName.equals(paramMethodName.trim())) {
					System.out.println("方法名称:" + methodName);
					parameterTypes = method.getParameterTypes();
					if (parameterTypes != null && paramNum == parameterTypes.length)
						return parameterTypes;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static Object newInstance(String paramClassName) throws Exception {
		if (paramClassName == null)
			return null;
		Class<?> cls = Class.forName(paramClassName);
		// Only a public constructor with no parameters is accepted.
		Constructor<?> cons = cls.getConstructor(new Class[] {});
		return cons.newInstance();
	}

	public static Object newInstance(String paramClassName, Object args[]) throws Exception {
		if (paramClassName == null)
			return null;
		Class<?> cls = Class.forName(paramClassName);
		// Each argument's runtime class is used exactly, so the constructor must declare those
		// classes; a null element throws NullPointerException.
		Class<?> argsClass[] = new Class[args.length];
		for (int i = 0, j = args.length; i < j; i++) {
			argsClass[i] = args[i].getClass();
		}
		Constructor<?> cons = cls.getConstructor(argsClass);
		return cons.newInstance(args);
	}

	/**
	 * An instance method, so a ReflexUtil object is needed to call it; getField sees only public
	 * fields, inherited ones included.
	 */
	public Object getStaticProperty(String paramClassName, String propertyName) throws Exception {
		if (paramClassName == null)
			return null;
		Class<?> ownerClass = Class.forName(paramClassName);
		Field field = ownerClass.getField(propertyName);
		// For a static field the object argument is ignored, so passing the Class works.
		Object property = field.get(ownerClass);
		return property;
	}

	public Object getProperty(Object owner, String propertyName) throws Exception {
		Class<?> ownerClass = owner.getClass();
		Field field = ownerClass.getField(propertyName);
		Object property = field.get(owner);
		return property;
	}

	public static Object doClassStaticMethod(String paramClassName, String paramMethodName, Object[] args) {
		Object result = null;
		try {
			Class<?> cls = Class.forName(paramClassName);
			if (cls != null) {
				// A null result from getMethodInfo makes getMethod look for a no-argument method.
				// Every exception, including one thrown by the invoked method, ends in a null
				// result.
				Class<?>[] argsClass = getMethodInfo(paramClassName, paramMethodName, args.length);
				
				result = cls.getMethod(paramMethodName, argsClass).invoke(null, args);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static Object invokeStaticMethod(String paramClassName, String paramMethodName, Object[] args)
			throws Exception {
		// Same lookup as doClassStaticMethod, but exceptions reach the caller.
		Class<?> ownerClass = Class.forName(paramClassName);
		Class<?>[] argsClass = getMethodInfo(paramClassName, paramMethodName, args.length);
		return ownerClass.getMethod(paramMethodName, argsClass).invoke(null, args);
	}

	public static Object invokeMethod(Object owner, String methodName) throws Exception {
		Class<?> ownerClass = owner.getClass();
		// A null parameter array is read as no parameters, so this finds and calls a public
		// no-argument method.
		Method method = ownerClass.getMethod(methodName, null);
		return method.invoke(owner, null);
	}

	public static Object invokeMethod(Object owner, String methodName, Class<?> parameterType, Object arg) throws Exception {
		Class<?> ownerClass = owner.getClass();
		Method method = ownerClass.getMethod(methodName, parameterType);
		return method.invoke(owner, arg);
	}

	/**
	 * 按参数个数匹配同名的公共方法并调用
	 */
	public static Object invokeMethod(Object owner, String paramMethodName, Object args[]) throws Exception {
		Class<?> ownerClass = owner.getClass();
		// For example, three args for setActivityResult select the public setActivityResult with
		// three parameters. An exception thrown inside the target comes back wrapped in
		// InvocationTargetException.
		Class<?>[] argsClass = getMethodInfo(owner.getClass(), paramMethodName, args.length);
		Method method = ownerClass.getMethod(paramMethodName, argsClass);
		return method.invoke(owner, args);
	}

	public static boolean isInstance(Object obj, Class<?> cls) {
		// False for a null obj.
		return cls.isInstance(obj);
	}

}
