/*
 * Base type for custom constraint objects; its own static compare always reports no match.
 */
package ida.pelab.prt.patternrecognitionTool;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternStructure;

import java.util.ArrayList;

public class IPatternComparable {
	public static boolean compare(PatternStructure pattern,
			Traversable subtreeRoot, ArrayList<MatchedInstance> patternList) {
		return false;
	}

}
