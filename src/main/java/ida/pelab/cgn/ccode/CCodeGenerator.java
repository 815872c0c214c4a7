package ida.pelab.cgn.ccode;

import cetus.hir.ArrayAccess;
import cetus.hir.CompoundStatement;
import cetus.hir.Program;
import cetus.hir.Traversable;

import ida.pelab.cgn.ICodeGenerator;
import ida.pelab.prt.annotation.ArrayAnnotation;
import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternInstanceParameter;
import ida.pelab.prt.pattern.PatternLevel;

import java.util.ArrayList;

/**
 * Generates C code based on pattern information.
 * 
 *
 */
public class CCodeGenerator implements ICodeGenerator {

	/**
	 * variable c code platform
	 */
	private CcodePlatform platform;
	
	/**
	 * generates c code based on the matched pattern instances
	 */
	@Override
	public CGNAnnotation generateCode(MatchedInstance instance) {
		// Declarations needed by the call collect here, and the call itself is appended last, so
		// every struct the call names is declared above it.
		String annotationString = "";
		CodeExtension codeExModule = new CodeExtension();
	
		// The call gets three spaces of indentation and the lowercased printing name of the
		// pattern's output syntax, e.g. "   sum(".
		String result = "   "+instance.getInstance().getPattern().getOutputSyntax().getPrintingName().toLowerCase()+"(";
		ArrayList<PatternInstanceParameter> params = instance.getInstance().getParameters();
		// Grows in parameter order, so array boundaries only see loop variables listed at earlier
		// parameter positions.
		ArrayList<LoopVariable> loopVariableList =  new ArrayList<LoopVariable>();
		for(int i=0; i<params.size();i++){
			PatternInstanceParameter cuInstace = params.get(i);
			// Both prefixes may apply and come before the argument, giving for example "-1/x".
			if(cuInstace.isNegated()){
				result += "-";
			}
			if(cuInstace.isDivided()){
				result += "1/";
			}
			switch(cuInstace.getType()){
				//"Number : for the cases like 1,2,3 
				case Number:
					result +=params.get(i).getTreeNode().toString()+",";
					break;
				//Identifier: for the static variables without the static generators
				case Identifier:
					result +=params.get(i).getTreeNode().toString()+",";
					break;
				//"Vector : single array {(x0)}"
				case Vector: 
					result +=params.get(i).getTreeNode().toString()+",";
					break;
				//"Subscripted : possible factor of the matrix types {(x0,x1,x2),{,i:5:2},{i:1,2:3}}"
				case Subscripted:
					if(instance.getInstance().getPattern().getLevel().equals(PatternLevel.Level1)){
						// Only the first parameter with the same tree node emits a declaration, so
						// the same struct is not declared twice; every occurrence still passes it
						// by name.
						if(!isDuplicatedParameter(params, i)){
							annotationString +=codeExModule.addVectorStatement(params.get(i).getTreeNode(),ArrayAnnotation.toArrayBoundaryList((ArrayAccess)params.get(i).getTreeNode(),loopVariableList));
						}
						result +="vtr_"+codeExModule.getNodeName(params.get(i).getTreeNode())+",";
					}
					if(instance.getInstance().getPattern().getLevel().equals(PatternLevel.Level2)){
						if(!isDuplicatedParameter(params, i)){
							annotationString +=codeExModule.addMatrixStatement(params.get(i).getTreeNode(),ArrayAnnotation.toArrayBoundaryList((ArrayAccess)params.get(i).getTreeNode(),loopVariableList));
						}
						result +="mtrx_"+codeExModule.getNodeName(params.get(i).getTreeNode())+",";
					}
					break;
				//"Non-subscripted : 1D data structure with no subscripts"
				case nonSubscripted:
					result +=params.get(i).getTreeNode().toString()+",";
					break;
				//"String :  simple string characters"
				case String:
					result +=params.get(i).getStringValue()+",";
					break;
				case Loopvariable:
					LoopVariable tmpLV = (LoopVariable)params.get(i).getTreeNode();
					// Recorded before its range is declared so that later Subscripted parameters
					// can bound against it.
					loopVariableList.add(tmpLV);
					annotationString +=codeExModule.addLoopVariable(instance.getTreeNodeReference(),tmpLV);
					result +="rng_"+codeExModule.getNodeName(tmpLV.getVariableExpression())+",";
					break;
			}
		}
		//remove the last "," from the result string
		if(result.endsWith(",")){
			// With no parameters nothing is stripped, so the call becomes "name();".
			result = result.substring(0, result.length()-1);
		}
		result +=");";
		annotationString +=result;
		/*
		 * put input node in a compound block
		 *  {	//NOTE : an extra block need to be added to top of the pragma scope.
		 *   //to preserve the useful scope variables <:::-----start of the block
		 *   //..Here the input Node exist
		 *  }
		 * 
		 */
		addExtraBlock(instance.getTreeNodeReference());
		return new CGNAnnotation(annotationString);
	}
	/**
	 * add an extra block around the input tree node
	 * @param subTreeRoot
	 */
	private static void addExtraBlock(Traversable subTreeRoot)
	{
		//first generate the new compound statement <:::-----start of the block
		CompoundStatement comp =new CompoundStatement();
		
		// The new block is inserted at the node's index before the node is removed, so sibling
		// order is kept. The node must have a parent that lists it among its children.
		subTreeRoot.getParent().getChildren().add(subTreeRoot.getParent().getChildren().indexOf(subTreeRoot), comp);
		subTreeRoot.getParent().getChildren().remove(subTreeRoot);
		//Add the subTreeRoot in the compound block <:::-----end of the block
		comp.getChildren().add(subTreeRoot);
		
	}
	/**
	 * check whether the parameter at the given index already occurs before it
	 * @param paramList  
	 * @param index
	 * @return true if an earlier parameter has the same tree node
	 */
	private static boolean isDuplicatedParameter(ArrayList<PatternInstanceParameter> paramList,int index)
	{
		boolean result = false;
		for(int i=0;i<index;i++){
			// Compares identity: the node itself names its structure. The scan covers every earlier
			// position, so index 0 is never a duplicate.
			if(paramList.get(i).getTreeNode() == paramList.get((index)).getTreeNode()){
				result =true;
			}
		}
		return result;
	}
	
	/**
	 * Only acts on a Program root, where it emits include lines for the configured directives.
	 */
	@Override
	public void runExtraOperation(Traversable irTreeRoot) {
		if (irTreeRoot instanceof Program) {
			CcodePlatform platform = getPlatform();

			//Add the file wrapper to the final code
			platform.addDirective(platform.getWrapperFileName());
			//Add directives statements to the file
			CodeExtension.addIncludeStatements(irTreeRoot, platform.getDirectiveList());
		
		}


	}
	
	/**
	 * sets the c code platform 
	 * @param platform
	 */
	public void setPlatform(CcodePlatform platform) {
		this.platform = platform;
	}
	
	/**
	 * gets the c code platform, loading it from the settings on first use
	 * @return the c code platform
	 */
	public CcodePlatform getPlatform() {
		// Loaded on first use. If loading returns null the field stays null and the next call
		// tries again.
		if(platform == null){
			SettingLoader loader = new SettingLoader();
			platform = loader.loadSetting();
		}
		return platform;
	}
	@Override
	public boolean hideCode() {		
		return !getPlatform().isShowCode();
	}
	@Override
	public PatternLevel getLevel() {
		return PatternLevel.Level1;
	}
}
