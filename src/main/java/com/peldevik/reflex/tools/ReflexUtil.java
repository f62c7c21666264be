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
			// Any failure, such as the class being absent, yields null instead of throwing, which
			// lets callers probe for optional SDKs.
			klass = Class.forName(paramClassName);
		} catch (Exception ex) {
		}
		return klass;
	}

	/**
	 * 按方法名和参数个数获取方法的参数类型
	 */
	private static Class<?>[] getMethodInfo(String paramClassName, String paranMethodName, int paramNum) {
		Class<?>[] Ccls = null;
		if (paramClassName == null || paranMethodName == null || paramNum <= 0)
			return Ccls;
		try {
			Class<?> cls = Class.forName(paramClassName);
			Method[] mr = cls.getMethods();
			for (int i = 0; i < mr.length; i++) {
				String methodName = mr[i].getName();
				// Same name-and-count matching as the Class overload below.
				if (methodName.equals(paranMethodName.trim())) {
					System.out.println("方法名称:" + methodName);
					Ccls = mr[i].getParameterTypes();
					if (Ccls != null && paramNum == Ccls.length)
						return Ccls;
				}

			}
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 按方法名和参数个数获取方法的参数类型
	 */
	private static Class<?>[] getMethodInfo(Class<?> paramClass, String paranMethodName, int paramNum) {
		Class<?>[] Ccls = null;
		if (paramClass == null || paranMethodName == null || paramNum <= 0)
			return Ccls;
		try {
			Method[] mr = paramClass.getMethods();
			for (Method method : mr) {
				String methodName = method.getName();
				// Only the trimmed name and the parameter count are compared. getMethods has no
				// defined order, so among same-count overloads the pick is arbitrary. A count of
				// zero or no match returns null.
				if (methodName.equals(paranMethodName.trim())) {
					System.out.println("方法名称:" + methodName);
					Ccls = method.getParameterTypes();
					if (Ccls != null && paramNum == Ccls.length)
						return Ccls;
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
		Class<?> newoneClass = Class.forName(paramClassName);
		// Requires a public no-argument constructor.
		Constructor<?> cons = newoneClass.getConstructor(new Class[] {});
		return cons.newInstance();
	}

	public static Object newInstance(String paramClassName, Object args[]) throws Exception {
		if (paramClassName == null)
			return null;
		Class<?> newoneClass = Class.forName(paramClassName);
		Class<?> argsClass[] = new Class[args.length];
		for (int i = 0, j = args.length; i < j; i++) {
			// Constructor parameter types must equal these runtime classes exactly. A primitive
			// parameter never matches, and a null argument throws here.
			argsClass[i] = args[i].getClass();
		}
		Constructor<?> cons = newoneClass.getConstructor(argsClass);
		return cons.newInstance(args);
	}

	public Object getStaticProperty(String paramClassName, String propertyName) throws Exception {
		if (paramClassName == null)
			return null;
		Class<?> ownerClass = Class.forName(paramClassName);
		Field field = ownerClass.getField(propertyName);
		// For a static field the object passed to get is ignored.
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
			Class<?> clzz = Class.forName(paramClassName);
			if (clzz != null) {
				Class[] cs = new Class[args.length];
				Class<?>[] argsClass = getMethodInfo(paramClassName, paramMethodName, args.length);
				
				// Any failure, including no matching method, returns null rather than throwing.
				result = clzz.getMethod(paramMethodName, argsClass).invoke(null, args);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static Object invokeStaticMethod(String paramClassName, String paramMethodName, Object[] args)
			throws Exception {
		Class<?> ownerClass = Class.forName(paramClassName);
		Class[] cs = new Class[args.length];
		Class<?>[] argsClass = getMethodInfo(paramClassName, paramMethodName, args.length);
		return ownerClass.getMethod(paramMethodName, argsClass).invoke(null, args);
	}

	public static Object invokeMethod(Object owner, String methodName) throws Exception {
		Class<?> ownerClass = owner.getClass();
		// A null parameter-type array is treated as no parameters.
		Method method = ownerClass.getMethod(methodName, null);
		return method.invoke(owner, null);
	}

	public static Object invokeMethod(Object owner, String methodName, Class<?> perm, Object args) throws Exception {
		Class<?> ownerClass = owner.getClass();
		Method method = ownerClass.getMethod(methodName, perm);
		return method.invoke(owner, args);
	}

	/**
	 * 按参数个数匹配同名的公共方法并调用
	 */
	public static Object invokeMethod(Object owner, String paramMethodName, Object args[]) throws Exception {
		Class<?> ownerClass = owner.getClass();
		Class[] cs = new Class[args.length];
		Class<?>[] argsClass = getMethodInfo(owner.getClass(), paramMethodName, args.length);
		// With no match, argsClass is null and getMethod looks for a no-argument method.
		Method method = ownerClass.getMethod(paramMethodName, argsClass);
		return method.invoke(owner, args);
	}

	public static boolean isInstance(Object obj, Class<?> cls) {
		return cls.isInstance(obj);
	}

}
