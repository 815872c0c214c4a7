package ida.pelab.prt.annotation;

import cetus.hir.Annotation;
import cetus.hir.DepthFirstIterator;
import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.PragmaAnnotation;
import cetus.hir.Statement;
import cetus.hir.TranslationUnit;
import cetus.hir.Traversable;

import java.io.PrintWriter;
import java.lang.reflect.Method;

/**
 * General functions for printing annotated statement (or expression) in the
 * annotated AST<br>
 * <br>
 * This class providing source method used for printing the detected patterns.
 * This set of methods provide straight forward print operation for handling
 * detected pattern in the tree.<br>
 * <br>
 * This class used for selective traverse.
 * 
 */
public class PrintingMethods {
	
	/**
	 * Built in function, skip print Syntax tree for statement t to the generic
	 * string stream o<br>
	 * 
	 * This function is used to overload print the detected pattern in the
	 * source. However, highlight function for avoiding printing the detected
	 * pattern by its main statements.
	 * 
	 * @param t
	 *          the statement to print.
	 * @param o
	 *          the stream to print the statement on.
	 */
	public static void skipPrinting(Statement t, PrintWriter o) {
	};

	/**
	 * Built in function, skip print Syntax tree for statement t to the generic
	 * string stream o<br>
	 * 
	 * Function to overload print the detected pattern in the source. However,
	 * avoiding printing the detected pattern by its main statement.
	 * 
	 * @param t
	 *          the statement to print.
	 * @param o
	 *          the stream to print the statement on.
	 */
	public static void skipPrinting(ExpressionStatement t, PrintWriter o) {
	};

	/**
	 * Built in function, skip print Syntax tree for Expression t to the generic
	 * string stream o<br>
	 * 
	 * Function to overload print the detected pattern in the source. However,
	 * avoiding printing the detected pattern by its main expression.
	 * 
	 * @param t
	 *          the Expression to print.
	 * @param o
	 *          the stream to print the Expression on.
	 */
	public static void skipPrinting(Expression t, PrintWriter o) {
	};

	/**
	 * Get Reference to skipPrinting method with the given parameter type
	 * @param type Class type used for searching the appropriate method.
	 * @return Method reference to skipping method with the specified type
	 */
	public static Method getSkipPrintMethod(final Class<?> type){
		// Class.getMethod matches parameter types exactly. Only Statement, ExpressionStatement and
		// Expression find a skipPrinting overload; any other class, a subclass included, ends in
		// InternalError.
		try {
			// The order must follow the signature: node type first, PrintWriter second.
			final Class<?>[] params = new Class<?>[2];
			params[0] = type;
			params[1] = PrintWriter.class;

			return PrintingMethods.class.getMethod(
			    "skipPrinting", params);
		} catch (final NoSuchMethodException e) {
			throw new InternalError();
		}
	}
	/**
	 * Built in function, print only the detected patterns of translation unit t to the generic
	 * string stream o<br>
	 * 
	 * Function to overload print the translation unit: each annotation that the code tool
	 * attached to a statement is printed on its own line(s), in source order, and no code.
	 * 
	 * @param t
	 *          the translation unit to print.
	 * @param o
	 *          the stream to print the detected patterns on.
	 */
	public static void printDetectedPatterns(TranslationUnit t, PrintWriter o) {
		DepthFirstIterator<Traversable> iterator = new DepthFirstIterator<Traversable>(t);
		while (iterator.hasNext()) {
			Traversable node = iterator.next();
			if (node instanceof Statement)
				for (Annotation annotation : ((Statement) node).getAnnotations())
					// pragma lines belong to the source, not to the detected patterns
					if (!(annotation instanceof PragmaAnnotation))
						o.println(annotation);
		}
	}

	/**
	 * Reflective lookup of printDetectedPatterns(TranslationUnit, PrintWriter) on this class. A
	 * failed lookup is rethrown as InternalError.
	 */
	public static Method getPrintDetectedPattern() {
		final Class<?>[] params = new Class<?>[2];
		try {
			params[0] = TranslationUnit.class;
			params[1] = PrintWriter.class;
			return PrintingMethods.class.getMethod(
			    "printDetectedPatterns", params);
		} catch (final NoSuchMethodException e) {
			throw new InternalError();
		}
	}
}
