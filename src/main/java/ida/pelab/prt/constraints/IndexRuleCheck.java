/*
 * Holds an operator and two parameter names that ArrayIndexCheck applies to array indices:
 * parameter 0 names an index pattern, and parameter 1 is a keyword such as LV or LV_UB. That
 * caller enforces only eq and ne.
 */
package ida.pelab.prt.constraints;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;

import java.util.ArrayList;

public class IndexRuleCheck  extends Constraint{

    RuleCheckOperator operator;
    ArrayList<String> parameters;

    public RuleCheckOperator getOperator() {
        return operator;
    }

    public void setOperator(RuleCheckOperator operator) {
        this.operator = operator;
    }

    public ArrayList<String> getParameters() {
        return parameters;
    }

    public void setParameters(ArrayList<String> parameters) {
        this.parameters = parameters;
    }

    public IndexRuleCheck(RuleCheckOperator operator, ArrayList<String> parameters) {
        super();
        this.operator = operator;
        this.parameters = parameters;
    }

	
	
	/**
	 * Returns false in every case; the rule takes effect only through its operator and parameters.
	 */
	@Override
	public boolean check(Traversable node, ArrayList<MatchedInstance> nodelist) {
		
		return false;
	}

	
	
}
