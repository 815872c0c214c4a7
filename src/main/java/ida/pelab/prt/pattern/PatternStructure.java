/*
 * Describes one pattern definition: its name, type, level, structure operator, structure elements,
 * constraint list and output format, plus flags for help patterns, custom matching rules and
 * pruning of if conditions. Every field is filled through setters. getNoPatternInstance builds a
 * ready-made placeholder. getType(String) looks up a parameter's declared type among the TypeCheck
 * entries of the constraint list.
 */
package ida.pelab.prt.pattern;

import ida.pelab.prt.constraints.Constraint;
import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.constraints.TypeCheck;

import java.util.ArrayList;

/**
 * This Class represents a Pattern definition: its structure,
 * constraints and output syntax.
 */
public class PatternStructure {
	
	private String name;
	private PatternType type;	
	private PatternLevel level;
	private PatternStructureOperator operator;
	private ArrayList<ArrayList<String>> structureElement;
	/**
	 * Constraint list scanned by getType(String). It starts null, so it must be set before that
	 * lookup is called.
	 */
	private ArrayList<Constraint> rules;
	private PatternOutputFormat outputSyntax;	
	private boolean helpPattern = false;
	/**
	 * Stays at the Java default of false unless it is set.
	 */
	private boolean customMatchingRules;
	private boolean pruneIFCondtion = false;
	
	public PatternStructureOperator getOperator() {
		return operator;
	}
	public void setOperator(PatternStructureOperator operator) {
		this.operator = operator;
	}
	public ArrayList<ArrayList<String>> getStructureElement() {
		return structureElement;
	}
	public void setStructureElement(ArrayList<ArrayList<String>> structureElement) {
		this.structureElement = structureElement;
	}
	public ArrayList<Constraint> getConstraints() {
		return rules;
	}
	public void setConstraints(ArrayList<Constraint> rules) {
		this.rules = rules;
	}
	public PatternOutputFormat getOutputSyntax() {
		return outputSyntax;
	}
	public void setOutputSyntax(PatternOutputFormat outputSyntax) {
		this.outputSyntax = outputSyntax;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setType(PatternType type) {
		this.type = type;
	}
	public PatternType getType() {
		return type;
	}
	public void setLevel(PatternLevel level) {
		this.level = level;
	}
	public PatternLevel getLevel() {
		return level;
	}
	
	/**
	 * Builds a trivial, vertical pattern named No_Pattern with an empty output format and an empty
	 * constraint list, so isTrivial returns true and getType(String) returns Invalid. Operator and
	 * structure elements stay null.
	 */
	public static PatternStructure getNoPatternInstance () {
		PatternStructure noPattern = new PatternStructure();
		noPattern.setName("No_Pattern");
		noPattern.setLevel(PatternLevel.Trivial);
		noPattern.setType(PatternType.Vertical);
		noPattern.setOutputSyntax(new PatternOutputFormat());
		noPattern.setConstraints(new ArrayList<Constraint>());
		return noPattern;
	}
	
	/**
	 * Scans the constraints in order and returns the parameter type of the first TypeCheck whose
	 * parameter equals stringRef. Returns Invalid when nothing matches, including when the list is
	 * empty.
	 */
	public RuleParameterType getType(String stringRef) {
	    
	    for (int i = 0; i < rules.size(); i++) {
            if (rules.get(i) instanceof TypeCheck) {
                TypeCheck tmpCheck = (TypeCheck) rules.get(i);
                if (tmpCheck.getParameter().equals(stringRef)) {
                    return tmpCheck.getParamType();
                }
            }
        }
	    
	    return RuleParameterType.Invalid;
	}
	
	@Override
	public String toString() {
		return this.name;
	}

	public void setHelpPattern(boolean helpPattern) {
		this.helpPattern = helpPattern;
	}
	
	public boolean isHelpPattern() {
		return helpPattern;
	}
	
	/**
	 * Its method is used to check if pattern is trivial
	 * */
	public boolean isTrivial()
	{
		// Requires level to be set, since equals is called on it.
		return level.equals(PatternLevel.Trivial);
	}

	public void setCustomMatchingRules(boolean customMatchingRules) {
		this.customMatchingRules = customMatchingRules;
		
	}
	
	public boolean hasCustomMatchingRules() {
		return customMatchingRules;
	}
	
	public void setPruneIFCondtion(boolean pruneIFCondtion) {
		this.pruneIFCondtion = pruneIFCondtion;
	}
	public boolean isPruneIFCondtion() {
		return pruneIFCondtion;
	}
}
