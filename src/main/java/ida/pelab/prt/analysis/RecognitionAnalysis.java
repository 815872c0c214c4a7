/*
 * Collects counters about how much of a Cetus IR tree the pattern recognizer covers, and turns
 * them into coverage ratios. Start clears every counter and list. updateNodeInfo is called per
 * node to count statements and the "computational" ones (those isInvalid does not reject), while
 * updateAnalysisInfo and updateExpressionStatementInfo count what was recognized.
 * printAnalysisResult prints the ratios and then gathers undetected expression statements from
 * AnnotatedTree. All state is static and shared, so Start must run before each analysis or the
 * counts of earlier runs carry over.
 */
package ida.pelab.prt.analysis;

import cetus.hir.AccessExpression;
import cetus.hir.AccessOperator;
import cetus.hir.AnnotationStatement;
import cetus.hir.BreadthFirstIterator;
import cetus.hir.BreakStatement;
import cetus.hir.Case;
import cetus.hir.CompoundStatement;
import cetus.hir.ContinueStatement;
import cetus.hir.DeclarationStatement;
import cetus.hir.ExpressionStatement;
import cetus.hir.ForLoop;
import cetus.hir.FunctionCall;
import cetus.hir.IfStatement;
import cetus.hir.Label;
import cetus.hir.Loop;
import cetus.hir.NullStatement;
import cetus.hir.ReturnStatement;
import cetus.hir.Statement;
import cetus.hir.SwitchStatement;
import cetus.hir.Traversable;
import cetus.hir.Typecast;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;

import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public class RecognitionAnalysis {

	/**
	 * Text of each statement that updateNodeInfo found non-computational; entries are only
	 * appended here and cleared by Start.
	 */
	private static ArrayList<String> invalidExpressions = new ArrayList<String>();
	/**
	 * Clones of undetected expression statements, appended by printAnalysisResult; entries
	 * accumulate until Start clears them.
	 */
	private static ArrayList<ExpressionStatement> nonDetectedExpressions =new ArrayList<ExpressionStatement>();
	/**
	 * The counters are doubles, so the coverage getters divide them without casts.
	 */
	private static double statementCount;
	private static double computationalStatements;
	private static double loopCount;
	private static double detectedStatementCNT;
	private static double detectedForloopCNT;
	private static int detectedPatterns;
	private static int pointerClassExpression;
	
	public static void Start()
	{
		setDetectedStatementCNT(0);
		setDetectedForloopCNT(0);
		setStatementCount(0);
		setLoopCount(0);
		setDetectedPatterns(0);
		setPointerClassExpression(0);
		setComputationalStatements(0);
		invalidExpressions.clear();
		nonDetectedExpressions.clear();
	}
	
	/**
	 * Trivial patterns are ignored; every other pattern counts as detected, and those above Level0
	 * also count as recognized loops.
	 */
	public static void updateAnalysisInfo(Traversable treeNode,
			PatternStructure newPattern)
	{
		if(!newPattern.isTrivial())
		{
			setDetectedPatterns(getDetectedPatterns() + 1);
			if(newPattern.getLevel().ordinal() > PatternLevel.Level0.ordinal())
			{
                                // Track loops instead of statements
				setDetectedForloopCNT(getDetectedForloopCNT() + 1);
				// loopCount also grows here, but only for nodes that isInvalid rejects, which
				// updateNodeInfo never counts as loops.
				if(isInvalid(treeNode))
					setLoopCount(getLoopCount() + 1);
			}
		}
	}
	
	/**
	 * Counts each recognized ExpressionStatement; other node kinds are ignored.
	 */
	public static void updateExpressionStatementInfo(Traversable treeNode)
	{
		if(treeNode instanceof ExpressionStatement)
		{
			setDetectedStatementCNT(getDetectedStatementCNT() + 1);
			if(isInvalid((ExpressionStatement)treeNode))
					setComputationalStatements(getComputationalStatements() + 1);
		}
	}
	
	// Update number of total and computational nodes
	public static void updateNodeInfo(Traversable treeNode)
	{
		//Expression statements that are not inside other expressions
		if(treeNode instanceof ExpressionStatement)
		{
			// Only expression statements that sit directly in a block are counted; one whose
			// parent is any other node is skipped entirely.
			if(treeNode.getParent() instanceof CompoundStatement)
			{
				setStatementCount(getStatementCount() + 1);
				// The cast selects the ExpressionStatement overload of isInvalid, which checks
				// function names and typecasts.
				if(!isInvalid((ExpressionStatement) treeNode))
				{
					setComputationalStatements(getComputationalStatements() + 1);
					if(checkforClassorPointers(treeNode))  
					{
						setPointerClassExpression(getPointerClassExpression() + 1);
					}
				}
				else
				{
					invalidExpressions.add(treeNode.toString());
				}				
			}			
		}
		else if(treeNode instanceof Statement && !(treeNode instanceof CompoundStatement))
		{
			setStatementCount(getStatementCount() + 1);
			if(!isInvalid(treeNode))
			{
				setComputationalStatements(getComputationalStatements() + 1);
				if(checkforClassorPointers(treeNode))  
				{
					setPointerClassExpression(getPointerClassExpression() + 1);
				}	
				//count loops
				if(treeNode instanceof ForLoop)
					setLoopCount(getLoopCount() + 1);
			}
			else
			{
				invalidExpressions.add(treeNode.toString());
			}
		}
	}

	
	public static double getPointerCoverage()
	{
		// Each ratio returns 0 instead of dividing by a zero denominator.
		if(computationalStatements == 0)
			return 0;
		// Example: 3 pointer or member-access statements out of 12 computational ones gives 0.25.
		return (double)pointerClassExpression / computationalStatements;
	}


	public static double getStatementCoverage()
	{
		
		if(computationalStatements == 0)
			return 0;
		// Detected statements and detected loops share one numerator; for example (5 + 2) / 14
		// gives 0.5.
		return (detectedStatementCNT + detectedForloopCNT) / computationalStatements;
	}
	
	public static double getForLoopCoverage()
	{
		if(loopCount == 0)
			return 0;
		return detectedForloopCNT / loopCount;
	}
	
	public static double getValidCodeRatio()
	{
		if(statementCount == 0)
			return 0;
		return computationalStatements / statementCount;
	}
	
	public static void printAnalysisResult()
	{
		// The default-locale format keeps at most two decimals, so 66.666… prints as 66.67.
		NumberFormat percentageFormat = NumberFormat.getInstance();
		percentageFormat.setMaximumFractionDigits(2);
		System.out.println("[pattern recognizer] Number of Detected Patterns: " + Integer.toString(getDetectedPatterns()));
		System.out.println("[pattern recognizer] Number of Statements: " + Double.toString(getStatementCount()));
		System.out.println("[pattern recognizer] percentage of Detected Statements: " + percentageFormat.format(getStatementCoverage() * 100) + "%");
		// Track loops instead of statements
		System.out.println("[pattern recognizer] " + Double.toString(detectedForloopCNT) + " for loops out of " + Double.toString(loopCount) + " (" + percentageFormat.format(getForLoopCoverage() * 100) + "%) were recognized");		
		System.out.println();
		fetchNonDetectedStatements();
	}
	
	private static void fetchNonDetectedStatements()
	{
		ArrayList<Statement> nonDetectedNodes = AnnotatedTree.getNonDetectedPattern();
		int i;
		for(i=0; i<nonDetectedNodes.size();i++)
		{
			// Only non-empty expression statements are kept, and each is stored as a clone rather
			// than the tree node itself.
			if(nonDetectedNodes.get(i) instanceof ExpressionStatement &&
					!nonDetectedNodes.get(i).toString().equals(""))
			{
				ExpressionStatement expStatement = (ExpressionStatement)nonDetectedNodes.
						get(i).clone();
				nonDetectedExpressions.add(expStatement);
			}
		}
	}

	public static ArrayList<ExpressionStatement> getNonDetectedStatements()
	{
		return nonDetectedExpressions;
	}
	
	private static void setStatementCount(double statementCount) {
		RecognitionAnalysis.statementCount = statementCount;
	}

	public static double getStatementCount() {
		return statementCount;
	}

	private static void setDetectedStatementCNT(double detectedStatementCNT) {
		RecognitionAnalysis.detectedStatementCNT = detectedStatementCNT;
	}

	public static double getDetectedStatementCNT() {
		return detectedStatementCNT;
	}

	private static void setDetectedForloopCNT(double detectedForloopCNT) {
		RecognitionAnalysis.detectedForloopCNT = detectedForloopCNT;
	}

	public static double getDetectedForloopCNT() {
		return detectedForloopCNT;
	}

	private static void setLoopCount(double loopCount) {
		RecognitionAnalysis.loopCount = loopCount;
	}

	public static double getLoopCount() {
		return loopCount;
	}

	private static void setDetectedPatterns(int detectedPatterns) {
		RecognitionAnalysis.detectedPatterns = detectedPatterns;
	}

	public static int getDetectedPatterns() {
		return detectedPatterns;
	}

	/**
	 * Rejects statement kinds that never count as computation; loops, ifs and switches count only
	 * if their bodies do, and any kind not listed is accepted.
	 */
	private static boolean isInvalid(Traversable node)
	{
		if(node instanceof AnnotationStatement)
			return true;
		else if(node instanceof BreakStatement)
			return true;
		else if(node instanceof ContinueStatement)
			return true;
		else if(node instanceof CompoundStatement)
			return true;
		else if(node instanceof DeclarationStatement)
			return true;
		else if(node instanceof ReturnStatement)
			return true;
		else if(node instanceof NullStatement)
			return true;
		else if(node instanceof Label)
			return true;
		else if(node instanceof Case)
			return true;
		else if(node instanceof Loop) 
		{
			Loop lp = ((Loop)node);
			// Precondition: the loop body must be a CompoundStatement, or the cast throws
			// ClassCastException; the same holds for if branches below.
			CompoundStatement body = ((CompoundStatement)lp.getBody());
			return isInvalidBody(body);
		}
		else if(node instanceof IfStatement)
		{
			IfStatement ifstmt = (IfStatement)node;
			CompoundStatement thenbody = ((CompoundStatement)ifstmt.getThenStatement());
			// An if is computational as soon as either branch holds one computational statement.
			if(!isInvalidBody(thenbody))
				return false;
			if(ifstmt.getElseStatement() != null)
			{
				CompoundStatement elsebody = ((CompoundStatement)ifstmt.getElseStatement());
				if(!isInvalidBody(elsebody))
					return false;
			}
			return true;
		}
		else if(node instanceof SwitchStatement)
		{
			// The body is taken as the second child; a switch with one child or fewer is treated
			// as computational.
			if(node.getChildren().size() > 1)
			{
				CompoundStatement body = (CompoundStatement)node.getChildren().get(1);
				return isInvalidBody(body);
			}
			else
				return false;
		}
		return false;
	}
	
	/**
	 * True only when every child is rejected, so an empty block is also non-computational; for
	 * example, a block holding only a declaration and a break returns true.
	 */
	private static boolean isInvalidBody(CompoundStatement body)
	{
		int i;
		for(i=0; i < body.getChildren().size(); i++)
		{	
			Traversable child = body.getChildren().get(i);
			if(child instanceof ExpressionStatement)
			{
				// The explicit cast is needed: through the Traversable overload an
				// ExpressionStatement falls through to false and would always count as
				// computational.
				if(!isInvalid((ExpressionStatement)child))
					return false;
			}
			else if(!isInvalid(child))
				return false;
		}
		return true;
	}
	
	/**
	 * A bare call is rejected unless its name is on the math list; any other statement is rejected
	 * when it contains a typecast anywhere. So "sqrt(x);" passes and "printf(s);" is rejected.
	 */
	public static boolean isInvalid(ExpressionStatement node)
	{
		if(node.getExpression() instanceof FunctionCall)
		{
			FunctionCall fnCall = (FunctionCall)node.getExpression();
			return !isFunctionNameValid(fnCall.getName().toString());
		}
		else if(RecognitionAnalysis.hasTypeCastExpression(node))
		{
			return true;	
		}
		return false;
	}

	private static boolean isFunctionNameValid(String name)
	{		
		// Names must match exactly and case-sensitively.
		if(name.equals("exp") || name.equals("log") || name.equals("sqrt") || name.equals("cos") || name.equals("sin") || name.equals("tan")
				|| name.equals("twoto") || name.equals("pow") || name.equals("max") || name.equals("min"))
			return true;
		return false;
	}

	public static void setPointerClassExpression(int pointerClassExpression) 
	{
		RecognitionAnalysis.pointerClassExpression = pointerClassExpression;
	}
	/**
	 * For loops, ifs and switches only the condition or control expression is searched, not the
	 * body; a null one (such as an empty for condition) gives false.
	 */
	private static boolean checkforClassorPointers(Traversable treeNode)
	{
		if(treeNode == null)
			return false;
		if(treeNode instanceof Loop)
		{
			return checkforClassorPointers(((Loop)treeNode).getCondition());
		}
		else if(treeNode instanceof IfStatement)
		{
			return checkforClassorPointers(((IfStatement)treeNode).getControlExpression());
		}
		else if(treeNode instanceof SwitchStatement)
		{
			return checkforClassorPointers(((SwitchStatement)treeNode).getExpression());
		}
		
		// Any other node is searched over its whole subtree for a pointer member access (->) or a
		// unary dereference (*).
		BreadthFirstIterator bfs = new BreadthFirstIterator(treeNode);
		LinkedList<AccessExpression> accessExprList = bfs.getList(AccessExpression.class);
		if(accessExprList.size()>0)
		{
			for(int i=0;i<accessExprList.size();i++)
			{
				if(accessExprList.get(i).getOperator().equals(AccessOperator.POINTER_ACCESS))
				{
					return true;
				}
			}
		}
		// The iterator is reset so the second search starts again from the root.
		bfs.reset();
		LinkedList<UnaryExpression> unLinkList = bfs.getList(UnaryExpression.class);
		if(unLinkList.size()>0)
		{
			for(int i=0;i<unLinkList.size();i++)
			{
				if(unLinkList.get(i).getOperator()==UnaryOperator.DEREFERENCE)
					return true;
			}
		}
		else
			return false;
		return false;
	}

	public static int getPointerClassExpression() {
		return pointerClassExpression;
	}
	
	/**
	 * True if a Typecast appears anywhere in the subtree, including the node itself.
	 */
	private static boolean hasTypeCastExpression(Traversable treeNode)
	{
		BreadthFirstIterator bfs = new BreadthFirstIterator(treeNode);
		if(bfs.getList(Typecast.class).size()>0)
		{
			return true;
		}
		return false;
	}


	public static void setComputationalStatements(
			double computationalStatements) {
		RecognitionAnalysis.computationalStatements = computationalStatements;
	}


	public static double getComputationalStatements() {
		return computationalStatements;
	}
		
}
