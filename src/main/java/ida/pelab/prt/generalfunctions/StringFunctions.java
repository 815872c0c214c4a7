package ida.pelab.prt.generalfunctions;

import cetus.hir.Traversable;

/**
 * 
 * A set of general functions involving string parsing/analysis.
 * 
 */
public class StringFunctions {

	/**
	 * Given an input node of Cetus' abstract-syntax tree, the function processes
	 * and returns a string portion of its type indicating what IR construct the 
	 * node represents.
	 * @param node The node to be examined. This is excepted to be an eligible IR construct
	 * (e.g. Transformation Results, ForLoop etc.)
	 * @return A string containing the name of the IR construct.
	 */
	public static String getPatternName(Traversable node){
		
		String currentName;

		// Class.toString gives "class " plus the qualified name, e.g. "class cetus.hir.ForLoop".
		// Cutting 16 characters leaves "ForLoop", so only classes directly in cetus.hir give a
		// clean name.
		currentName = node.getClass().toString();
		
		//skips the "class cetus.hir." prefix
		int namepoint = 16;
		
		return currentName.substring(namepoint).trim();
		
	}//eof getPatternName
}
