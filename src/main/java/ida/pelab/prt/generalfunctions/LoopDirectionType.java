package ida.pelab.prt.generalfunctions;

/**
 * Defines the direction of traversal of a loop through its iteration
 * space.
 *
 */
public enum LoopDirectionType {
	/**
	 * The loop is ascending from a lowerbound to an upperbound, i.e. 
	 * lowerbound => upperbound
	 */
	Ascending,
	/**
	 * The loop is descending from an upperbound to a lowerbound, i.e.
	 * upperbound => lowerbound
	 */
	Descending,
	/**
	 * The loop's direction is unknown
	 */
	Unkown
}//eof enum LoopDirectionType
