package ida.pelab.prt.constraints;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

/**
 * Holds when the node matched for the named parameter prints exactly as the stored value.
 */
public class NameCheck extends Constraint {

	@Override
	public boolean check(Traversable rootnode,
			ArrayList<MatchedInstance> nodelist) {
		Traversable node = StructuralComparison
				.mapParameter(parameter, nodelist);
		// Comparison is by printed source text with String.equals, so it is exact and
		// case-sensitive; an unmapped parameter or a null paramValue always gives false.
		return node != null && node.toString().equals(paramValue);
	}

	String paramValue;
	String parameter;

	public NameCheck(String value, String parameter) {
		this.paramValue = value;
		this.parameter = parameter;
	}

	/**
	 * @return the paramValue
	 */
	public String getValue() {
		return paramValue;
	}

	/**
	 * @param value
	 *            the paramValue to set
	 */
	public void setParamValue(String value) {
		this.paramValue = value;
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
