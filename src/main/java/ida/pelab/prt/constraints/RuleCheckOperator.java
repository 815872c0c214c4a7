package ida.pelab.prt.constraints;

/**
 * This enumeration type will be used for consistency checkings between two input parameters
 */
public enum RuleCheckOperator {
	eq,//equality
	ne,//not equal
	/**
	 * RuleCheck.check has no case for le or ge, so they always make it return false.
	 */
	le,//less than or equal
	ge//greater than or equal
}
