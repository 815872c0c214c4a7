package ida.pelab.prt.constraints;

import cetus.hir.CompoundStatement;
import cetus.hir.IfStatement;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

/**
 * The then and else bodies must begin with the statements mapped from the listed names, in order.
 * Trailing extra statements are allowed.
 */
public class IFStructureCheck extends Constraint {
	private ArrayList<String> thenNodes = new ArrayList<String>();
	private ArrayList<String> elseNodes = new ArrayList<String>();
	
	public void AddtoThenStructure(String statement){
		this.thenNodes.add(statement);
	}
	
	public void AddtoELseStructure(String statement){
		this.elseNodes.add(statement);
	}
	
	@Override
	public boolean check(Traversable rootnode, ArrayList<MatchedInstance> nodelist) {
    Traversable node;
		// The root must be an IfStatement and checked bodies CompoundStatements; the casts throw
		// otherwise.
		IfStatement ifnode = (IfStatement)rootnode;
		if(thenNodes.size()>0){
			CompoundStatement thenBody = (CompoundStatement) ifnode.getThenStatement();
			for(int i=0; i<thenNodes.size();i++){
			  node = StructuralComparison.mapParameter(thenNodes.get(i), nodelist);
			  // A mapped non-statement is replaced by its direct parent, so it must sit directly
			  // inside its statement. An unmapped name stays null and fails the check.
			  if(node != null && !(node instanceof Statement)) {
			    node = node.getParent();
			  }
				if(thenBody.getChildren().size()<=i || !thenBody.getChildren().get(i).equals(node))
					return false;
			}
		}
		// With no else names, the else branch is not examined and may be absent; with else names,
		// an absent else branch fails.
		if(elseNodes.size()>0){
		  CompoundStatement elseBody = (CompoundStatement) ifnode.getElseStatement();
      for(int i=0; i<elseNodes.size();i++){
        node = StructuralComparison.mapParameter(elseNodes.get(i), nodelist);
        if(node != null && !(node instanceof Statement)) {
          node = node.getParent();
        }
        if(elseBody == null || elseBody.getChildren().size()<=i || !elseBody.getChildren().get(i).equals(node))
          return false;
      }
			return true;
		}
		return true;
	}
	
}
