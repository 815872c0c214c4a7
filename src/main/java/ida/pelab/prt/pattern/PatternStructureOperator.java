package ida.pelab.prt.pattern;

/**
 * This Class represent Pattern Operator
 * that has been used in Order to define a Pattern
 * 
 * 
 */
public enum PatternStructureOperator {
	/**
	 * The order of these constants defines their ordinal values.
	 */
	ADD,
	SUB,
	MUL,
	DIV,
	ADDEQ,
	SUBEQ,
	MULEQ,
	DIVEQ,
	MOD,
	AND,
	ASGN,
	OR,
	BEQ,
	BLT,
	BGT,
	BLE,
	BGE,
	BNE,
	FunctionCall,
	ForLoop,
	IFStatement,
	Identifier,
	IntegerLiteral,
	FloatLiteral,
	ArrayAccess,
	PREINC,
	PREDEC,
	POSTINC,
	POSTDEC,
	ADRSS,
	PONTR,
	NONE
}
