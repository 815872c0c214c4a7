package ida.pelab.prt.pattern;

/**
 * This Class represents the Type of a Pattern.
 */
public enum PatternType {
	/**
	 * getNoPatternInstance always uses Vertical.
	 */
	Vertical,
	Horizontal
}
