package ida.pelab.prt.constraints;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

/**
 * Holds when the nodes matched for two named parameters relate as the operator demands.
 */
public class RuleCheck extends Constraint {

	/* (non-Javadoc)
	 * @see ida.pelab.prt.constraints.Constraint#check(cetus.hir.Traversable, java.util.ArrayList)
	 */
	@Override
	public boolean check(Traversable node, ArrayList<MatchedInstance> nodelist) {
		// Only the first two entries of parameters are read; the list must hold at least two, or
		// get throws IndexOutOfBoundsException.
		Traversable firstNode = StructuralComparison.mapParameter(getParameters().get(0),
				nodelist);//find the first input parameter's matched node from matched list
		Traversable secondNode = StructuralComparison.mapParameter(getParameters().get(1),
				nodelist);//find the second input parameter's matched node from matched list
		if((firstNode==null)||(secondNode==null))//if first or second node is null we should return false because it isn't possible to compare anything
			return false;
		// Switching on a null operator throws NullPointerException, so one must be set before
		// check runs.
		switch (operator) {
		
		case eq:
			//checking if two parameters are loop variable and use their symbolic comparison to find out if they are equal or not
			if((firstNode instanceof LoopVariable)&&(secondNode instanceof LoopVariable))
				return LoopVariable.SymbolicComparison((LoopVariable) firstNode, (LoopVariable) secondNode);
			//check if two parameters are equal
			else return firstNode.equals(secondNode);
		
		case ne: //checking not equal for input parameters
			// ne uses equals only, with no symbolic comparison, even for two loop variables.
			return (!firstNode.equals(secondNode));
			
		default: return false;
		}
		
	}
	
	RuleCheckOperator operator;
	ArrayList<String> parameters;
	
	
	/**
	 * @return the operator
	 */
	public RuleCheckOperator getOperator() {
		return operator;
	}
	
	/**
	 * @param operator the operator to set
	 */
	public void setOperator(RuleCheckOperator operator) {
		this.operator = operator;
	}
	
	/**
	 * @return the parameters
	 */
	public ArrayList<String> getParameters() {
		return parameters;
	}
	
	/**
	 * @param parameters the parameters to set
	 */
	public void setParameters(ArrayList<String> parameters) {
		this.parameters = parameters;
	}
	public RuleCheck(RuleCheckOperator operator, ArrayList<String> parameters) {
		this.operator = operator;
		this.parameters = parameters;
	}

	

}
