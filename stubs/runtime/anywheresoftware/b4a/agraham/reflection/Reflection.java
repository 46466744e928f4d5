// Stand-in for the B4A Reflection library: objects made and methods run through java.lang.reflect.
package anywheresoftware.b4a.agraham.reflection;

import java.lang.reflect.InvocationTargetException;

public class Reflection {
	public Object Target;

	private static Class<?>[] classes(String[] types) throws ClassNotFoundException {
		Class<?>[] c = new Class<?>[types.length];
		for (int i = 0; i < types.length; i++)
			c[i] = Class.forName(types[i]);
		return c;
	}

	/** A new object of the class, made by its constructor that takes the given types. */
	public Object CreateObject2(String className, Object[] args, String[] types) throws Exception {
		try {
			return Class.forName(className).getConstructor(classes(types)).newInstance(args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	/** Runs the method of Target that takes the given types. */
	public Object RunMethod4(String method, Object[] args, String[] types) throws Exception {
		try {
			return Target.getClass().getMethod(method, classes(types)).invoke(Target, args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}
}
