/*
 * Keeps a static registry of pattern structures: patternGraph maps each pattern to its list of
 * upper-level patterns, orderedPatternGraph groups patterns by their level, and a third list
 * collects horizontal ones. Both addPatternToGraph overloads fill all three together, so lookups
 * by pattern, by level and over horizontal patterns agree, and clear empties all three. Every
 * member is static, so this state is shared by all callers until clear runs.
 */
package ida.pelab.prt.patternhierarchy;

import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.pattern.PatternType;

import java.util.ArrayList;
import java.util.Hashtable;

public class PatternHierarchyGraph {

	/**
	 * Hashtable throws on a null key or value, so neither overload accepts a null pattern, and the
	 * two-argument one also rejects a null upper-level list.
	 */
	private static Hashtable<PatternStructure, ArrayList<PatternStructure>> patternGraph = new Hashtable<PatternStructure, ArrayList<PatternStructure>>();
	private static Hashtable<PatternLevel, ArrayList<PatternStructure>> orderedPatternGraph = new Hashtable<PatternLevel, ArrayList<PatternStructure>>();
	private static ArrayList<PatternStructure> HorizontalPatternList = new ArrayList<PatternStructure>();

	/**
	 * Never called from the shown code; all state lives in the static fields.
	 */
	private PatternHierarchyGraph() {
		patternGraph = new Hashtable<PatternStructure, ArrayList<PatternStructure>>();
		orderedPatternGraph = new Hashtable<PatternLevel, ArrayList<PatternStructure>>();
	}

	public static ArrayList<PatternStructure> getTopLevelPattern(PatternStructure pattern) {
		if (pattern == null) {
			return null;
		} else if (patternGraph.containsKey(pattern)) {
			// A registered Trivial pattern answers with the live Level0 list from
			// orderedPatternGraph rather than its own entry, so appending to the result changes
			// the Level0 group.
			if (pattern.getLevel().equals(PatternLevel.Trivial)) {
				return getPatternsByLevel(PatternLevel.Level0);
			} else {
				return patternGraph.get(pattern);
			}
		}

		return null;
	}

	/**
	 * Registering the same pattern twice replaces its patternGraph entry but appends it again to
	 * its level list and, if horizontal, to the horizontal list.
	 */
	public static void addPatternToGraph(PatternStructure newPattern, ArrayList<PatternStructure> topLevelPatterns) {
		ArrayList<PatternStructure> currentLevelPattern = null;
		
		// <Pattern,TopLevelPatterns>
		patternGraph.put(newPattern, topLevelPatterns);

		// Put the node pattern to the same position based on its level
		if (orderedPatternGraph.containsKey(newPattern.getLevel())) {
			currentLevelPattern = orderedPatternGraph.get(newPattern.getLevel());
			currentLevelPattern.add(newPattern);
		} else {
			currentLevelPattern = new ArrayList<PatternStructure>();
			currentLevelPattern.add(newPattern);
			// <Pattern.Level,PatternList>
			orderedPatternGraph.put(newPattern.getLevel(), currentLevelPattern);
		}

		// Add patterns that have horizontal Structures to a special list.
		if (newPattern.getType().equals(PatternType.Horizontal)) {
			HorizontalPatternList.add(newPattern);
		}
	}

	/*
	 * The same as previous method but used when there is no supper level
	 * pattern for this newPattern to be attach to.
	 */
	public static void addPatternToGraph(PatternStructure newPattern) {
		ArrayList<PatternStructure> currentLevelPattern = null;
		// A fresh mutable list, so AddTopLevelPattern can later append upper-level patterns to it.
		ArrayList<PatternStructure> emptyTopLevel = new ArrayList<PatternStructure>();

		// <Pattern,TopLevelPatterns>
		patternGraph.put(newPattern, emptyTopLevel);

		// Put the node pattern to the same position based on its level
		if (orderedPatternGraph.containsKey(newPattern.getLevel())) {
			currentLevelPattern = orderedPatternGraph.get(newPattern.getLevel());
			currentLevelPattern.add(newPattern);
		} else {
			currentLevelPattern = new ArrayList<PatternStructure>();
			currentLevelPattern.add(newPattern);
			// <Pattern.Level,PatternList>
			orderedPatternGraph.put(newPattern.getLevel(), currentLevelPattern);
		}

		// Add patterns that have horizontal Structures to a special list.
		if (newPattern.getType().equals(PatternType.Horizontal)) {
			HorizontalPatternList.add(newPattern);
		}
	}

	public static ArrayList<PatternStructure> getPatternsByLevel(PatternLevel level) {
		if (orderedPatternGraph.containsKey(level)) {
			return orderedPatternGraph.get(level);
		}

		return null;
	}

	public static boolean hasPatternatLevel(String patternName, PatternLevel level) {
		ArrayList<PatternStructure> patternList = getPatternsByLevel(level);
		// no pattern registered at this level
		if (patternList == null) {
			return false;
		}

		for (int i = 0; i < patternList.size(); i++) {
			if (patternList.get(i).getName().equals(patternName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Unregistered patterns are ignored, and the contains check stops duplicate upper-level
	 * entries; the list is modified in place inside the graph.
	 */
	public static void AddTopLevelPattern(PatternStructure currentPattern, PatternStructure topLevelPattern) {
		ArrayList<PatternStructure> topLevel = getTopLevelPattern(currentPattern);
		if ((topLevel != null) &&
				!topLevel.contains(topLevelPattern))
			topLevel.add(topLevelPattern);
	}
	
	public static ArrayList<PatternStructure> getHorizontalList() {
		return HorizontalPatternList;
	}
	
	public static boolean isEmpty() {
		// True only when patternGraph and the horizontal list are both empty; orderedPatternGraph
		// is not checked because every add also fills patternGraph.
		return (patternGraph.size() > 0) ? false : (HorizontalPatternList.size() > 0) ? false : true;
	}

	public static void clear() {
		patternGraph.clear();
		orderedPatternGraph.clear();
		HorizontalPatternList.clear();
		
	}
}
