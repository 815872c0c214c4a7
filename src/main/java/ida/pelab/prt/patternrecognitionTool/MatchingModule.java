/*
 * Bottom-up pattern matching for one tree node, with the node's children already annotated.
 * Vertical recognition tries Trivial-level patterns on leaves, array accesses and uninteresting
 * nodes. For other nodes it takes the highest pattern level among the children and tries the
 * patterns above it. A Statement with no usable match gets the "no pattern" instance. Horizontal
 * recognition tries every horizontal pattern on a compound statement with at least two annotated
 * children.
 */
package ida.pelab.prt.patternrecognitionTool;

import cetus.hir.ArrayAccess;
import cetus.hir.CompoundStatement;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.IgnoredNodes;
import ida.pelab.prt.generalfunctions.TraverseFunction;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.pattern.PatternType;
import ida.pelab.prt.patternhandlers.MappedInstanceHandler;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;
import ida.pelab.prt.patternhierarchy.PatternHierarchyGraph;

import java.util.ArrayList;

public class MatchingModule {

	/**
	 * Array accesses count as leaves here, so their subexpressions never drive the choice of
	 * pattern.
	 */
	public void applyVerticalRecognition(Traversable treeNode) {
		if (treeNode instanceof ArrayAccess
				|| !TraverseFunction.hasChildren(treeNode)
				|| IgnoredNodes.isUninteresting(treeNode)) {
			ArrayList<PatternStructure> nextLevelPattern = PatternHierarchyGraph
					.getPatternsByLevel(PatternLevel.Trivial);
			if (nextLevelPattern != null && nextLevelPattern.size() > 0) {
				for (int i = 0; i < nextLevelPattern.size(); i++) {
					PatternStructure patternInLevel = nextLevelPattern.get(i);
					if (StructuralComparison.compare(patternInLevel,
							treeNode, null)) {
						handleDetectedPattern(patternInLevel, treeNode, null);
						// The first match in list order wins, so the graph's ordering decides
						// between overlapping trivial patterns.
						return;
					}
				}
			} 
		} else { // non-leaf nodes
			ArrayList<MatchedInstance> childrensPattern = AnnotatedTree
					.GetChildrensPattern(treeNode);
			// A null list and an empty list differ here. With null, a Statement gets "no pattern".
			// With an empty list, nothing is recorded at all.
			if (childrensPattern != null) {
				if (childrensPattern.size() > 0) {
					// A movable node gets no pattern of its own; its children's patterns are
					// shifted up instead.
					if (IgnoredNodes.isMovable(treeNode)) {
						AnnotatedTree.ShiftPattern(treeNode);
					} else {
						PatternStructure currentLevelPattern = getMaximumChildLevel(childrensPattern);
						ArrayList<PatternStructure> nextLevelPattern = PatternHierarchyGraph
								.getTopLevelPattern(currentLevelPattern);
						if (nextLevelPattern != null
								&& nextLevelPattern.size() > 0) {
							int i;
							for ( i = 0; i < nextLevelPattern.size(); i++) {
								PatternStructure patternInLevel = nextLevelPattern.get(i);
								// Horizontal patterns are skipped here because they are handled by
								// applyHorizontalRecognition.
								if(!patternInLevel.getType().equals(PatternType.Horizontal))
									if (StructuralComparison.compare(patternInLevel,
											treeNode, childrensPattern)) {
										handleDetectedPattern(patternInLevel, treeNode,
												childrensPattern);
										break;
									}
							}
							// i reaches the size only when the loop ran to the end without a
							// break, which means no candidate matched.
							if (i == nextLevelPattern.size() && treeNode instanceof Statement) 
								//usable pattern is not found in this level to match
								handleDetectedPattern(PatternStructure.getNoPatternInstance(), treeNode, null);
						} else if (treeNode instanceof Statement) 
							//no higher-level pattern exists for the children's level
							handleDetectedPattern(PatternStructure.getNoPatternInstance(), treeNode, null);
					}
				}
			} else if (treeNode instanceof Statement)
				handleDetectedPattern(PatternStructure.getNoPatternInstance(),
						treeNode, null);
		}

	}

	public void handleDetectedPattern(PatternStructure detectedPattern,
			Traversable nodeLevel, ArrayList<MatchedInstance> subPatterns) {
		// Each detection gets a new handler, so no state is kept between calls here.
		MappedInstanceHandler instanceHandler = new MappedInstanceHandler();
		instanceHandler.handle(detectedPattern, nodeLevel, subPatterns);
	}

	/**
	 * Returns null for an empty list; callers only reach it with at least one child pattern.
	 */
	public PatternStructure getMaximumChildLevel(
			ArrayList<MatchedInstance> childrenPattern) {
		if (childrenPattern.size() < 1)
			return null;
		PatternStructure result = childrenPattern.get(0).getInstance()
				.getPattern();
		for (int i = 1; i < childrenPattern.size(); i++) {
			PatternStructure nextNode = childrenPattern.get(i).getInstance()
					.getPattern();
			// The comparison is strict, so the earliest child keeps the result among equal levels.
			// For example, with levels of ordinal 1, 3 and 3, the pattern of the second child is
			// returned.
			if (nextNode.getLevel().ordinal() > result.getLevel().ordinal())
				result = nextNode;
		}
		return result;
	}

	/**
	 * Returns true if at least one horizontal pattern matched; the caller repeats the call until
	 * this is false.
	 */
	public boolean applyHorizontalRecognition(Traversable treeNode) {
		boolean anyDetected = false;
		if (!(treeNode instanceof CompoundStatement))
			return false;
		ArrayList<MatchedInstance> childrensPattern = AnnotatedTree
				.GetChildrensPattern(treeNode);
		if (childrensPattern != null && childrensPattern.size() >= 2) {
			ArrayList<PatternStructure> horizontalPatternList = PatternHierarchyGraph
					.getHorizontalList();
			// There is no break, so several horizontal patterns may match in the same pass.
			for (int i = 0; i < horizontalPatternList.size(); i++) {
				PatternStructure hrtPattern = horizontalPatternList.get(i);
				if (StructuralComparison.compareHorizontalStructure(
						hrtPattern, treeNode, childrensPattern))
					anyDetected = true;
			}
			return anyDetected;

		} else {
			return false;
		}
	}

}
