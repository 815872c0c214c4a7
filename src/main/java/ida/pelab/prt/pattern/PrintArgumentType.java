/*
 * Names the kinds of argument that a pattern's printed output can refer to.
 */
package ida.pelab.prt.pattern;

public enum PrintArgumentType {
	Parameter,
	Extra,
	Loopvariable,
	Allparams,
	Condition,
	PatternName
}
