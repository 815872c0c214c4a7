/*
 * Computes which scalar variables each Cetus statement writes and reads, and turns shared names
 * between two nodes into data dependences. getDefinitionList and getUseList read a single
 * statement, extractExpression collects the identifiers inside an expression, and getDefUseSet
 * picks a rule for each node kind. Sets for loops and if statements are built once by
 * getDependencyListInLoop or getDependencyListInIF, stored in DependencyPool keyed by the node,
 * and read back from there. getDependencyList compares the sets of two nodes and records each
 * match in both directions.
 */
package ida.pelab.loopdistributionTool;

import cetus.hir.ArrayAccess;
import cetus.hir.AssignmentExpression;
import cetus.hir.BinaryExpression;
import cetus.hir.Case;
import cetus.hir.CommaExpression;
import cetus.hir.CompoundStatement;
import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.FunctionCall;
import cetus.hir.Identifier;
import cetus.hir.IfStatement;
import cetus.hir.Loop;
import cetus.hir.ReturnStatement;
import cetus.hir.Statement;
import cetus.hir.SwitchStatement;
import cetus.hir.Traversable;
import cetus.hir.Typecast;
import cetus.hir.UnaryExpression;

import ida.pelab.prt.generalfunctions.IgnoredNodes;

import java.util.ArrayList;

public class ScalarDependency {
	
	/**
	 * Definitions come from two cases only. A plain assignment adds its target when the target is
	 * a bare identifier. A unary expression statement adds its operand. So x = a[i] gives [x],
	 * a[i] = x gives nothing, and i++ gives [i].
	 */
	public ArrayList<Expression> getDefinitionList(Statement stmt){
		ArrayList<Expression> outPutList = new ArrayList<Expression>();
		
		if(stmt instanceof ExpressionStatement && ((ExpressionStatement)stmt).getExpression() instanceof AssignmentExpression){
			AssignmentExpression assignment = (AssignmentExpression)((ExpressionStatement)stmt).getExpression(); 
			if(assignment.getLHS() instanceof Identifier)
				outPutList.add(assignment.getLHS());
		}
		
		if(stmt instanceof ExpressionStatement && ((ExpressionStatement)stmt).getExpression() instanceof UnaryExpression){
			UnaryExpression uExpression = (UnaryExpression)((ExpressionStatement)stmt).getExpression(); 
			outPutList.add(uExpression.getExpression());
		}
		return outPutList;
	}
	
	/**
	 * Returns the identifiers an expression reads, left to right and with repeats. An array access
	 * adds only the identifiers in its indices, and a call adds only those in its arguments. So b
	 * + a[i*k] gives [b, i, k], f(x, 2) gives [x], and literals give nothing.
	 */
	private ArrayList<Expression> extractExpression(Traversable node){
		ArrayList<Expression> list = new ArrayList<Expression>();
		
		if(node instanceof Identifier){
			list.add((Expression)node);
		}else if(node instanceof ArrayAccess){
			ArrayAccess array = (ArrayAccess)node;
			for(int i=0;i<array.getIndices().size();i++)
				list.addAll(extractExpression(array.getIndex(i)));
			return list;
		}else if(node instanceof BinaryExpression){
			list.addAll(extractExpression(((BinaryExpression)node).getLHS()));
			list.addAll(extractExpression(((BinaryExpression)node).getRHS()));
		}else if(node instanceof CommaExpression){
			CommaExpression commaExp = (CommaExpression)node;
			for(int i=0;i<commaExp.getChildren().size();i++)
				list.addAll(extractExpression(commaExp.getChildren().get(i)));
			return list;
		}else if(node instanceof Typecast){
			Typecast typeCasting = (Typecast)node;
			list.addAll(extractExpression(typeCasting.getExpression()));
		}else if(node instanceof FunctionCall){
			FunctionCall funCall = (FunctionCall)node;
			for(int i=0;i<funCall.getArguments().size();i++)
				list.addAll(extractExpression(funCall.getArgument(i)));
			return list;
		}else if(node instanceof UnaryExpression){
			UnaryExpression unExp = (UnaryExpression)node;
			list.addAll(extractExpression(unExp.getExpression()));
		}
		
		return list;
	}
	
	/**
	 * An assignment uses the identifiers on its right side. When the target is an array element,
	 * it also uses that element's index identifiers, so a[i] = b + c gives [b, c, i]. A unary
	 * expression statement lists its operand here as well as a definition.
	 */
	public ArrayList<Expression> getUseList(Statement stmt){
		ArrayList<Expression> outPutList = new ArrayList<Expression>();
		
		if(stmt instanceof ExpressionStatement && ((ExpressionStatement)stmt).getExpression() instanceof AssignmentExpression){
			AssignmentExpression assignment = (AssignmentExpression)((ExpressionStatement)stmt).getExpression();
			outPutList.addAll(extractExpression(assignment.getRHS()));
			if(assignment.getLHS() instanceof ArrayAccess)
				outPutList.addAll(extractExpression(assignment.getLHS()));
		}else if(stmt instanceof ExpressionStatement && ((ExpressionStatement)stmt).getExpression() instanceof FunctionCall){
			outPutList.addAll(extractExpression((FunctionCall)((ExpressionStatement)stmt).getExpression()));
		}
		
		// A return statement leaves at once with only the identifiers of its expression.
		if(stmt instanceof ReturnStatement){
			ReturnStatement rt = (ReturnStatement)stmt;
			return getUseExpression(rt.getExpression());
		}
		if(stmt instanceof ExpressionStatement && ((ExpressionStatement)stmt).getExpression() instanceof UnaryExpression){
			UnaryExpression uExpression = (UnaryExpression)((ExpressionStatement)stmt).getExpression(); 
			outPutList.add(uExpression.getExpression());
		}

		return outPutList;
	} 
	
	public ArrayList<Expression> getUseExpression(Expression exp){
		ArrayList<Expression> outPutList = new ArrayList<Expression>();
		outPutList.addAll(extractExpression(exp));

		return outPutList;
	} 
	
	/**
	 * Names are matched with List.indexOf, so Expression equality decides what counts as the same
	 * variable. Example: first a = b + c (defs [a], uses [b, c]) and second b = a (defs [b], uses
	 * [a]). Name a gives Flow from first to second and Anti back. Name b gives Anti from first to
	 * second and Flow back. That makes four records, and uses shared by both nodes add none.
	 */
	public ArrayList<Dependency> getDependencyList(Traversable firstNode,Traversable secondNode){
		
		ElementSet firstSet = getDefUseSet(firstNode);
		ElementSet secondSet = getDefUseSet(secondNode);

		ArrayList<Expression> defStmt1 = firstSet.getDefinitionSet();
		ArrayList<Expression> defStmt2 = secondSet.getDefinitionSet();
		 
		ArrayList<Expression> useStmt1 = firstSet.getUseSet();
		ArrayList<Expression> useStmt2 = secondSet.getUseSet();
		
		ArrayList<Dependency> dependencyList = new ArrayList<Dependency>();
		
		for(int i=0;i<defStmt1.size();i++){
			Expression currentExp = defStmt1.get(i);
			
			if(defStmt2.indexOf(currentExp)>-1){
				// output vector
				dependencyList.add(new Dependency(currentExp, firstNode, defStmt2.get(defStmt2.indexOf(currentExp)), secondNode, DependenceType.Output));
				dependencyList.add(new Dependency(defStmt2.get(defStmt2.indexOf(currentExp)), secondNode, currentExp, firstNode, DependenceType.Output));
			}
				
			if(useStmt2.indexOf(currentExp)>-1){
				// flow, anti vector
				dependencyList.add(new Dependency(currentExp, firstNode, useStmt2.get(useStmt2.indexOf(currentExp)), secondNode, DependenceType.Flow));
				dependencyList.add(new Dependency(useStmt2.get(useStmt2.indexOf(currentExp)), secondNode, currentExp, firstNode, DependenceType.Anti));
			}
				
		}
		
		for(int i=0;i<useStmt1.size();i++){
			Expression currentExp = useStmt1.get(i);
			
			if(defStmt2.indexOf(currentExp)>-1){
				// anti vector
				dependencyList.add(new Dependency(currentExp, firstNode, defStmt2.get(defStmt2.indexOf(currentExp)), secondNode, DependenceType.Anti));
				dependencyList.add(new Dependency(defStmt2.get(defStmt2.indexOf(currentExp)), secondNode, currentExp, firstNode, DependenceType.Flow));
			}				
		}
		
		return dependencyList;

	}
	
	/**
	 * The static type chooses the overload. A block passed as a Traversable falls into the
	 * Statement branch here, not the block overload below. A switch yields only its selector's
	 * identifiers and no definitions. A case label keeps the default ElementSet.
	 */
	public ElementSet getDefUseSet(Traversable node){
		ElementSet resultSet = new ElementSet();
		
		if(node instanceof Loop){
			resultSet = DependencyPool.getDefUseSet(node);
			if(resultSet==null)
			{
				// Run only to fill DependencyPool for this loop; the dependency list it returns is
				// dropped.
				getDependencyListInLoop((Loop)node);
				resultSet = DependencyPool.getDefUseSet(node);
			}			
		}else if(node instanceof IfStatement){
			resultSet = DependencyPool.getDefUseSet(node);
			if(resultSet==null)
			{
				getDependencyListInIF((IfStatement)node);
				resultSet = DependencyPool.getDefUseSet(node);
			}						
		}else if(node instanceof SwitchStatement){
			SwitchStatement swch = (SwitchStatement)node;
			ArrayList<Expression> definitionSet = new ArrayList<Expression>();
			ArrayList<Expression> useSet = new ArrayList<Expression>();
			
			useSet = getUseExpression(swch.getExpression());
			
			resultSet.setDefSet(definitionSet);
			resultSet.setUseSet(useSet);			
		}else if(node instanceof Case){
		
		}else if(node instanceof Statement){
			ArrayList<Expression> definitionSet = new ArrayList<Expression>();
			ArrayList<Expression> useSet = new ArrayList<Expression>();
			
			definitionSet = getDefinitionList((Statement)node);
			useSet = getUseList((Statement)node);
			
			resultSet.setDefSet(definitionSet);
			resultSet.setUseSet(useSet);
		}
		
		return resultSet;
	}
	
	
	/**
	 * Both branches are cast to CompoundStatement. A missing else is null, and the block overload
	 * turns that into empty sets. Else sets are appended with addAll, so a name in both branches
	 * appears twice. The condition's identifiers are then added, and the result is cached for this
	 * if node rather than returned.
	 */
	public void getDependencyListInIF(IfStatement ifNode){
		
		ElementSet defuse = new ElementSet();
		
		CompoundStatement thenBody = (CompoundStatement) ifNode.getThenStatement();
		CompoundStatement elseBody = (CompoundStatement) ifNode.getElseStatement();
	
		defuse = getDefUseSet(thenBody);
		ElementSet tmpSet = getDefUseSet(elseBody);
		
		defuse.getDefinitionSet().addAll(tmpSet.getDefinitionSet());
		defuse.getUseSet().addAll(tmpSet.getUseSet());
		
		defuse.getUseSet().addAll(getUseExpression(ifNode.getControlExpression()));
		
		DependencyPool.addDefUseSet(defuse,ifNode);	
	}
	
	/**
	 * Compares each pair of kept body children i < j, so n kept statements mean n(n-1)/2
	 * comparisons, and returns their records. Each child's defs and uses are also merged without
	 * repeats into one set. That set is cached in DependencyPool as the loop's own sets.
	 */
	public ArrayList<Dependency> getDependencyListInLoop(Loop currentLoop){	
		
		ArrayList<Dependency> dependencyList = new ArrayList<Dependency>();
		ElementSet defuse = new ElementSet();
		
		CompoundStatement body = (CompoundStatement)currentLoop.getBody();
		for(int i=0;i<body.getChildren().size();i++){
			
			if(IgnoredNodes.isUninteresting(body.getChildren().get(i)))
				continue;
			
			for(int j=i+1;j<body.getChildren().size();j++){
				if(IgnoredNodes.isUninteresting(body.getChildren().get(j)))
					continue;
				
				dependencyList.addAll(getDependencyList(body.getChildren().get(i),body.getChildren().get(j)));
			}
			
			ElementSet firstSet = getDefUseSet(body.getChildren().get(i));
			
			if(!firstSet.getDefinitionSet().isEmpty()){
				for(int k=0;k<firstSet.getDefinitionSet().size();k++){
					if(defuse.getDefinitionSet().indexOf(firstSet.getDefinitionSet().get(k))<0)
						defuse.getDefinitionSet().add(firstSet.getDefinitionSet().get(k));
				}
			}
			
			if(!firstSet.getUseSet().isEmpty()){
				for(int k=0;k<firstSet.getUseSet().size();k++){
					if(defuse.getUseSet().indexOf(firstSet.getUseSet().get(k))<0)
						defuse.getUseSet().add(firstSet.getUseSet().get(k));
				}
			}	
		}
		
		DependencyPool.addDefUseSet(defuse,currentLoop);
		return dependencyList;
	}

	/**
	 * Builds the union of the non-ignored children's sets, adding each name once in first-seen
	 * order. A null block gets explicitly set empty lists.
	 */
	public ElementSet getDefUseSet(CompoundStatement body) {		
		ElementSet defuse = new ElementSet();
		if (body==null){
			defuse.setDefSet(new ArrayList<>());
			defuse.setUseSet(new ArrayList<>());
			return defuse;
		}
		
		for(int i=0;i<body.getChildren().size();i++){
			
			if(IgnoredNodes.isUninteresting(body.getChildren().get(i)))
				continue;
			
			ElementSet firstSet = getDefUseSet(body.getChildren().get(i));
			
			if(!firstSet.getDefinitionSet().isEmpty()){
				for(int k=0;k<firstSet.getDefinitionSet().size();k++){
					if(defuse.getDefinitionSet().indexOf(firstSet.getDefinitionSet().get(k))<0)
						defuse.getDefinitionSet().add(firstSet.getDefinitionSet().get(k));
				}
			}
			
			if(!firstSet.getUseSet().isEmpty()){
				for(int k=0;k<firstSet.getUseSet().size();k++){
					if(defuse.getUseSet().indexOf(firstSet.getUseSet().get(k))<0)
						defuse.getUseSet().add(firstSet.getUseSet().get(k));
				}
			}	
		}
		return defuse;
	}
}
