/*
 * Walks the tree in post-order, so every node is matched after all its children. Each child is
 * first rewritten by simplifyNegativeOperator. A node with children then gets horizontal matching
 * repeatedly until a pass finds nothing. Vertical matching follows on every valid node.
 */
package ida.pelab.prt.patternrecognitionTool;

import cetus.hir.NullStatement;
import cetus.hir.Traversable;

import ida.pelab.prt.analysis.RecognitionAnalysis;
import ida.pelab.prt.generalfunctions.IgnoredNodes;
import ida.pelab.prt.generalfunctions.TraverseFunction;
import ida.pelab.prt.transformation.ExpressionTransformation;

public class RecognitionAlgorithm {

	public static void traverse(Traversable node) {
		try {
			MatchingModule patternMatcher = new MatchingModule();
			if (isInvalid(node))
				return;
			if (TraverseFunction.hasChildren(node)) {
				// Children of uninteresting nodes are not visited, but the node itself is still
				// matched.
				if (!IgnoredNodes.isUninteresting(node)) {
					for (int i = 0; i < node.getChildren().size(); i++)
						traverse(ExpressionTransformation.simplifyNegativeOperator(node.getChildren().get(i)));
				}
				RecognitionAnalysis.updateNodeInfo(node);
				while (patternMatcher.applyHorizontalRecognition(node));
			}
			patternMatcher.applyVerticalRecognition(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null node or a NullStatement is treated as invalid.
	 */
	private static boolean isInvalid(Traversable node) {
		return !(node != null && !(node instanceof NullStatement));
	}

}
