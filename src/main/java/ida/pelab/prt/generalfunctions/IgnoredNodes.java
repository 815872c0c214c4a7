package ida.pelab.prt.generalfunctions;

import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Classifies AST nodes by the simple class name that StringFunctions.getPatternName returns.
 */
public class IgnoredNodes {

	/**
	 * A List of uninteresting node- types, i.e. AST constructs that cannot be
	 * parallelized and which should thus be excluded from analysis.
	 */
	private static ArrayList<String> uninterestingTypes=new ArrayList<String>();
	/**
	 * A list of node types that should be considered when analysing a pragma
	 * but should not be parallelized.
	 */
	private static ArrayList<String> skippedTypes=new ArrayList<String>();
	
	/**
	 * initiates the skippedtype list and uninterestingtype list
	 */
	private static void loadTypes() {
		 
		 // Entries must equal the simple class names of cetus.hir types exactly, or they never
		 // match.
		 String wordList[] = {
				//core language constructs that are not pattern-matched
				 "AnnotationDeclaration",
				 "ClassDeclaration",
				 "Enumeration",
				 "LinkageSpecification",
				 "Namespace",
				 "NamespaceAlias",
				 "PreAnnotation",
				 "TemplateDeclaration",
				 "UsingDeclaration",
				 //other ignored types
				 "AnnotationStatement",
				 "DeclarationStatement"
		 };

		 	// Both lists are filled in one call. Whichever check runs first loads both, so the
		 	// other check's isEmpty guard then skips reloading.
		 	uninterestingTypes.addAll(Arrays.asList(wordList));
			skippedTypes.add("ExpressionStatement");
			skippedTypes.add("CompoundStatement");
	}
	
	/**
	 * Checks to see whether a particular statement type is interesting for
	 * pattern matching.
	 * @param treeNode The node to analyse.
	 * @return true, if it is not interesting; false otherwise.
	 */
	public static boolean isUninteresting(Traversable treeNode){
		//perform a lazy initalization of the uninteresting types list
		if (uninterestingTypes.isEmpty()){
			loadTypes();
		}

		return uninterestingTypes.contains(StringFunctions.getPatternName(treeNode));

	}
	
	/**
	 * Checks to see whether a particular statement type is considered when
	 * processing the input file, but should not be added to the output.
	 * @param treeNode The node to analyse.
	 * @return true, if it is one of the skipped types; false otherwise.
	 */
	public static boolean isMovable(Traversable treeNode){
		//perform a lazy initalization of the skipped types list
		if (skippedTypes.isEmpty()){
			loadTypes();
		}

		return skippedTypes.contains(StringFunctions.getPatternName(treeNode));

	}//eof isMovable
	/**
	 * This function return true if it is possible to simplify the expression 
	 * @return true if the node is a unary expression; false otherwise
	 */
	public boolean isSimplifiable(Traversable treeNode)
	{
		// Unlike the other methods this is an instance method. Any unary expression counts,
		// whatever its operator.
		if (treeNode instanceof UnaryExpression)
		{
			
			return true;
			
		}
		else return false;
	}

}
