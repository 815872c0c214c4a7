package ida.pelab.prt.patternhandlers;

import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import ida.pelab.prt.analysis.RecognitionAnalysis;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternInstance;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;

import java.util.ArrayList;

public class MappedInstanceHandler {
	
	/*
	 * Handle non-interfere patterns. This method create a MatchedInstance of 
	 * the matching instance position. Then it add it to the tree pattern. 
	 * Also It updates analysis resource according to this new matched 
	 * instance.
	 */
	public void handle(PatternStructure detectedPattern, Traversable treeNode, ArrayList<MatchedInstance> subPatterns) {
		// Nodes without a parent are skipped, since the pattern is recorded on the parent's list.
		if(treeNode.getParent() != null){
			// The instance is built before the prunable check, so it is discarded for loop-header
			// nodes.
			PatternInstance instance = PatternInstance.ToPatternInstance(treeNode, detectedPattern, subPatterns);
			MatchedInstance newPatternRelation = new MatchedInstance(instance, treeNode);
			//If the statement is not in loop header
			if(!AnnotatedTree.isPrunable(treeNode)){
				//Parent of a statement is a compound statement.
				//that's why we add parent of a statement not statement itself.
				AnnotatedTree.AddDetectedPattern(newPatternRelation, treeNode.getParent());
				// Analysis info is updated only when the pattern was actually recorded.
				RecognitionAnalysis.updateAnalysisInfo(treeNode, detectedPattern);
			}
		}
	}
	
	/*
	 * Handle horizontal patterns. This method create an expression statement
	 * and inserts it into the tree node(compound statement) after the last
	 * sub-pattern. Then It creates a MatchedInstance for this new expression
	 * statement and records it for the tree node. Finally the sub-patterns'
	 * records and their statements are removed from the tree node.
	 */
	public static boolean handleHorizontal(PatternStructure detectedPattern, Traversable treeNode, ArrayList<MatchedInstance> subPatterns){
		// Precondition: subPatterns is non-empty and ordered, because its last element decides
		// where the new statement goes.
		PatternInstance instance = PatternInstance.ToPatternInstance(treeNode, detectedPattern, subPatterns);
		ExpressionStatement newStatement = new ExpressionStatement(new Expression() { });
		// A sub-pattern may point at an expression, so it is lifted to its enclosing statement to
		// find its index among treeNode's children.
		Traversable targetNode = findParent(subPatterns.get(subPatterns.size() - 1).getTreeNodeReference());
		int lastNodeIndex = treeNode.getChildren().indexOf(targetNode);
		if(lastNodeIndex > -1){
			// Inserting after the last sub-pattern, before any removal, keeps the index valid. For
			// example, with sub-patterns at indices 2..4, the new statement goes to index 5.
			treeNode.getChildren().add(lastNodeIndex + 1, newStatement);
			// The parent must be set before the record is added below, because the record is
			// keyed on newStatement.getParent().
			newStatement.setParent(treeNode);
			
			MatchedInstance newPatternRelation = new MatchedInstance(instance, newStatement);
			AnnotatedTree.AddDetectedPattern(newPatternRelation, newStatement.getParent());
			for(int i = 0; i < subPatterns.size(); i++)
			{
				// Each sub-pattern's record and its statement are removed. remove(Object) drops
				// the first matching child only.
				AnnotatedTree.deleteChildrenPattern(newStatement.getParent(), subPatterns.get(i).getTreeNodeReference());
				targetNode = findParent(subPatterns.get(i).getTreeNodeReference());
				treeNode.getChildren().remove(targetNode);
			}
			return true;
		}
		// The last sub-pattern's statement is not a direct child of treeNode, so the tree and
		// records are left unchanged.
		return false;
	}
	
	/**
	 * Climbs only one level, from an expression to its direct parent. Statements are returned as
	 * they are.
	 */
	private static Traversable findParent(Traversable node){
		if(!(node instanceof Statement)){
			return node.getParent();
		}
		return node;
	}
}
