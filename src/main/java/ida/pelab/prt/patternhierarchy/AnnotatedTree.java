package ida.pelab.prt.patternhierarchy;

import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.ForLoop;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import ida.pelab.prt.analysis.RecognitionAnalysis;
import ida.pelab.prt.generalfunctions.LoopFunctions;
import ida.pelab.prt.pattern.MatchedInstance;

import java.util.ArrayList;
import java.util.Hashtable;

//Data structure that uses to hold pattern candidates belongs to statements.
//Hashtable keys identify the tree nodes and the lists hold the candidates.
public class AnnotatedTree {

	// <identity hash of the tree node><MatchedPatternsList>
	private final static Hashtable<Integer, ArrayList<MatchedInstance>> irTreePattern = new Hashtable<Integer, ArrayList<MatchedInstance>>();
	// This arrayList addresses statements which are candidate for Non_Pattern
	// replacement process
	private static ArrayList<Statement> nonDetectedExpressions = new ArrayList<Statement>();

	/*
	 * get all the children(and children's position) pattern of a tree node.
	 */
	public static ArrayList<MatchedInstance> GetChildrensPattern(Traversable parentNode) {
		// Try to see in HashTable if it has a record for this node
		if (irTreePattern.containsKey(System.identityHashCode(parentNode))) {
			// Returns the live list. Changes made by callers affect the stored records.
			return irTreePattern.get(System.identityHashCode(parentNode));
		}

		// Null, not an empty list, when the node has no record.
		return null;
	}

	/*
	 * get all the children(and children's position) pattern of a tree node.
	 */
	public static ArrayList<MatchedInstance> GetNodesPattern(Traversable currentNode) {
		// Try to see in HashTable if it has a record for this node
		if (irTreePattern.containsKey(System.identityHashCode(currentNode))) {
			return irTreePattern.get(System.identityHashCode(currentNode));
		}

		return null;
	}

	/*
	 * Add the newly detected pattern instance candidate to the list of
	 * existed ones. If it has an entry in HashTable, it will add the new
	 * pattern to the end of the list and if there is no record for this
	 * pattern, it first create a list in HashTable and then adds this pattern
	 * to the newly created list.
	 */
	public static void AddDetectedPattern(MatchedInstance newPattern, Traversable parentNode) {
		// Do not add to prunable ones
		if (isPrunable(newPattern.getTreeNodeReference(), parentNode))
			return;

		// Keys are identity hashes, so only the same node object finds its list. An equal but
		// distinct node gets its own entry.
		if (irTreePattern.containsKey(System.identityHashCode(parentNode))) {
			//get the list of parentNode children pattern
			ArrayList<MatchedInstance> tmpPatternList = irTreePattern.get(System.identityHashCode(parentNode));
			//add the new pattern detection
			tmpPatternList.add(newPattern);
		} else {
			//create the list of parentNode children pattern
			ArrayList<MatchedInstance> tmpPatternList = new ArrayList<MatchedInstance>();
			//add the new pattern detection
			tmpPatternList.add(newPattern);
			irTreePattern.put(System.identityHashCode(parentNode), tmpPatternList);
		}

		// Every No_Pattern record must refer to a Statement, or the cast fails. Duplicates are not
		// filtered here or on the list.
		if (newPattern.getInstance().getPattern().getName().equals("No_Pattern")) {
			nonDetectedExpressions.add((Statement) newPattern.getTreeNodeReference());
		}
	}


	/*
	 * Add the newly detected pattern instance candidate to the list of
	 * existed ones. If it has an entry in HashTable, it will add the new
	 * pattern to the beginning of the list and if there is no record for this
	 * pattern, it first create a list in HashTable and then adds this pattern
	 * to the newly created list.
	 */
	public static void addDetectedPatternAtFirst(MatchedInstance newPattern, Traversable parentNode) {
		// Do not add to prunable ones
		if (isPrunable(newPattern.getTreeNodeReference(), parentNode))
			return;

		if (irTreePattern.containsKey(System.identityHashCode(parentNode))) {
			ArrayList<MatchedInstance> tmpPatternList = irTreePattern.get(System.identityHashCode(parentNode));
			// The pattern is put at the front, so it is seen before candidates added earlier.
			tmpPatternList.add(0, newPattern);
		} else {
			ArrayList<MatchedInstance> tmpPatternList = new ArrayList<MatchedInstance>();
			tmpPatternList.add(newPattern);
			irTreePattern.put(System.identityHashCode(parentNode), tmpPatternList);
		}

		if (newPattern.getInstance().getPattern().getName().equals("No_Pattern")) {
			nonDetectedExpressions.add((Statement) newPattern.getTreeNodeReference());
		}
	}

	/*
	 * Used when there is an update on an statement. Moves the patterns
	 * recorded for sourceNode to the parent of sourceNode.
	 */
	public static void ShiftPattern(Traversable sourceNode) {
		// First get the list belongs to the sourceNode
		if (irTreePattern.containsKey(System.identityHashCode(sourceNode))) {
			// The source entry is removed even when the node is prunable, so its patterns are
			// dropped instead of moved.
			ArrayList<MatchedInstance> tmpPatternList = irTreePattern.get(System.identityHashCode(sourceNode));
			// delete tmpObject from Hashtables.
			irTreePattern.remove(System.identityHashCode(sourceNode));
			// Insert each pattern in newly inserted Hash Value:
			if (!isPrunable(sourceNode)) // do it if it is not prunable
				for (int i = 0; i < tmpPatternList.size(); i++) {
					// Each pattern is checked against the new parent, because it may now sit in
					// that parent's loop header.
					if (!isFalselyDetected(tmpPatternList.get(i), sourceNode.getParent())) {
						AddDetectedPattern(tmpPatternList.get(i), sourceNode.getParent());
						// Called once per moved pattern, not once per node.
						RecognitionAnalysis.updateExpressionStatementInfo(sourceNode);
					}
				}
		}

	}

	/*
	 * Return true if this tree node is of those Nodes that Instrumentation
	 * should not alter them. For instance, Nodes that are in the header of a
	 * looping statements (for i < ...)
	 */
	public static boolean isPrunable(Traversable sourceNode) {
		// A null node counts as not prunable.
		if (sourceNode == null)
			return false;

		// Check to see if this is in a For_loop parent's header position.
		if (sourceNode.getParent() instanceof ForLoop) {
			ForLoop tmpLoop = (ForLoop) sourceNode.getParent();
			// Header parts are matched with equals against the loop's init, condition and step.
			// Loop body statements return false.
			if ((tmpLoop.getInitialStatement() != null && tmpLoop.getInitialStatement().equals(sourceNode))
					|| (tmpLoop.getCondition() != null && tmpLoop.getCondition().equals(sourceNode))
					|| (LoopFunctions.isStep(tmpLoop, sourceNode))
					)
				return true;
			else {
				return false;
			}
		}
		return false;
	}

	/*
	 * Return true if this tree node is of those Nodes that Instrumentation
	 * should not alter them. For instance, Nodes that are in the header of a
	 * looping statements (for i < ...)
	 */
	public static boolean isPrunable(Traversable sourceNode, Traversable parentNode) {
		// Check to see if this is in a For_loop parent's header position.
		if (parentNode instanceof ForLoop) {
			// Same check as the one-argument form, but against a given parent, so a node can be
			// tested before it is attached there.
			ForLoop tmpLoop = (ForLoop) parentNode;
			if ((tmpLoop.getInitialStatement() != null && tmpLoop.getInitialStatement().equals(sourceNode))
					|| (tmpLoop.getCondition() != null && tmpLoop.getCondition().equals(sourceNode))
					|| (LoopFunctions.isStep(tmpLoop, sourceNode))
					)
				return true;
			else {
				return false;
			}
		}
		return false;
	}

	/*
	 * remove a children on a special node.
	 */
	public static void deleteChildrenPattern(Traversable parentNode, Traversable childNode) {
		// find all paterns related to the parent
		ArrayList<MatchedInstance> childrenPattern = GetChildrensPattern(parentNode);
		// Only the first record referring to childNode (by identity) is removed. Expects
		// parentNode to have a record.
		int j = 0;
		// now find the replacing children
		for (; j < childrenPattern.size() && System.identityHashCode(childrenPattern.get(j).getTreeNodeReference()) != System.identityHashCode(childNode); j++)
			;
		// finally remove it if possible
		if (j < childrenPattern.size())
			childrenPattern.remove(j);
	}

	/*
	 * check if the detected pattern match is going to be falsely detected,
	 * i.e. whether it lies in the header of a loop.
	 */
	public static boolean isFalselyDetected(MatchedInstance patternStructure, Traversable parentNode) {

		// Do not consider ones inside the head of a loop.
		Traversable node = patternStructure.getTreeNodeReference();
		if (node instanceof Expression) {
			return isPrunable(node, parentNode);
		} else if (node instanceof ExpressionStatement) {
			// An expression statement is judged by its inner expression, because the loop's
			// condition and step are held as expressions.
			return isPrunable(((ExpressionStatement) node).getExpression(), parentNode);
		}

		return false;
	}

	public static void Clear() {
		// Both tables are static, so they must be cleared between runs or records carry over.
		irTreePattern.clear();
		nonDetectedExpressions.clear();
	}

	public static ArrayList<Statement> getNonDetectedPattern() {
		// Returns the live list, not a copy.
		return nonDetectedExpressions;
	}
}
