/*
 * Runs a user-supplied constraint check for one pattern through reflection. Each pattern's check
 * is a public method on the registered object's class, named after the pattern with "Compare"
 * appended. A pattern named Foo is checked by FooCompare(PatternStructure, Traversable,
 * ArrayList).
 */
package ida.pelab.prt.patternrecognitionTool;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternStructure;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AuxiliaryRecognitionModule {

	/**
	 * Shared by all callers; while it is null, compare reports no match for every pattern.
	 */
	private static IPatternComparable customUserConstraint;

	public static void setCustomUserConstraint(
			IPatternComparable customUserConstraint) {
		AuxiliaryRecognitionModule.customUserConstraint = customUserConstraint;
	}

	public static boolean compare(PatternStructure pattern,
			Traversable subtreeRoot, ArrayList<MatchedInstance> patternList) {
		if (customUserConstraint == null)
			return false;
		try {
			Class<?> auxiliaryClass = customUserConstraint.getClass();
			Class<?>[] parameterTypes = new Class[] { PatternStructure.class,
					Traversable.class, ArrayList.class };
			// The lookup uses the runtime class of the registered object, so subclasses of
			// IPatternComparable can add their own public check methods.
			Method compareMethod = auxiliaryClass.getMethod(pattern.getName()
					+ "Compare", parameterTypes);
			Object[] arguments = new Object[] { pattern, subtreeRoot,
					patternList };
			// The check runs on a fresh instance made with the no-argument constructor, not on the
			// registered object itself.
			Object classObject = auxiliaryClass.newInstance();
			return (Boolean) compareMethod.invoke(classObject, arguments);
		} catch (Exception e) {
			System.err.println("Can not find/load the custom constraint"
					+ " checking method for the " + "\"" + pattern.getName()
					+ "\"" + " pattern");
			return false;
		}
	}
}
