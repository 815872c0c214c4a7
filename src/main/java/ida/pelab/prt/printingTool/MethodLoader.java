package ida.pelab.prt.printingTool;

import java.lang.reflect.Method;

/**
 * Loads a class by name, creates an instance and calls one public method on it.
 */
public class MethodLoader {
	/**
	 *  using this static method,it can invoke the method of each sub class
	 * @param className :the class we want to invoke its method
	 * @param methodName :the method we want to invoke its name
	 * @param paramtype :the parameter type of the method we want to invoke its type
	 * @param parameters :the parameters of the method we want to invoke its value
	 * @return :the return value of method
	 */
	public static Object invokeFunction(String className,
			String methodName, Class<?>[] paramtype, Object[] parameters)
	{
		Object nodeObject;
		try {
			Class<?> patternCompareClass = Class.forName(className); //load the new class
			Method method = patternCompareClass.getMethod(methodName, paramtype); // find the method which we want to invoke it by its name

			// Needs an accessible no-argument constructor; each call works on a fresh instance, so
			// no state carries over between calls.
			nodeObject = patternCompareClass.newInstance(); // creat an object from that class , then we can access methods of that class
			return method.invoke(nodeObject, parameters); // invoke the special method of a specific class
		}
		catch(Exception e)
		{
			// Any failure, including an exception thrown by the invoked method, is only printed,
			// and null is returned.
			e.printStackTrace();
		}
		return null;	
	}
}
