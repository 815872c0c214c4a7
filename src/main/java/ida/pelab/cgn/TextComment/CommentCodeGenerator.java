/*
 * Turns a matched level-0 pattern instance into a text annotation of the form Name(arg,arg,...),
 * where Name is the pattern's output printing name and each argument is rendered according to its
 * parameter type. Whether the source code is hidden is read from the Annotation target in
 * TargetArchitecture.xml through TextSettingLoader, loaded lazily on first use.
 */
package ida.pelab.cgn.TextComment;

import cetus.hir.ArrayAccess;
import cetus.hir.Traversable;

import ida.pelab.cgn.ICodeGenerator;
import ida.pelab.cgn.TargetArchitecture;
import ida.pelab.prt.annotation.ArrayAnnotation;
import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternInstance;
import ida.pelab.prt.pattern.PatternInstanceParameter;
import ida.pelab.prt.pattern.PatternLevel;

import java.util.ArrayList;

/**
 * code generator responsible for transforming and generating the code for
 * source code annotation annotations basically it will transform an instance of
 * level zero patterns to the proper annotation comment
 * 
 *
 */
public class CommentCodeGenerator implements ICodeGenerator {

	/**
	 * Stays null until getArchitecture loads it or setArchitecture sets it.
	 */
	private TargetArchitecture architecture;

	@Override
	public TEXTAnotation generateCode(MatchedInstance matchedInstance) {
		PatternInstance instance = matchedInstance.getInstance();
		String result = instance.getPattern().getOutputSyntax().getPrintingName() + "(";
		ArrayList<PatternInstanceParameter> params = instance.getParameters();
		// Loop variables seen so far, in parameter order; a Subscripted parameter is rendered with
		// only the loop variables that come before it.
		ArrayList<LoopVariable> loopVariableList = new ArrayList<LoopVariable>();
		for (int i = 0; i < params.size(); i++) {
			PatternInstanceParameter cuInstace = params.get(i);
			// Prefixes combine, so a parameter x that is both negated and divided prints as -1/x.
			if (cuInstace.isNegated()) {
				result += "-";
			}
			if (cuInstace.isDivided()) {
				result += "1/";
			}
			switch (cuInstace.getType()) {
			case Number:
				result += params.get(i).getTreeNode().toString() + ",";
				break;
			case Identifier:
				result += params.get(i).getTreeNode().toString() + ",";
				break;
			case Vector:
				result += params.get(i).getTreeNode().toString() + ",";
				break;
			case Subscripted:
				result += ArrayAnnotation.toAnnotatedString(((ArrayAccess) params.get(i).getTreeNode()),
						loopVariableList) + ",";
				break;
			case nonSubscripted:
				result += params.get(i).getTreeNode().toString() + ",";
				break;
			case String:
				result += params.get(i).getStringValue() + ",";
				break;
			case Loopvariable:
				result += ((LoopVariable) params.get(i).getTreeNode()).toIndexString() + ",";
				loopVariableList.add((LoopVariable) params.get(i).getTreeNode());
				break;
			case Condition:
				result += params.get(i).getTreeNode().toString() + ",";
				break;
			// Types not listed add nothing, not even a comma.
			default:
				break;
			}
		}
		// Drops the last separator, so a negated x and a number 5 give Name(-x,5); with no
		// rendered parameters the result is just Name().
		if (result.endsWith(","))
			result = result.substring(0, result.length() - 1);
		result += ")";
		return new TEXTAnotation(result);
	}

	@Override
	public void runExtraOperation(Traversable irTreeRoot) {
		// nothing has been set yet
	}

	@Override
	public boolean hideCode() {
		// Without an Annotation setting the code is hidden, as when showsourcecode is absent.
		TargetArchitecture arc = this.getArchitecture();
		// When no setting is found, arc is null and the code is hidden.
		return arc == null || !arc.isShowCode();
	}

	public void setArchitecture(TargetArchitecture architecture) {
		this.architecture = architecture;
	}

	public TargetArchitecture getArchitecture() {
		// A failed load leaves the field null, so each later call reads the XML file again.
		if (architecture == null) {
			this.architecture = new TextSettingLoader().loadSetting();
		}
		return architecture;
	}

	@Override
	public PatternLevel getLevel() {
		return PatternLevel.Level0;
	}
}
