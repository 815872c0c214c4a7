/*
 * Splits each for loop into several loops, one for each group of statements bound together by
 * dependences. The tree is walked children first, so inner loops are handled before their
 * enclosing loops. Array dependences come from one DDTDriver run over the whole program, kept in a
 * static field, and scalar ones come from ScalarDependency. Both feed a DirectedGraph whose
 * strongly connected components form the groups. With more than one group, each group becomes its
 * own copy of the loop and the original is removed.
 */
package ida.pelab.loopdistributionTool;

import cetus.analysis.DDGraph;
import cetus.analysis.DDTDriver;
import cetus.hir.AssignmentExpression;
import cetus.hir.CompoundStatement;
import cetus.hir.ConditionalExpression;
import cetus.hir.ForLoop;
import cetus.hir.FunctionCall;
import cetus.hir.IfStatement;
import cetus.hir.Loop;
import cetus.hir.Program;
import cetus.hir.Statement;
import cetus.hir.SwitchStatement;
import cetus.hir.Traversable;

import java.util.ArrayList;
import java.util.List;

public class TopDownLoopDistributor {

	private static DDTDriver dependencyDriver;
	private static Program sourceProgram;
	
	
	/**
	 * The node must be the Program root, since it is cast and later given to DDTDriver.
	 */
	public static void applyForLoopDistribution(Traversable programNode) {
		sourceProgram = (Program) programNode;
		distribute(programNode);	
	}
	private static void distribute(Traversable node) {
		List<Traversable> children = node.getChildren();
		// Recursing before the ForLoop test makes the walk post-order.
		for (int i=0; children != null && i<children.size(); i++) {
			distribute(children.get(i));
		}
		if (node instanceof ForLoop) {			
			distributeForLoop((ForLoop) node);
		}
	}
	/**
	 * Any Exception from building or starting the driver is turned into a printed message and
	 * false, so the caller just skips the loop.
	 */
	private static boolean callDependencyAnalysis() {
		try{
			DDTDriver driver = new DDTDriver(sourceProgram);
			driver.start();
			// Kept only once started, so a failed start leaves the field null for the next loop.
			dependencyDriver = driver;
			return true;
		}
	
		catch(ClassCastException e){
			System.err.println("loop anaylsis is not supported for the current code block in this version of Cetus");
			System.err.println("Skipping Loop distribution....");
			return false;
		}	
		catch(NullPointerException e){
			System.err.println("Error during loop analysis, make sure all variables used in the program are defined");
			System.err.println("Skipping Loop distribution....");			
			return false;
		}
		catch(Exception e){
			System.err.println(e.getMessage());
			System.err.println("Error during loop analysis");
			System.err.println("Skipping Loop distribution....");			
			return false;
		}
	}
	/**
	 * Debug output. Prints each arc's source and sink array accesses, statements and dependence
	 * vector, then a separator line.
	 */
	public void printDependencies(DDGraph dg, ArrayList<DDGraph.Arc> dependencies) {
		
		for (int k = 0; k<dependencies.size(); k++) {
			
			DDGraph.Arc f = dependencies.get(k);
			if(f.getSinkStatement() == f.getSourceStatement()){
			}
			System.out.println(f.toString());
			System.out.print("    SourceExp=       "+ f.getSource().getArrayAccess().toString());
			System.out.println("    SinKEXP=       "+ f.getSink().getArrayAccess().toString());
			System.out.println("    source=        "+ f.getSourceStatement().toString() );
			System.out.println("    sink=       "+ f.getSinkStatement().toString() );
			System.out.println( "    Dependency Vector" + f.getDependenceVector().VectorToString());
		}
		
		
		System.out.println("''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''");


	}
	/**
	 * Loops containing an if, switch or call are skipped. The driver is made on the first loop
	 * that needs it; if that fails, this loop is skipped and the next one tries again.
	 */
	private static void distributeForLoop(ForLoop currentLoop) {
		if (containsIForFunction(currentLoop.getBody()))
			return;

		DDGraph dg = null;
		if (dependencyDriver == null && !callDependencyAnalysis())
			return;
		
		try{
			dg = dependencyDriver.analyzeLoopsForDependence(currentLoop);
		}
		catch(ClassCastException e){
			System.err.println("loop anaylsis is not supported for the current code block in this version of Cetus");
			System.err.println("Skipping Loop distribution....");
			return;
		}
		ArrayList<DDGraph.Arc> dependencyArcs = dg.getAllArcs();

		dependencyArcs = pruneDependencies(dependencyArcs);
		
		ScalarDependency scalarDependencyAnalysis = new ScalarDependency();
		// Besides returning pairwise dependences, this call caches the loop's def/use set in
		// DependencyPool.
		ArrayList<Dependency> dependencyList = scalarDependencyAnalysis.getDependencyListInLoop(currentLoop);

		// Only a loop with no arcs, no scalar dependences and fewer than two body statements stops
		// here. Two independent statements go on to graph building.
		if (dependencyArcs.size() == 0 && dependencyList.size()==0 && ((CompoundStatement) currentLoop.getBody()).getChildren().size()<2){
			return;
		}

		DirectedGraph pathGraph = new DirectedGraph();
		pathGraph.ConstructFromForLoop(currentLoop, dependencyArcs, dependencyList);


		// Split to groups
		 ArrayList<ArrayList<Traversable>> nodeGroups = TarjanAlgorithm.findStronglyConnectedComponents(pathGraph);

		if (nodeGroups.size() > 1) { 
			nodeGroups = sortByExectutionOrder(nodeGroups, currentLoop);	
			// A group runs after the groups it depends on, even when it starts earlier in the body.
			nodeGroups = pathGraph.orderByDependence(nodeGroups);
			// Generate loop header
			 generateForHeader(currentLoop, nodeGroups);
		}		
	}

	/**
	 * A direct if, switch or call child returns true. For bodies and other statements are searched
	 * recursively. Non-statement children count when an assignment, or a conditional's assignment
	 * branch, has a call as one side. Thus f(x); is found as a bare call and x = f(y); through its
	 * ExpressionStatement.
	 */
	private static boolean containsIForFunction(Statement body) {
		for (int i= 0 ;i<body.getChildren().size(); i++){
			Traversable child = body.getChildren().get(i);
			if ((child instanceof IfStatement)||(child instanceof FunctionCall ||(child instanceof SwitchStatement))){
				return true;
			}else if(child instanceof ForLoop){
				if (containsIForFunction(((ForLoop)child).getBody()))
					return true;
			}else if(child instanceof Statement){
				if (containsIForFunction((Statement)child))
					return true;
			}else{
					if(child instanceof AssignmentExpression){
						AssignmentExpression exp = (AssignmentExpression)child;
						if(exp.getLHS() instanceof FunctionCall || exp.getRHS() instanceof FunctionCall){
							return true;
						}			
					}else if(child instanceof ConditionalExpression){
						ConditionalExpression ce = (ConditionalExpression)child;
						if(ce.getTrueExpression() instanceof AssignmentExpression){
							AssignmentExpression exp = (AssignmentExpression)ce.getTrueExpression();
							if(exp.getLHS() instanceof FunctionCall || exp.getRHS() instanceof FunctionCall){
								return true;
							}									
						}	
						if(ce.getFalseExpression() instanceof AssignmentExpression){
							AssignmentExpression exp = (AssignmentExpression)ce.getFalseExpression();
							if(exp.getLHS() instanceof FunctionCall || exp.getRHS() instanceof FunctionCall){
								return true;
							}									
						}
					}
			}			
		}
		return false;
	}

	// Sort nodes in every group according to the execution order
	private static ArrayList<ArrayList<Traversable>> sortByExectutionOrder(ArrayList<ArrayList<Traversable>> nodeGroups, Loop order) {
		// Each group is sorted before the list of groups is sorted, so the outer sort sees groups
		// already in order.
		for (int i = 0; i<nodeGroups.size(); i++){
			nodeGroups.set(i, MergeSort.sort(nodeGroups.get(i)));
		}
		nodeGroups = MergeSort.sort(nodeGroups);
		
		return nodeGroups;	
	}
	// Generate new For loop
	private static void generateForHeader(ForLoop signatureForLoop, ArrayList<ArrayList<Traversable>> nodeGroups) {
		Statement newBody;
		ForLoop newLoop;
		// Each new loop is inserted just before the original, so the output keeps the order of
		// nodeGroups. Statements are moved by resetting their parent to the new body. Init,
		// condition and step are cloned for every copy.
		for (int i = 0; i< nodeGroups.size(); i++){
			newBody = signatureForLoop.getBody().clone();

			newBody.getChildren().clear();			
			newBody.getChildren().addAll(nodeGroups.get(i));
			for (int j = 0; j<nodeGroups.get(i).size(); j++){
				nodeGroups.get(i).get(j).setParent(newBody);
			}
			// create new loop
			newLoop = new ForLoop(
					signatureForLoop.getInitialStatement().clone(), 
					signatureForLoop.getCondition().clone(), 
					signatureForLoop.getStep().clone(), newBody);

			// put new loop
			CompoundStatement parentBody = (CompoundStatement)signatureForLoop.getParent();
			parentBody.addStatementBefore(signatureForLoop, newLoop);
			
			// The new loop is a fresh node with no DependencyPool entry, so its def/use set is
			// cached now for any enclosing loop.
			ScalarDependency analysis = new ScalarDependency();
			analysis.getDependencyListInLoop(newLoop);
		}
		
		// delete original loop
		CompoundStatement parentBody = (CompoundStatement)signatureForLoop.getParent();
		parentBody.removeChild(signatureForLoop);		
	}

	/**
	 * True when the child of parentLevel that holds the source comes after the one that holds the
	 * sink. With children [s0, s1], an arc from s1 to s0 is backward.
	 */
	public static boolean isBackwardDependency(DDGraph.Arc dependency, Traversable parentLevel) {
		Statement source = dependency.getSourceStatement();
		Statement sink = dependency.getSinkStatement();
		return isAfter(source, sink, parentLevel);
	}	
	private static boolean isAfter(Statement source, Statement sink, Traversable nodelevel) {
		Traversable sourceLevelnode = getEquivalentNodeLevel(source,nodelevel);		
		Traversable sinkLevelnode = getEquivalentNodeLevel(sink, nodelevel);
						
		if (nodelevel.getChildren().indexOf(sourceLevelnode)>nodelevel.getChildren().indexOf(sinkLevelnode))
			return true;
		return false;		
	}
	/**
	 * Climbs to the ancestor that is a direct child of parentLevel. The loop stops only there, so
	 * the statement must lie inside parentLevel.
	 */
	public static Traversable getEquivalentNodeLevel(Statement currentNode, Traversable parentLevel){
		Traversable node = currentNode;
		while (node.getParent() != parentLevel)
			node=node.getParent();

		return node;
	}
	// To remove data dependency inside a statement. e.g. a[i] = a[i] + 1
	private static ArrayList<DDGraph.Arc> pruneDependencies(ArrayList<DDGraph.Arc> dependencyList) {
		// Works in place and returns the same list. Stepping i back after a removal keeps the
		// element shifted into slot i from being skipped.
		for (int i= 0; i<dependencyList.size(); i++){
				if(dependencyList.get(i).getSinkStatement() == dependencyList.get(i).getSourceStatement() ){
				dependencyList.remove(i);
				i--;
			} 
		}
		return dependencyList;
	}
	
}
