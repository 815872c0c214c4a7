package ida.pelab.loopdistributionTool;

import cetus.analysis.DDGraph;
import cetus.analysis.DDTDriver;
import cetus.hir.CompoundStatement;
import cetus.hir.ForLoop;
import cetus.hir.Loop;
import cetus.hir.PostOrderIterator;
import cetus.hir.Program;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import java.util.ArrayList;

/**
 * distributes the loops if it is possible
 */
public class LoopDistributor
{
	private static DDTDriver dependencyDriver;

	private static Program sourceProgram;

	/**
	 * Gates all distribution work. It is set by each dependency analysis run.
	 */
	private static boolean distributionFlag = false;

	/**
	 * method that finds loops to be distributed searches the whole program for
	 * loops and checks to see if any of the loops in the program need to be
	 * distributed or not
	 */
	public static void applyForLoopDistribution(Traversable rootNode)
	{

		// rootNode must be a Program, or this cast throws ClassCastException.
		sourceProgram = (Program) rootNode;
		callDependencyAnalysis();
		// If the analysis failed, the tree is left untouched.
		if (!distributionFlag)
			return;
		// Post-order visits inner loops before the loops that contain them. A failed reanalysis
		// stops the walk.
		PostOrderIterator<Traversable> iterator = new PostOrderIterator<Traversable>(rootNode);
		while (distributionFlag && iterator.hasNext())
		{
			Object currentNode = iterator.next();

			if (currentNode instanceof ForLoop)
			{
				distributeForLoop((ForLoop) currentNode);
			}
		}
	}

	private static void callDependencyAnalysis()
	{
		// Any failure is reported and clears the flag instead of propagating.
		try
		{
			dependencyDriver = new DDTDriver(sourceProgram);
			dependencyDriver.start();
			distributionFlag = true;
		} catch (ClassCastException e)
		{
			System.err.println("loop anaylsis is not supported for the current code block in this version of Cetus");
			System.err.println("Skipping Loop distribution....");
			distributionFlag = false;
		} catch (NullPointerException e)
		{
			System.err.println("Error during loop analysis, make sure all variables used in the program are defined");
			System.err.println("Skipping Loop distribution....");
			distributionFlag = false;
		} catch (Exception e)
		{
			System.err.println(e.getMessage());
			System.err.println("Error during loop analysis");
			System.err.println("Skipping Loop distribution....");
			distributionFlag = false;
		}
	}

	/**
	 * 
	 * this method is a helper method to show what arcs are detected and what
	 * the arcs mean.
	 * 
	 * @param dg
	 * @param dependencies
	 */
	@Deprecated
	private static void printDependencies(DDGraph dg, ArrayList<DDGraph.Arc> dependencies)
	{

		for (int k = 0; k < dependencies.size(); k++)
		{
			DDGraph.Arc f = dependencies.get(k);
			if (f.getSinkStatement() == f.getSourceStatement()) {}
			System.out.println(f.toString());
			System.out.print("    SourceExp=       " + f.getSource().getArrayAccess().toString());
			System.out.println("    SinKEXP=       " + f.getSink().getArrayAccess().toString());
			System.out.println("    source=        " + f.getSourceStatement().toString());
			System.out.println("    sink=       " + f.getSinkStatement().toString());
			System.out.println("    Dependency Vector" + f.getDependenceVector().VectorToString());
		}
		System.out.println("''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''''");
	}

	/**
	 * checks to see if the loop in the input forloop can be distributed or not
	 * 
	 * @param currentLoop
	 *            for loop inwhich distribution should occur
	 */
	private static void distributeForLoop(ForLoop currentLoop)
	{

		DDGraph dependencyGraph = null;
		try
		{
			// A ClassCastException skips this loop and clears the flag.
			dependencyGraph = dependencyDriver.analyzeLoopsForDependence(currentLoop);
		} catch (ClassCastException e)
		{
			System.err.println("loop anaylsis is not supported for the current code block in this version of Cetus");
			System.err.println("Skipping Loop distribution....");
			distributionFlag = false;
			return;
		}
		ArrayList<DDGraph.Arc> dependencyArcs = dependencyGraph.getAllArcs();
		// A statement depending only on itself never forces two statements into one loop.
		dependencyArcs = pruneDependencies(dependencyArcs);

		ScalarDependency scalarDependencyAnalysis = new ScalarDependency();
		ArrayList<Dependency> dependencyList = scalarDependencyAnalysis.getDependencyListInLoop(currentLoop);

		// Returns only when all three conditions hold. A body of two or more independent
		// statements is still graphed, so each statement can get its own loop.
		if (dependencyArcs.size() == 0 && dependencyList.size() == 0 && ((CompoundStatement) currentLoop.getBody()).getChildren().size() < 2) return;
		DirectedGraph pathGraph = new DirectedGraph();
		pathGraph.ConstructFromForLoop(currentLoop, dependencyArcs, dependencyList);
		// Each strongly connected component becomes the body of one new loop.
		ArrayList<ArrayList<Traversable>> nodeGroups = TarjanAlgorithm.findStronglyConnectedComponents(pathGraph);

		// A single component means the loop cannot be split.
		if (nodeGroups.size() > 1)
		{
			// Sorting keeps the new loops in the original statement order where no dependence
			// between two groups says otherwise; a group always runs after the groups it depends on.
			nodeGroups = sortByExectutionOrder(nodeGroups, currentLoop);
			nodeGroups = pathGraph.orderByDependence(nodeGroups);

			generateForHeader(currentLoop, nodeGroups);
			// The tree has changed, so the analysis is rerun before later loops are handled.
			callDependencyAnalysis();
		}
	}

	/**
	 * sorts all subgroups and super group of nodes to be used in loops so it is
	 * easy to create multiple loops each consisting of one subgroup
	 * 
	 * @param nodeGroups
	 * @param order
	 */
	private static ArrayList<ArrayList<Traversable>> sortByExectutionOrder(ArrayList<ArrayList<Traversable>> nodeGroups, Loop order)
	{

		// Each group is sorted first so that its first node is its earliest. The outer sort
		// compares groups by that node.
		for (int i = 0; i < nodeGroups.size(); i++)
			nodeGroups.set(i, MergeSort.sort(nodeGroups.get(i)));
		nodeGroups = MergeSort.sort(nodeGroups);
		return nodeGroups;
	}

	/**
	 * Builds one for Loop per node group with the header of the input for loop
	 * and the nodes of that group as its body, inserts each one before the
	 * input loop and finally removes the input loop from its parent.
	 * 
	 * @param signatureForLoop
	 * @param nodeGroups
	 */
	private static void generateForHeader(ForLoop signatureForLoop, ArrayList<ArrayList<Traversable>> nodeGroups)
	{

		for (int i = 0; i < nodeGroups.size(); i++)
		{

			// The original body is cloned to keep its statement type, and then its children are
			// replaced with the group.
			Statement newBody = signatureForLoop.getBody().clone();
			newBody.getChildren().clear();
			newBody.getChildren().addAll(nodeGroups.get(i));
			for (int j = 0; j < nodeGroups.get(i).size(); j++)
			{
				nodeGroups.get(i).get(j).setParent(newBody);
			}
			ForLoop newLoop = new ForLoop(signatureForLoop.getInitialStatement().clone(), signatureForLoop.getCondition().clone(), signatureForLoop.getStep().clone(), newBody);
			CompoundStatement parentBody = (CompoundStatement) signatureForLoop.getParent();
			// Each loop is inserted just before the original. With groups A then B, the result
			// reads A, B, original, so group order is kept.
			parentBody.addStatementBefore(signatureForLoop, newLoop);
			ScalarDependency analysis = new ScalarDependency();
			analysis.getDependencyListInLoop(newLoop);

		}
		// The parent must be a CompoundStatement. The original is removed only after the loop,
		// because it is the insertion anchor.
		CompoundStatement parentBody = (CompoundStatement) signatureForLoop.getParent();
		parentBody.removeChild(signatureForLoop);
	}

	/**
	 * checks to see if the direction of the dependency is Backward or Forward
	 * 
	 * @param dependency
	 * @param parentLevel
	 * @return
	 */
	public static boolean isBackwardDependency(DDGraph.Arc dependency, Traversable parentLevel)
	{
		Statement source = dependency.getSourceStatement();
		Statement sink = dependency.getSinkStatement();
		// Backward means the source sits after the sink among parentLevel's children. Two
		// statements under the same child give false.
		return isAfter(source, sink, parentLevel);
	}

	/**
	 * helper method for isBackwardDependency checks to see if the source
	 * statement occures after the sink statement if yes returns true otherwise
	 * false
	 * 
	 * 
	 * @param source
	 * @param sink
	 * @param nodelevel
	 * @return
	 */
	private static boolean isAfter(Statement source, Statement sink, Traversable nodelevel)
	{

		Traversable sourceLevelnode = getEquivalentNodeLevel(source, nodelevel);
		Traversable sinkLevelnode = getEquivalentNodeLevel(sink, nodelevel);

		if (nodelevel.getChildren().indexOf(sourceLevelnode) > nodelevel.getChildren().indexOf(sinkLevelnode)) return true;
		return false;
	}

	/**
	 * finds and returns the parent of <b>currentNode</b> as long as it is child
	 * of parent level.
	 * 
	 * @param currentNode
	 * @param parentLevel
	 * @return
	 */
	public static Traversable getEquivalentNodeLevel(Statement currentNode, Traversable parentLevel)
	{

		Traversable node = currentNode;

		// currentNode must lie inside parentLevel. A direct child is returned unchanged.
		while (node.getParent() != parentLevel)
			node = node.getParent();
		return node;
	}

	/**
	 * removes the dependencies whose source and sink are the same statement
	 * 
	 * @param dependencyList
	 * @return
	 */
	private static ArrayList<DDGraph.Arc> pruneDependencies(ArrayList<DDGraph.Arc> dependencyList)
	{
		for (int i = 0; i < dependencyList.size(); i++)
		{
			if (dependencyList.get(i).getSinkStatement() == dependencyList.get(i).getSourceStatement())
			{
				// The list is changed in place. i is stepped back so the element shifted into slot
				// i is still checked.
				dependencyList.remove(i);
				i--;
			}
		}
		return dependencyList;
	}
}
