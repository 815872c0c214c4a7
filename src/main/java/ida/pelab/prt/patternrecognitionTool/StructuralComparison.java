package ida.pelab.prt.patternrecognitionTool;

import cetus.hir.ArrayAccess;
import cetus.hir.AssignmentExpression;
import cetus.hir.AssignmentOperator;
import cetus.hir.BinaryExpression;
import cetus.hir.BinaryOperator;
import cetus.hir.FloatLiteral;
import cetus.hir.ForLoop;
import cetus.hir.FunctionCall;
import cetus.hir.Identifier;
import cetus.hir.IfStatement;
import cetus.hir.IntegerLiteral;
import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;

import ida.pelab.prt.constraints.Constraint;
import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.generalfunctions.LoopFunctions;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternInstanceParameter;
import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.pattern.PatternStructureOperator;
import ida.pelab.prt.pattern.SubscriptedIndexTree;
import ida.pelab.prt.patternhandlers.MappedInstanceHandler;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;
import ida.pelab.prt.patternhierarchy.PatternHierarchyGraph;

import java.util.ArrayList;

/**
 * Contains different static functions to find matches to patterns and assign a
 * newly designed Pattern Instance to it.
 * <p>
 * <b>Main Functions: compare</b>
 * 
 */
public class StructuralComparison {
	/**
	 * Finds a match to a Pattern Structure in the structure of the IR tree and
	 * checks all features to make sure it fits.
	 * 
	 * @param pattern
	 *            Pattern Structure from the WPR to be searched for
	 * @param subtreeRoot
	 *            IR tree node which contains a pattern structure
	 * @param patternList
	 *            List of patterns which have been recognized before in the IR
	 *            tree
	 * @return Whether the searched for pattern structure was found in the IR
	 *         tree
	 */
	public static boolean compare(PatternStructure pattern,
			Traversable subtreeRoot, ArrayList<MatchedInstance> patternList) {

		// Patterns with custom matching rules are decided entirely by AuxiliaryRecognitionModule,
		// so the IF pruning and the operator, structure and constraint checks below never run for
		// them.
		if (pattern.hasCustomMatchingRules()) {
			return AuxiliaryRecognitionModule.compare(pattern, subtreeRoot,
					patternList);
		}

		// Pruning must come before compareXMLStructure, because that check compares list sizes. It
		// removes entries from the caller's patternList.
		if (pattern.isPruneIFCondtion())
			pruneMatchedInstancesInIFCond(subtreeRoot, patternList);

		// The operator test runs first because it needs only the node. Constraints are evaluated
		// only once the operator and child structure already fit.
		if (mapOperator(pattern.getOperator(), subtreeRoot)
				&& compareXMLStructure(pattern, patternList)
				&& checkPatternContraints(subtreeRoot, pattern.getConstraints(),
						patternList))
			return true;

		return false;
	}

	/**
	 * Makes sure that the operators in the IR tree and pattern structure match
	 * 
	 * @param operator
	 *            Operator of the pattern structure being searched for
	 * @param node
	 *            A potential IR tree node that may be the searched for pattern
	 * @return Whether the operators match
	 */
	private static boolean mapOperator(PatternStructureOperator operator,
			Traversable node) {

		// Only the listed operators can match; any other value falls to the default case and
		// rejects the node.
		switch (operator) {

		case ADD:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.ADD))
				return true;
			return false;
		case SUB:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.SUBTRACT))
				return true;
			return false;

		case MUL:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.MULTIPLY))
				return true;
			return false;
		case DIV:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.DIVIDE))
				return true;
			return false;
		case ADDEQ:
			if (node instanceof AssignmentExpression
					&& ((AssignmentExpression) node).getOperator().equals(
							AssignmentOperator.ADD))
				return true;
			return false;
		case SUBEQ:
			if (node instanceof AssignmentExpression
					&& ((AssignmentExpression) node).getOperator().equals(
							AssignmentOperator.SUBTRACT))
				return true;
			return false;
		case MULEQ:
			if (node instanceof AssignmentExpression
					&& ((AssignmentExpression) node).getOperator().equals(
							AssignmentOperator.MULTIPLY))
				return true;
			return false;
		case DIVEQ:
			if (node instanceof AssignmentExpression
					&& ((AssignmentExpression) node).getOperator().equals(
							AssignmentOperator.DIVIDE))
				return true;
			return false;
		case MOD:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.MODULUS))
				return true;
			return false;
		case AND:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.LOGICAL_AND))
				return true;
			return false;
		case ASGN:
			if (node instanceof AssignmentExpression
					&& ((AssignmentExpression) node).getOperator().equals(
							AssignmentOperator.NORMAL))
				return true;
			return false;
		case OR:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.LOGICAL_OR))
				return true;
			return false;
		case BEQ:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_EQ))
				return true;
			return false;
		case BLT:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_LT))
				return true;
			return false;
		case BGT:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_GT))
				return true;
			return false;
		case BLE:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_LE))
				return true;
			return false;
		case BGE:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_GE))
				return true;
			return false;
		case BNE:
			if (node instanceof BinaryExpression
					&& ((BinaryExpression) node).getOperator().equals(
							BinaryOperator.COMPARE_NE))
				return true;
			return false;
		case FunctionCall:
			if (node instanceof FunctionCall)
				return true;
			return false;

		// A ForLoop node must also pass LoopFunctions.isForLoopValid, so an unsupported loop shape
		// never matches.
		case ForLoop:
			if (node instanceof ForLoop
					&& LoopFunctions.isForLoopValid((ForLoop) node))
				return true;
			return false;
		case IFStatement:
			if (node instanceof IfStatement)
				return true;
			return false;
		case Identifier:
			if (node instanceof Identifier)
				return true;
			return false;

		case IntegerLiteral:
			if (node instanceof IntegerLiteral)
				return true;
			return false;
		case FloatLiteral:
			if (node instanceof FloatLiteral)
				return true;
			return false;
		case ArrayAccess:
			if (node instanceof ArrayAccess)
				return true;
			return false;
		case PREINC:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.PRE_INCREMENT))
				return true;
			return false;
		case PREDEC:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.PRE_DECREMENT))
				return true;
			return false;
		case POSTINC:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.POST_INCREMENT))
				return true;
			return false;
		case POSTDEC:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.POST_DECREMENT))
				return true;
			return false;

		case ADRSS:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.ADDRESS_OF))
				return true;
			return false;

		case PONTR:
			if (node instanceof UnaryExpression
					&& ((UnaryExpression) node).getOperator().equals(
							UnaryOperator.DEREFERENCE))
				return true;
			return false;

		default:
			return false;

		}

	}

	/**
	 * Compares the structure of the provided pattern against the given list of
	 * matched instances
	 * 
	 * @param pattern
	 *            Pattern Structure from WPR needed for matching
	 * @param patternList
	 *            Patterns that are part of the pattern structure
	 * @return Whether the XML and the list of matched patterns are compatible
	 */
	private static boolean compareXMLStructure(PatternStructure pattern,
			ArrayList<MatchedInstance> patternList) {

		// A null list counts as a structural match. Otherwise matching is positional: instance i
		// must match one of the variations of structure element i. For example, elements
		// [[A,B],[C]] accept instances [B,C] but reject [C,B].
		if (patternList != null) {
			// the sizes are not equal, they do not match
			if (pattern.getStructureElement().size() != patternList.size())
				return false;

			// compare each pattern matched instance with the XML structure
			for (int i = 0; i < patternList.size(); i++) {

				ArrayList<String> diffVariations = pattern
						.getStructureElement().get(i);

				// if pattern name is in the list of variations, it is found
				int j = 0;
				for (; j < diffVariations.size(); j++) {

					if (compareVariationName(
							diffVariations.get(j),
							patternList.get(i).getInstance().getPattern()
									.getName())) {
						break;
					}

				}

				// no match was found
				if (j == diffVariations.size())
					return false;

			}
			return true;
		}

		return true;
	}

	/**
	 * Tests to ensure that the rule requirement is found in the pattern.
	 * 
	 * @param variationName
	 *            Name of a rule
	 * @param patternSubStructure
	 *            Pattern being verified as matching the rule
	 * @return Whether the pattern matches the rule or not
	 */
	private static boolean compareVariationName(String variationName,
			String patternSubStructure) {

		// check if the match must be based on level or name
		if (variationName.equals("ALLLEVEL0")) {

			return PatternHierarchyGraph.hasPatternatLevel(patternSubStructure,
					PatternLevel.Level0);

		} else if (variationName.equals("ALLLEVEL1")) {

			return PatternHierarchyGraph.hasPatternatLevel(patternSubStructure,
					PatternLevel.Level1);

		} else if (variationName.equals("ALLLEVEL2")) {

			return PatternHierarchyGraph.hasPatternatLevel(patternSubStructure,
					PatternLevel.Level2);

		} else
			return variationName.equals(patternSubStructure);

	}

	/**
	 * Make sure that all the constraints of the provided pattern structure
	 * match the patterns provided as well
	 * 
	 * @param rootnode
	 *            Root of the subtree being verified against the constraints
	 * @param constraints
	 *            List of constraints that need to be matched
	 * @param patternList
	 *            Patterns being verified as matches
	 * @return Whether all constraints were successfully found
	 */
	private static boolean checkPatternContraints(Traversable rootnode,
			ArrayList<Constraint> constraints,
			ArrayList<MatchedInstance> patternList) {

		// An empty constraint list always passes.
		for (int i = 0; i < constraints.size(); i++)

			if (!constraints.get(i).check(rootnode, patternList))

				return false;

		return true;
	}

	/**
	 * Creates a reference from a string of digits delimted by '.' to indicate
	 * where in the pattern hierarchy something should exist.
	 * 
	 * @param referenceString
	 *            String of digits in a format of d&#91;.d&#91;.d&#93;&#93;
	 * @param patternList
	 *            List of patterns to be referenced and used to find the
	 *            requested object
	 * @return The subexpression being referenced if it exists in the pattern
	 *         list. Null if not.
	 */
	public static Traversable mapParameter(String referenceString,
			ArrayList<MatchedInstance> patternList) {

		// The reference string uses 1-based numbers. "2.3" gives digitArray {1,2,-1}, which
		// selects the tree node of parameter 3 of instance 2. "1.index.2" gives indexPosition 1
		// and digitArray {0,-1,1}, which selects subscript 2 of the array access matched by
		// instance 1.
		int indexPosition = -1;

		String[] values = referenceString.split("\\.");

		if (values.length < 0 || values.length > 4)
			return null;

		for (int i = 0; i < values.length; i++)
			if (values[i].equals("index"))
				indexPosition = i;

		// without an "index" part every value is a digit
		if (indexPosition == -1)
			indexPosition = values.length;

		// convert variation numbers to integer numbers
		int[] digitArray = { -1, -1, -1 };
		for (int i = 0; i < indexPosition; i++)
			digitArray[i] = Integer.parseInt(values[i]) - 1;
		// When "index" is present, only the number after it is read, and it selects the array
		// subscript.
		if (indexPosition != values.length)
			digitArray[2] = Integer.parseInt(values[indexPosition + 1]) - 1;

		// pattern match
		Traversable outputResult = null;
		if (patternList.size() > digitArray[0])
			outputResult = patternList.get(digitArray[0])
					.getTreeNodeReference();

		// get the parameter
		if (digitArray[1] > -1)
			outputResult = patternList.get(digitArray[0]).getInstance()
					.getParameters().get(digitArray[1]).getTreeNode();

		// get the array index
		if (digitArray[2] > -1) {
			// A node that is not an ArrayAccess, or has too few subscripts, yields null.
			if (outputResult instanceof ArrayAccess
					&& ((ArrayAccess) outputResult).getIndices().size() > digitArray[2])
				outputResult = ((ArrayAccess) outputResult).getIndex(digitArray[2]);
			else
				outputResult = null;

		}

		return outputResult;
	}

	public static PatternInstanceParameter mapParameterInstance(
			PatternStructure pattern, String referenceString,
			ArrayList<MatchedInstance> patternList) {

		// A reference such as "1.index.2" is resolved in two stages. The part before "index"
		// locates a node. The remainder after "index." (hence the offset of 6) is resolved against
		// the patterns found below that node.
		int iindex = referenceString.indexOf("index");
		if (iindex > -1) {

			// resolve the rest of the reference against the patterns below the referenced node
			Traversable arrayNode = mapParameter(
					referenceString.substring(0, iindex), patternList);
			ArrayList<MatchedInstance> ptrList = AnnotatedTree
					.GetChildrensPattern(arrayNode);
			return mapParameterInstance(pattern,
					referenceString.substring(iindex + 6), ptrList);

		}

		String[] values = referenceString.split("\\.");

		int firstDigit = -1;
		int secondDigit = -1;
		// convert variation numbers to integer numbers
		if (values.length < 0 || values.length > 2)
			return null;

		firstDigit = Integer.parseInt(values[0]);
		if (values.length == 2)
			secondDigit = Integer.parseInt(values[1]);
		// This converts the indices to 0-based. A missing second number starts at -1 and ends at
		// -2, so secondDigit < 0 means the whole matched instance is referenced rather than one of
		// its parameters.
		firstDigit--;
		secondDigit--;

		// The type is looked up with the original 1-based reference string, so the lookup must use
		// referenceString and not the decremented numbers.
		RuleParameterType type = pattern.getType(referenceString);
		// get the parameter from the variation
		if (patternList.size() > firstDigit) {

			if (secondDigit < 0) {

				// Invalid means the pattern gives no type for this reference. The type is then
				// inferred from the node's class.
				if (type.equals(RuleParameterType.Invalid))
					type = mapType(patternList.get(firstDigit)
							.getTreeNodeReference());
				Traversable node = patternList.get(firstDigit)
						.getTreeNodeReference();
				saveSubscriptedIndex(type, node);
				return new PatternInstanceParameter(node, type);
			} else if (patternList.get(firstDigit).getInstance()
					.getParameters().size() > secondDigit) {

				PatternInstanceParameter newPar = new PatternInstanceParameter(
						patternList.get(firstDigit).getInstance().getParameters()
								.get(secondDigit));
				// A type declared in the pattern overrides the type the parameter already carries.
				if (!type.equals(RuleParameterType.Invalid))
					newPar.setType(type);
				saveSubscriptedIndex(newPar.getType(), newPar.getTreeNode());
				return newPar;

			} else
				return null;
		} else
			return null;
	}

	private static void saveSubscriptedIndex(RuleParameterType type,
			Traversable node) {
		// Only Subscripted parameters are recorded as index candidates.
		if (type.equals(RuleParameterType.Subscripted))
			SubscriptedIndexTree.addCandidateasIndex(node);
	}

	public static ArrayList<PatternInstanceParameter> mapAllParameterInstance(
			PatternStructure pattern, String referenceString,
			ArrayList<MatchedInstance> patternList) {

		ArrayList<PatternInstanceParameter> resultList = new ArrayList<PatternInstanceParameter>();
		// "2.3" returns parameters 3 to the last of instance 2, and "2" all of them. Each
		// parameter's type is looked up under its own 1-based key, "2.3", "2.4" and so on. More
		// than two parts returns null, and an instance that is out of range returns an empty list.
		String[] values = referenceString.split("\\.");

		int firstDigit = -1;
		int secondDigit = 1;
		// convert variation numbers to integer numbers
		if (values.length < 0 || values.length > 2)
			return null;

		firstDigit = Integer.parseInt(values[0]);
		if (values.length == 2)
			secondDigit = Integer.parseInt(values[1]);
		firstDigit--;
		secondDigit--;

		// get the parameter from the variation
		if (patternList.size() > firstDigit
				&& patternList.get(firstDigit).getInstance().getParameters()
						.size() > secondDigit) {
			for (int i = secondDigit; i < patternList.get(firstDigit)
					.getInstance().getParameters().size(); i++) {

				RuleParameterType type = pattern
						.getType(Integer.toString(firstDigit + 1)
								+ "." + Integer.toString(i + 1));

				PatternInstanceParameter newPar = new PatternInstanceParameter(
						patternList.get(firstDigit).getInstance()
								.getParameters().get(i));
				if (!type.equals(RuleParameterType.Invalid))
					newPar.setType(type);
				resultList.add(newPar);

			}
			return resultList;
		} else
			return resultList;

	}

	public static RuleParameterType mapType(Traversable node) {

		// Integer and float literals both map to Number.
		if (node instanceof IntegerLiteral || node instanceof FloatLiteral)
			return RuleParameterType.Number;
		else if (node instanceof ArrayAccess)
			return RuleParameterType.Vector;
		else if (node instanceof Identifier)
			return RuleParameterType.Identifier;
		else
			return RuleParameterType.Invalid;
	}


	public static boolean compareHorizontalStructure(
			PatternStructure pattern, Traversable subtreeRoot,
			ArrayList<MatchedInstance> patternList) {

		if (pattern.hasCustomMatchingRules()) {
			return AuxiliaryRecognitionModule.compare(pattern, subtreeRoot,
					patternList);
		}
		
		//not enough instances to fill every pattern element
		if (pattern.getStructureElement().size() > patternList.size())
			return false;
	
		//copy all elements of an array list which are part of pattern elements
		ArrayList<MatchedInstance> specifiedList = getPatternList(patternList, pattern);
		
		if (specifiedList.size() < pattern.getStructureElement().size()) {
			return false;
		}
		
		//instances found for the pattern elements
		//needed to check whether all found correctly with constraints
		ArrayList <MatchedInstance> mappedInstances = new ArrayList<MatchedInstance> (pattern.getStructureElement().size());
		
		//indexed with position of each pattern element in the horizontal pattern
		//tells which index from the list has last been checked
		int [] indexArray = new int[pattern.getStructureElement().size()];
		for (int i = 0; i < indexArray.length; i++)
			indexArray[i] = 0;
		
		// This is a backtracking search. indexArray[i] is the candidate position in specifiedList
		// for structure element i, and mappedInstances holds the choices already fixed for
		// elements 0 to i-1.
		int i = 0;
		//algorithm stops if index surpasses the list
		while (indexArray[0] < specifiedList.size()) {
			//find an instance which is compatible with the horizontal pattern structure
			while (indexArray[i] < specifiedList.size() && !isInstanceFound(specifiedList.get(indexArray[i]), pattern.getStructureElement().get(i))) 
				indexArray[i]++;
			
			//if a match has been found
			if (indexArray[i] < specifiedList.size()) {
				mappedInstances.add(specifiedList.get(indexArray[i]));
				//only check for constraints if it has found an assignment of patterns for the whole horizontal pattern
				if (mappedInstances.size() == pattern.getStructureElement().size()) {
					if (checkHorizontalContraints(mappedInstances, pattern.getConstraints())) {
						//create mapped instance and remove the subpatterns
						MappedInstanceHandler.handleHorizontal(pattern, subtreeRoot, mappedInstances);
						// After a full match is handled, its instances leave specifiedList and the
						// search restarts at element 0. indexArray[0] is not reset, so the search
						// resumes at the same position in the shortened list.
						specifiedList.removeAll(mappedInstances);
						mappedInstances.clear();
						i = 0;
						//check if other horizontal patterns can be found
					}	else {
						//remove current element and move onto next
						mappedInstances.remove(i);
						indexArray[i]++;
					}
				} else {
					// The next element starts searching just after the current one. Instances are
					// therefore assigned in list order, and none is used twice within one match.
					// For example, with elements [A],[B] and list [A1,B1,A2,B2], A1 and B1 are
					// tried first.
					indexArray[i+1] = indexArray[i++] + 1;
				}
			} else { 
				//if possible change previous element and check for another match
				if (i > 0) {
					i--;
					mappedInstances.remove(i);
				}
				indexArray[i]++;
			}
			
		}
	
		// Every path ends here with false. Recognized horizontal matches are reported only through
		// MappedInstanceHandler.handleHorizontal.
		return false;
	}
   //to avoid mapping to some pattern instance in IF Condition
	private static void pruneMatchedInstancesInIFCond(Traversable subTree,
			ArrayList<MatchedInstance> patternList) {
	
		// Only IfStatement nodes are pruned; other nodes leave the list unchanged.
		if(!(subTree instanceof IfStatement))
			return;
		
		IfStatement ifstmt =(IfStatement)subTree;
		Traversable condition = ifstmt.getControlExpression();
		for(int i=0;i<patternList.size();i++){
			// The decrement keeps the element that shifts into slot i from being skipped.
			if(patternList.get(i).getTreeNodeReference().equals(condition))
				patternList.remove(i--);
		}
	}

	//check whether instance present in subStructure
	private static boolean isInstanceFound(MatchedInstance instance,
			ArrayList<String> subStructure) {
		// Names must match exactly here. ALLLEVEL keywords are not expanded, unlike in
		// compareVariationName.
		for (int i = 0; i < subStructure.size(); i++)
			if (instance.getPatternName().equals(subStructure.get(i)))
				return true;
		return false;
	}
	
	
	/**
	 * Each instance is kept at most once, in its original order, if its name appears in any
	 * structure element.
	 */
	private static ArrayList<MatchedInstance> getPatternList(ArrayList<MatchedInstance> patternList, PatternStructure pattern) {
		ArrayList<MatchedInstance> resultList = new ArrayList<MatchedInstance>();
		for (int i = 0; i < patternList.size(); i++) 
			for (int j = 0; j < pattern.getStructureElement().size(); j++) {
				boolean matched = false;
				//find if the pattern found is part of the pattern structure
				for (int k = 0; k < pattern.getStructureElement().get(j).size(); k++) {
					if (patternList.get(i).getPatternName().equals(pattern.getStructureElement().get(j).get(k))) {
						resultList.add(patternList.get(i));
						matched = true;
						break;
					}
				}
				if (matched)
					break;
			}
		
		return resultList;
	}

	private static boolean checkHorizontalContraints(ArrayList<MatchedInstance> mappedInstances,
			ArrayList<Constraint> constraints) {
		//check all constraints of the pattern
		for (int i = 0; i < constraints.size(); i++)

			if (!constraints.get(i).check(null, mappedInstances))

				return false;

			return true;
	}
}
