/*
 * Static helpers that walk Cetus IR subtrees to answer questions about array accesses and variable
 * uses. They check whether an array subscript uses an index variable simply, find which dimensions
 * it subscripts, and tell whether a variable is written or read between two nodes. Searches run
 * with PostOrderIterator or DepthFirstIterator. Matches use equals to compare values, while
 * identity hash codes pick out the exact start and end nodes. isWritten and isRead share private
 * helpers that find the enclosing CompoundStatement and the statement after the start point, then
 * scan from there. The class has no fields, so no state carries between calls.
 */
package ida.pelab.prt.generalfunctions;

import cetus.hir.ArrayAccess;
import cetus.hir.AssignmentExpression;
import cetus.hir.CompoundStatement;
import cetus.hir.DepthFirstIterator;
import cetus.hir.Expression;
import cetus.hir.ForLoop;
import cetus.hir.IntegerLiteral;
import cetus.hir.PostOrderIterator;
import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;

import ida.pelab.prt.transformation.ExpressionSimplifier;

import java.util.ArrayList;

/**
 * The purpose of this class is traversing through AST with predefined conditions.
 */

public class TraverseFunction {

    // check if a node has at least one child!
    public static boolean hasChildren(Traversable node)
    {
        // A null child list and an empty one both count as having no children.
        if ((node.getChildren() != null) && (node.getChildren().size() > 0))
            return true;
        return false;
    }
    
    /**
     * Casts the node when it is an ArrayAccess and returns null for any other node, so callers
     * must check for null.
     */
    public static ArrayAccess GetArray(Traversable object)
    {
        if(object instanceof ArrayAccess)
            return (ArrayAccess)object;
        else
            return null;
        
    }

    /**
     * The purpose of this method is to check if the index Variable is valid (only occur once in the array).
     * @param indexVariable The index variable that we want to check in the array access.
     * @param node An array access node that we try to check its validity.
     * @return Whether the index and array are valid.
     */
    public static boolean hasSimpleIndices(Expression indexVariable, Traversable node) {

        // Counts the nodes in the subtree that equal the index variable, including the root
        // itself, since post-order ends at the root.
        int indexVariableCounter = 0;

        PostOrderIterator<Traversable> customIterator = new PostOrderIterator(node);
        Object currentObject;
        while (customIterator.hasNext()) {
            currentObject = customIterator.next();

            if (currentObject instanceof Expression)
                if (((Expression)currentObject).equals(indexVariable))
                    indexVariableCounter++;

            // Any nested ArrayAccess other than the node itself that mentions the index variable
            // rejects the whole access at once. For example, A[B[i]] with i returns false when
            // B[i] is visited before A.
            if (currentObject instanceof ArrayAccess)
                if (!((Traversable)currentObject).equals(node))
                    if (ExpressionContainsVariable(indexVariable, (Traversable)currentObject))
                        return false;
        }

        // Zero or one occurrence passes: A[i] gives 1 and true, while A[i+i] gives 2 and false.
        if (indexVariableCounter < 2)
            return true;
        else
            return false;
    }

    /**
     * Returns true at the first expression in the subtree, root included, that equals the
     * variable, and false if the walk ends without one.
     */
    public static boolean ExpressionContainsVariable(Expression indexVariable, Traversable exprNode){

        PostOrderIterator<Traversable> customIterator = new PostOrderIterator(exprNode);
        Object currentObject;
        while (customIterator.hasNext()) {
            currentObject = customIterator.next();

            if (currentObject instanceof Expression)
                if (((Expression)currentObject).equals(indexVariable))
                    return true;
        }

        return false;
    }

    /**
     * Returns the zero-based dimension positions whose index uses the variable exactly once. For
     * A[i][j+1][i*i] with i the result is [0], and an access that does not use the variable gives
     * an empty list.
     */
    public static ArrayList<Integer> findSubscriptedIndices(ArrayAccess array, Expression indexVariable){

        ArrayList<Integer> indicesArray = new ArrayList<Integer>(array.getIndices().size());

        for (int i = 0; i < array.getIndices().size(); i++) {

            // Each index is simplified before counting, so the check applies to the simplified
            // form and not to the source text.
            Expression indexExpr = ExpressionSimplifier.Simplify(array.getIndex(i));

            if (isOccurenceValid(indexExpr, indexVariable))
                indicesArray.add(i);
        }

        return indicesArray;
    }

    /**
     * Counts the matches of indexVariable in the expression and passes only when the total is
     * exactly 1.
     */
    private static boolean isOccurenceValid(Traversable expr, Expression indexVariable){

        int counter = 0;
        PostOrderIterator<Traversable> customIterator = new PostOrderIterator(expr);

        while (customIterator.hasNext()) {
            Object currentObject = customIterator.next();

            if(currentObject instanceof Expression)
                if (((Expression)currentObject).equals(indexVariable)){
                    Expression cuObj = (Expression)currentObject;

                    // A match that is itself an ArrayAccess adds 5, so any such match keeps the
                    // total from ever being 1.
                    if (cuObj instanceof ArrayAccess) {
                        counter = counter + 5;
                    }
                    else
                        counter++;
                }
        }

        if (counter == 1)
            return true;
        else
            return false;
    }

    /**
     * Compares every dimension's index with equals as written, without simplifying, and returns
     * true on the first match.
     */
    public static boolean ContainsSpecifiedIndex(ArrayAccess array, Expression indexExpr){

        for (int i = 0; i < array.getIndices().size(); i++) {

            if (array.getIndex(i).equals(indexExpr))
                return true;
        }

        return false;
    }

    /**
     * Simplifies both sides before comparing, so two indices that simplify to the same expression
     * match even when they are written differently.
     */
    public static boolean ContainsEquivalentIndex(ArrayAccess array, Expression indexExpr){

        for (int i = 0; i < array.getIndices().size(); i++) {

            if (ExpressionSimplifier.Simplify(array.getIndex(i)).equals(ExpressionSimplifier.Simplify(indexExpr)))
                return true;
        }

        return false;
    }

    @Deprecated
    public static boolean isReadorWritten(Traversable key, Traversable LastNode)
    {
        // Starts the scan three levels above the key, so the key needs at least three ancestors or
        // getParent returns null and the walk fails.
        Traversable startPoint = key.getParent().getParent().getParent();
        DepthFirstIterator<Traversable> iterator = new DepthFirstIterator(startPoint);
        int count = 0;
        boolean reachedkey = false;
        while(iterator.hasNext())
        {
            Traversable nextNode = iterator.next();

            // Nodes before the key, found by identity, are skipped. From the key on, every node
            // equal to it is counted, including the key itself.
            if(System.identityHashCode(nextNode) == System.identityHashCode(key))
                reachedkey = true;
            else
                    if(!reachedkey)
                        continue;

            if(nextNode.equals(key))
                count++;
            if(System.identityHashCode(nextNode) == System.identityHashCode(LastNode))
                break;
        }

        // True only when the key matches exactly once from itself up to LastNode, that is, when no
        // other equal node occurs in that range.
        if (count == 1)
            return true;
        else
            return false;
    }

    public static boolean isWritten(Traversable startPoint, Traversable endPoint, Traversable key)
    {
        // Scans the nearest CompoundStatement around startPoint, starting after the statement that
        // holds it. An expression start point is lifted to its parent first.
        Traversable compoundStart = getTopLevelCompoundStatement(startPoint);
        Traversable startingSibling = getNextSibling(getTopLevelNode(startPoint));
        if (compoundStart == null || startingSibling == null)
            return false;
        // When the statement right after the start is the end point itself, there is nothing
        // between them, so false is returned without a scan.
        if(System.identityHashCode(startingSibling) == System.identityHashCode(endPoint))
            return false;

        DepthFirstIterator<Traversable> iterator = new DepthFirstIterator(compoundStart);
        int count = 0;
        boolean reachedPoint = false;
        while(iterator.hasNext())
        {
            Traversable nextNode = iterator.next();

            if(!reachedPoint)
            {
                // The starting sibling only switches the scan on. The node itself is not checked
                // for writes, but its descendants are.
                if(System.identityHashCode(nextNode) == System.identityHashCode(startingSibling))
                    reachedPoint = true;
            }
            else {

                // A match counts as a write when it is the left side of an assignment or the
                // operand of ++ or --. Other uses are ignored.
                if (nextNode.equals(key)) {
                    if (nextNode.getParent() instanceof AssignmentExpression) {
                        if (((AssignmentExpression) nextNode.getParent()).getLHS().equals((Expression) key))
                            count++;
                    } else if (nextNode.getParent() instanceof UnaryExpression) {
                        if (isValidOperator(((UnaryExpression) nextNode.getParent()).getOperator()))
                            count++;
                    }
                }

                // The end point is checked before the loop stops, so writes inside it up to that
                // node are included.
                if (System.identityHashCode(nextNode) == System.identityHashCode(endPoint))
                    break;
            }
        }

        if (count > 0)
            return true;
        else
            return false;
    }

    public static boolean isRead(Traversable startPoint, Traversable endPoint, Traversable key)
    {
        Traversable compoundStart = getTopLevelCompoundStatement(startPoint);
        Traversable srchStartPoint = getNextSibling(getTopLevelNode(startPoint));
        // Returns false when there is no enclosing compound statement or when the next statement
        // is the end point.
        if (compoundStart == null || srchStartPoint == endPoint)
            return false;
        if(System.identityHashCode(srchStartPoint) == System.identityHashCode(endPoint))
            return false;

        DepthFirstIterator<Traversable> iterator = new DepthFirstIterator(compoundStart);
        int count = 0;
        boolean reachedPoint = false;
        while(iterator.hasNext())
        {
            Traversable nextNode = iterator.next();

            if(!reachedPoint)
            {
                if(System.identityHashCode(nextNode) == System.identityHashCode(srchStartPoint))
                    reachedPoint = true;
            }
            else {

                // Every equal occurrence after the start counts as a read, and the count is taken
                // back when it is the left side of an assignment. A ++ or -- operand therefore
                // still counts as a read.
                if (nextNode.equals(key)) {
                    count++;

                    if (nextNode.getParent() instanceof AssignmentExpression) {
                        if (((AssignmentExpression) nextNode.getParent()).getLHS().equals((Expression) key))
                            count--;
                    }
                }

                if (System.identityHashCode(nextNode) == System.identityHashCode(endPoint))
                    break;
            }
        }

        if (count > 0)
            return true;
        else
            return false;
    }

    /**
     * Finds the node's position among its parent's children by identity and returns the following
     * child.
     */
    private static Traversable getNextSibling(Traversable node){

        Traversable nextSibling = null;

        if ((node == null) || (node.getParent() == null))
            return nextSibling;

        Traversable parentNode = node.getParent();
        int nodeIndex = -1;
        for (int j = 0; j < parentNode.getChildren().size(); j++) {
            if (System.identityHashCode(node) == System.identityHashCode(parentNode.getChildren().get(j))) {
                nodeIndex = j;
                break;
            }
        }

        // Returns null when the node has no parent, is not found among the children, or is the
        // last child.
        if ((nodeIndex > -1) && (nodeIndex < parentNode.getChildren().size() - 1))
            nextSibling = parentNode.getChildren().get(nodeIndex + 1);

        return nextSibling;
    }

    /**
     * Walks up from the parent, not the node itself, and returns the nearest CompoundStatement
     * ancestor, or null if none exists.
     */
    private static Traversable getTopLevelCompoundStatement(Traversable node){

        Traversable result = node.getParent();

        while((result != null) && !(result instanceof CompoundStatement)){

            result = result.getParent();
        }

        return result;
    }

    private static Traversable getTopLevelNode(Traversable node){

        // An expression start point is lifted one level to its parent, so the sibling search runs
        // among statements rather than among parts of an expression.
        if (node instanceof Expression) {
            return node.getParent();
        } else {
            return node;
        }
    }

    @Deprecated
    public static boolean isWritten(Traversable key, Traversable LastNode)
    {
        // Like the other deprecated scan, this starts three levels above the key, but it skips the
        // key node itself through the continue below.
        Traversable startPoint = key.getParent().getParent().getParent();
        DepthFirstIterator<Traversable> iterator = new DepthFirstIterator(startPoint);
        int count = 0;
        boolean reachedkey = false;
        while(iterator.hasNext())
        {
            Traversable nextNode = iterator.next();

            if(System.identityHashCode(nextNode) == System.identityHashCode(key))
            {
                reachedkey = true;
                continue;
            }
            if(!reachedkey)
                continue;

            if(nextNode.equals(key))
            {
                //If written
                if (nextNode.getParent() instanceof AssignmentExpression)
                {
                    if (((AssignmentExpression)nextNode.getParent()).getLHS().equals((Expression) key))
                        count++;
                }
                else //increment and decrement
                    if(nextNode.getParent() instanceof UnaryExpression)
                    {
                        if(isValidOperator(((UnaryExpression)nextNode.getParent()).getOperator()))
                            count++;
                    }
            }
            if(System.identityHashCode(nextNode) == System.identityHashCode(LastNode))
                break;
        }

        // More than one write is needed between the key, which is not counted, and LastNode for
        // this to return true.
        if (count > 1)
            return true;
        else
            return false;
    }

    /**
     * True only for the four increment and decrement forms, pre and post.
     */
    private static boolean isValidOperator(UnaryOperator up)
    {
        if ((up != UnaryOperator.POST_DECREMENT) && (up != UnaryOperator.PRE_DECREMENT)
                && (up != UnaryOperator.POST_INCREMENT) && (up != UnaryOperator.PRE_INCREMENT))
            return false;
        else
            return true;
    }

    /**
     * The purpose of this function is to check if a subtree contains
     * the target expression node or not.
     * @param searchToken The expression node that is looking for.
     * @param subtreeRoot The root node of the subtree.
     * @return Whether the subtree contains the expression node.
     */

    public static boolean subTreeContainsExpression(Traversable searchToken, Traversable subtreeRoot){

        // The root is part of the walk, so a root equal to the token counts as contained.
        PostOrderIterator<Traversable> customIterator = new PostOrderIterator(subtreeRoot);
        Object currentObject;
        while (customIterator.hasNext()) {
            currentObject = customIterator.next();

            if (currentObject.equals(searchToken))
                return true;
        }

        return false;
    }

    public static ArrayList<String> calculateMemoryAccessDomain(ForLoop parentLoop, ArrayAccess array){

        ArrayList<String> resultSet = new ArrayList<String>();




        return resultSet;
    }

    /**
     * Builds an integer literal from the value and compares it with the simplified variable. For
     * example, an expression that simplifies to the literal 3 matches the value 3.
     */
    public static boolean compareRange(Expression variable, int value){

        IntegerLiteral valueLiteral = new IntegerLiteral(value);

        return ExpressionSimplifier.Simplify(variable).equals(valueLiteral);
    }

}
