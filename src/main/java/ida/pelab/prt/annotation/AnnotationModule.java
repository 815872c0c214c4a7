package ida.pelab.prt.annotation;

import cetus.hir.Annotation;
import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.ForLoop;
import cetus.hir.FunctionCall;
import cetus.hir.IfStatement;
import cetus.hir.PostOrderIterator;
import cetus.hir.PragmaAnnotation;
import cetus.hir.Statement;
import cetus.hir.Traversable;

import ida.pelab.cgn.ICodeGenerator;
import ida.pelab.cgn.TextComment.CommentCodeGenerator;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;

import java.util.ArrayList;
import java.util.List;

public class AnnotationModule {
	/**
	 * Null until setCodeTool or the first getCodeTool call; targetArchitectureDefined reports
	 * whether it has been set.
	 */
	private static ICodeGenerator codeTool = null;

	public static void annotateAllChildren(Traversable irTreeRoot) {
		PostOrderIterator<Traversable> postOrderIt = new PostOrderIterator<Traversable>(
				irTreeRoot);
		if (irTreeRoot instanceof ForLoop)
			removePragmaAnnotation((ForLoop) irTreeRoot);

		// Add comments in post order traversal of tree
		while (postOrderIt.hasNext()) {
			Traversable nextNode = postOrderIt.next();
			ArrayList<MatchedInstance> matchedSubPattern = AnnotatedTree
					.GetChildrensPattern(nextNode);
			// A null list means no matches were recorded for that node.
			for (int i = 0; matchedSubPattern != null
					&& i < matchedSubPattern.size(); i++) {
				MatchedInstance tmpInstance = matchedSubPattern.get(i);
				// Only Trivial is filtered here; addAnnotationtoIR still drops levels below the
				// generator's level.
				if (tmpInstance.getInstance().getPattern().getLevel()
						.ordinal() > PatternLevel.Trivial.ordinal()) {
					addAnnotationtoIR(tmpInstance);
				}
			}
		}
	}

	public static void annotateSourceCode(Traversable irTreeRoot) {
		getCodeTool().runExtraOperation(irTreeRoot);
		annotateParentNode(irTreeRoot, !getCodeTool().hideCode());
	}

	public static void annotateParentNode(Traversable irTreeRoot,
			boolean showSourceCode) {
		// Add comments only for highest subtree
		if (irTreeRoot instanceof ForLoop)
			removePragmaAnnotation((ForLoop) irTreeRoot);

		ArrayList<MatchedInstance> matchedSubPattern = AnnotatedTree
				.GetChildrensPattern(irTreeRoot);

		if (matchedSubPattern != null && matchedSubPattern.size() > 0) {
			for (int i = 0; i < matchedSubPattern.size(); i++) {
				MatchedInstance tempInstance = matchedSubPattern.get(i);
				// "> level - 1" means at or above the generator's level, so a pattern exactly at
				// that level is annotated; help patterns never are.
				if (tempInstance.getInstance().getPattern().getLevel()
						.ordinal() > (getCodeTool().getLevel().ordinal() - 1)
						&& !tempInstance.getInstance().getPattern()
								.isHelpPattern()) {
					addAnnotationtoIR(tempInstance);
					if (!showSourceCode)
						hideEquivalentCodeStatement(tempInstance);
				} else if (tempInstance.getInstance().getPattern().getName()
						.equals("No_Pattern"))
					AnnotationModule.annotateParentNode(tempInstance
							.getTreeNodeReference(), showSourceCode);
				else
					removeExtraAnnotation(tempInstance);
			}
		} else
			for (int i = 0; irTreeRoot.getChildren() != null
					&& i < irTreeRoot.getChildren().size(); i++)
				annotateParentNode(irTreeRoot.getChildren().get(
						i), showSourceCode);
	}

	// add comment in source code at related tree node
	private static void addAnnotationtoIR(MatchedInstance matchedInstance) {
		// if code tool can not translate this pattern
		if (matchedInstance.getInstance().getPattern().getLevel().ordinal() < getCodeTool()
				.getLevel().ordinal())
			return;
		Annotation annotation = getCodeTool().generateCode(matchedInstance);
		// find related ir tree node
		Traversable equivalentNode = matchedInstance.getTreeNodeReference();
		
		// attach the annotation based on the node type
		if (equivalentNode instanceof ForLoop)
			((ForLoop) equivalentNode).annotate(annotation);
		else if (equivalentNode instanceof FunctionCall)
			((FunctionCall) equivalentNode).getStatement().annotate(annotation);
		else if (equivalentNode instanceof Expression)
			((Expression) equivalentNode).getStatement().annotate(annotation);
		else if (equivalentNode instanceof IfStatement)
			((IfStatement) equivalentNode).annotate(annotation);
		else if (equivalentNode instanceof ExpressionStatement)
			((ExpressionStatement) equivalentNode).annotate(annotation);

		// remove pragma annotation
		removeExtraAnnotation(matchedInstance);
		if (matchedInstance.getInstance().getPattern().getLevel().equals(
				PatternLevel.Level2))
			removeExtraAnnotation(AnnotatedTree
					.GetChildrensPattern(
							matchedInstance.getTreeNodeReference()).get(0));
	}

	/**
	 * Swaps in a print method that skips the node; an expression is hidden only when its parent is
	 * an ExpressionStatement, and then that statement is hidden too.
	 */
	private static void hideEquivalentCodeStatement(
			MatchedInstance matchedInstance) {
		Traversable currentNode = matchedInstance.getTreeNodeReference();

		if (currentNode instanceof Statement)
			((Statement) currentNode).setPrintMethod(PrintingMethods
					.getSkipPrintMethod(Statement.class));
		else if (currentNode instanceof Expression
				&& currentNode.getParent() instanceof ExpressionStatement) {
			((Expression) currentNode).setPrintMethod(PrintingMethods
					.getSkipPrintMethod(Expression.class));
			((Statement) currentNode.getParent())
					.setPrintMethod(PrintingMethods
							.getSkipPrintMethod(Statement.class));
		}
	}

	private static void removePragmaAnnotation(ForLoop flp) {
		@SuppressWarnings("rawtypes")
		List<Annotation> annotationList = flp.getAnnotations();
		if (annotationList != null)
			for (int i = 0; i < annotationList.size(); i++)
				if (annotationList.get(i) instanceof PragmaAnnotation) {
					annotationList.remove(i);
					i--;
				}
	}

	private static void removeExtraAnnotation(MatchedInstance structure) {
		if (structure.getTreeNodeReference() instanceof ForLoop) {
			removePragmaAnnotation((ForLoop) structure.getTreeNodeReference());
		}
	}

	public static void setCodeTool(ICodeGenerator codeTool) {
		AnnotationModule.codeTool = codeTool;
	}

	public static ICodeGenerator getCodeTool() {
		// Created lazily, so callers that never call setCodeTool get the comment generator.
		if (codeTool == null)
			codeTool = new CommentCodeGenerator();
		return codeTool;
	}

	public static boolean targetArchitectureDefined() {
		if (codeTool != null)
			return true;
		return false;
	}
}
