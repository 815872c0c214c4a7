package ida.pelab.prt.constraints;

import cetus.hir.ArrayAccess;
import cetus.hir.Expression;
import cetus.hir.FloatLiteral;
import cetus.hir.ForLoop;
import cetus.hir.Identifier;
import cetus.hir.IntegerLiteral;
import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.LoopFunctions;
import ida.pelab.prt.generalfunctions.TraverseFunction;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.SubscriptedIndexList;
import ida.pelab.prt.pattern.SubscriptedIndexTree;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

/**
 * Holds when the node matched for the named parameter is of the required kind.
 */
public class TypeCheck extends Constraint {

	/* (non-Javadoc)
	 * @see ida.pelab.prt.constraints.Constraint#check(cetus.hir.Traversable, java.util.ArrayList)
	 */
	@Override
	public boolean check(Traversable rootnode,
			ArrayList<MatchedInstance> nodelist) {
		// If nothing matches and node is null, instanceof gives false, so Number, Identifier and
		// Vector fail rather than throw.
		Traversable node = StructuralComparison
				.mapParameter(parameter, nodelist);
		switch (paramType) {//check node type and create decision
		case Number:

			if ((node instanceof IntegerLiteral) || (node instanceof FloatLiteral)) //check the node type
				return true;//return true if it is number (integer or float)
			else
				return false;

		case Identifier://if we need to check identifier
			return (node instanceof Identifier);//return true if it is an identifier
		case Vector:
			return (node instanceof ArrayAccess); //if node type is an ArrayAccess
		case Subscripted://check if node has subscripted entity in it
			return isSubscripted(node, rootnode);
		case nonSubscripted://check if node does not have a subscripted entity in it
			// Plain negation: this holds for any node that is not an ArrayAccess, or whenever
			// rootnode is not a ForLoop. isSubscripted may still have recorded a candidate index
			// before the result is negated.
			return !isSubscripted(node, rootnode);
			
			//other parameter types are not checked
		default:
			// String, Loopvariable, Invalid and Condition are never checked and always fail.
			return false;
		}

	}
	
	/**
	 * True only when the access uses the loop variable at exactly one index position not already
	 * recorded for this node. That position is then registered with SubscriptedIndexTree, so
	 * repeated calls on the same node can give different results.
	 */
	public boolean isSubscripted(Traversable node, Traversable subTree)//checks if node has subscripted entity in it
	{
		if((node instanceof ArrayAccess)&&(subTree instanceof ForLoop))//we need both input parameters to be an ArrayAccess and ForLoop
		{
			Expression loopVarExp=LoopFunctions.getLoopvariable((ForLoop) subTree);//find loop expression node
			ArrayList<Integer> indicesList=TraverseFunction.findSubscriptedIndices((ArrayAccess)node,loopVarExp);//find index for loop expression in the node
			SubscriptedIndexList alreadysubscripted=SubscriptedIndexTree.getIndexList(node);//get the previously found subscripted indices from subscripted list
			if(alreadysubscripted!=null)//check to see if we already have some subscripted indices
				indicesList.removeAll(alreadysubscripted.getSubscriptedList());//remove already subscripted indices from list to get new ones
			// No new position and more than one new position both reject, since neither names a
			// single subscripted index.
			if(indicesList.size()!=1)//if new indices are not equal to one then we can't assume that node is subscripted
				return false;
			SubscriptedIndexTree.addCandidateIndex(node, indicesList.get(0));//otherwise add the index to the list
			return true;//and return true
		}else return false;
	}

	RuleParameterType paramType;
	String parameter;

	public TypeCheck(RuleParameterType paramType, String parameter) {
		this.paramType = paramType;
		this.parameter = parameter;
	}

	/**
	 * @return the paramType
	 */
	public RuleParameterType getParamType() {
		return paramType;
	}

	/**
	 * @param paramType
	 *            the paramType to set
	 */
	public void setParamType(RuleParameterType paramType) {
		this.paramType = paramType;
	}

	/**
	 * @return the parameter
	 */
	public String getParameter() {
		return parameter;
	}

	/**
	 * @param parameter
	 *            the parameter to set
	 */
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

}
