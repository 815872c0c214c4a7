package ida.pelab.prt.constraints;

/**
 * Defines loop pattern parameter types
 */
public enum RuleParameterType {
	
	/**
	 * The contained parameter represents a number literal (integer or float)
	 */
	Number, 
	/**
	 * The contained parameter represents an identifier
	 */
	Identifier, 
	/**
	 * The contained parameter represents an array access
	 */
	Vector,
	/**
	 * The contained parameter is subscripted
	 */
	Subscripted,
	/**
	 * The contained parameter is not subscripted
	 */
	nonSubscripted,
	/**
	 * The contained parameter represents a string
	 */
	String, 
	/**
	 * The contained parameter represents a loop variable
	 */
	Loopvariable,
	/**
	 * The contained parameter is invalid
	 */
	Invalid,
	/**
	 * The contained parameter is a condition
	 */
	Condition
	
}//eof enum RuleParameterType
