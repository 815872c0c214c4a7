/*
 * Turns a Cetus array access into bracketed text or into per-index boundary records, using the
 * loop variables of the enclosing loops. For each index, toAnnotatedString and toArrayBoundaryList
 * pick the first loop variable in the list that equals the index or that
 * TraverseFunction.ExpressionContainsVariable reports for it. A matched index is rewritten by
 * putting the loop's lower and upper bounds in place of the variable, plus a stride when it is not
 * 1. The stride comes from the multiply or subtract node directly above the variable.
 * GetAnnotationString ignores loops and only simplifies each index.
 */
package ida.pelab.prt.annotation;

import cetus.hir.ArrayAccess;
import cetus.hir.BinaryExpression;
import cetus.hir.BinaryOperator;
import cetus.hir.BreadthFirstIterator;
import cetus.hir.Expression;
import cetus.hir.IntegerLiteral;
import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.TraverseFunction;
import ida.pelab.prt.pattern.ArrayBoundary;
import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.transformation.ExpressionSimplifier;

import java.util.ArrayList;

public class ArrayAnnotation {
/**
   * Get string representing array access enclosing each index by squared
   * bracket
   * 
   * @param arrayNodeTree
   * @return String representing array access
   */
  public String GetAnnotationString(ArrayAccess arrayNodeTree) {
    // Starts from the array name and appends each simplified index in its own brackets, in index
    // order.
    String result = arrayNodeTree.getArrayName().toString();
    for (int i = 0; i < arrayNodeTree.getIndices().size(); i++) {
      result += "["
          + ExpressionSimplifier.Simplify(arrayNodeTree.getIndices()
              .get(i)).toString() + "]";
    }
    return result;
  }
  
  /**
   * Builds the annotated text index by index: an index tied to a loop variable becomes a range
   * from anotateIndex, and any other index is printed simplified in brackets.
   */
  public static String toAnnotatedString(ArrayAccess inputArray, ArrayList<LoopVariable> variableList){
    int j = 0;
    String result = inputArray.getArrayName().toString();
    // till the loop variable is found, iterate through the list
    for (int i = 0; i < inputArray.getIndices().size(); i++) {
      // j restarts at 0 for every index, and the first matching variable wins, so list order
      // decides when an index involves several loop variables.
      for (j = 0; (j < variableList.size()); j++) {
        if (variableList.get(j).equals(inputArray.getIndex(i))) {
          break; // j points the index of the array
        } else {
          if (TraverseFunction.ExpressionContainsVariable(variableList
              .get(j).getVariableExpression(), inputArray.getIndex(i))) {
            break; // j points the index of the array
          }
        }
      }
      // j equal to the list size means the inner loop ran out without a match, including when the
      // variable list is empty.
      if (j < variableList.size()) {
        result += anotateIndex(inputArray.getIndex(i), variableList.get(j));
      } else {
        result += "["+ ExpressionSimplifier.Simplify(inputArray.getIndex(i)).toString()+"]";
      }
    }
    return result;
  }
   
  /**
   * Uses the same matching as toAnnotatedString, but an index with no matching loop variable adds
   * nothing, so the result can be shorter than the index count and its positions need not line up
   * with the indices.
   */
  public static ArrayList<ArrayBoundary> toArrayBoundaryList(ArrayAccess inputArray, ArrayList<LoopVariable> variableList){
    ArrayList<ArrayBoundary> indexBounaryList = new ArrayList<ArrayBoundary>();
    int j = 0;
    for (int i = 0; i < inputArray.getIndices().size(); i++) {
      for (j = 0; (j < variableList.size()); j++) {
        if (variableList.get(j).equals(inputArray.getIndex(i))) {
          break; // j points the index of the array
        } else {
          if (TraverseFunction.ExpressionContainsVariable(variableList
              .get(j).getVariableExpression(), inputArray.getIndex(i))) {
            break; // j points the index of the array
          }
        }
      }
      if (j < variableList.size()) {
        indexBounaryList.add(getAnnotatedIndex(inputArray.getIndex(i), variableList.get(j)));
      } 
    }
    return indexBounaryList;
  }
  
  
  /**
   * Annotates index with loop boundary
   * 
   * @param index
   *          Index of array
   * @param variable
   *          Loop index variable in parent nodes
   * @return annotated string
   */
  private static String anotateIndex(Expression index, LoopVariable variable) {
    // An index that is exactly the loop variable keeps its name instead of being expanded into a
    // range.
    if (variable.equals(index)) {
      return "[" + variable.toString() + "]";
    } else {
      Expression lowerBound = variable.getLowerBound();
      Expression upperBound = variable.getUpperBound();

      // Bounds are found by substitution and then simplified: for index 2*i+1 with i running from
      // 0 to n-1, the lower bound is 2*0+1 and the upper bound is 2*(n-1)+1.
      Expression lowerBoundinArray = ExpressionSimplifier.Simplify(getEquivalentExpression(index, variable,
          lowerBound));
      Expression upperBoundinArray = ExpressionSimplifier.Simplify(getEquivalentExpression(index, variable,
          upperBound));

      // find stride in array
      String stride = "";
      Expression indexStride = findStrideinArray(variable, index);
      // The stride part is added only when the index stride is known and is not "1", or the loop
      // step is not "1", both compared as text. With index 2*i and step 1, the stride is the
      // simplified 2*1, giving text such as "[0:2*(n-1):2]". With no stride found and step 2, the
      // step alone is used.
      if ((indexStride != null && !indexStride.toString().equals("1"))
          || !variable.getStep().toString().equals("1")) {
        if (indexStride == null) {
          stride = ":"
              + ExpressionSimplifier.Simplify(variable.getStep()).toString();
        } else {
          BinaryExpression mulEXP = new BinaryExpression(
              indexStride.clone(), BinaryOperator.MULTIPLY, variable
                  .getStep().clone());
          stride = ":"
              + ExpressionSimplifier.Simplify(mulEXP).toString();
        }
      }
      return "[" + lowerBoundinArray.toString() + ":"
          + upperBoundinArray.toString() + stride + "]";
    }
  }
  
  /**
   * Translates index to the detailed array boundary representation
   * 
   * @param index
   * @param variable
   * @return String array represents large array axis
   */
  private static ArrayBoundary getAnnotatedIndex(Expression index, LoopVariable variable) {
    // A bare loop variable maps directly onto the loop's simplified lower bound, upper bound and
    // step.
    if (variable.equals(index)) {
      return new ArrayBoundary(ExpressionSimplifier.Simplify(variable.getLowerBound()).toString(), ExpressionSimplifier.Simplify(variable
          .getUpperBound()).toString(), ExpressionSimplifier.Simplify(variable.getStep()).toString());
    } else {
      Expression lowerBound = variable.getLowerBound();
      Expression upperBound = variable.getUpperBound();

      Expression lowerBoundinArray = ExpressionSimplifier.Simplify(getEquivalentExpression(index, variable,
          lowerBound));
      Expression upperBoundinArray = ExpressionSimplifier.Simplify(getEquivalentExpression(index, variable,
          upperBound));

      // find stride in array
      String stride = "";
      Expression indexStride = findStrideinArray(variable, index);
      if ((indexStride != null && !indexStride.toString().equals("1"))
          || !variable.getStep().toString().equals("1")) {
        if (indexStride == null) {
          // Unlike anotateIndex, the stride string carries no leading colon, and it stays empty
          // when both stride and step are 1.
          stride = ExpressionSimplifier.Simplify(variable.getStep()).toString();
        } else {
          BinaryExpression mulEXP = new BinaryExpression(
              indexStride.clone(), BinaryOperator.MULTIPLY, variable
                  .getStep().clone());
          stride = ExpressionSimplifier.Simplify(mulEXP).toString();
        }
      }
      return new ArrayBoundary(lowerBoundinArray.toString(),
          upperBoundinArray.toString(), stride);
    }
  }
  
  /**
   * Replace boundary with equivalent value in the array expression
   * 
   * @param array
   *          input array
   * @param variable
   *          loop variable
   * @param boundary
   *          bound of loop variable
   * @return equivalent expression in the array expression
   */
  private static Expression getEquivalentExpression(Expression array,
      LoopVariable variable, Expression boundary) {
    // Substitution happens in a clone, and the clone is what is returned, so each call starts from
    // the same index expression.
    Expression tmpArray = array.clone();

    BreadthFirstIterator<Traversable> bfsIterator = new BreadthFirstIterator<Traversable>(
        tmpArray);
    while (bfsIterator.hasNext()) {
      Object currentNode = bfsIterator.next();
      // Every occurrence of the variable reached in the walk is replaced by its own copy of the
      // bound.
      if (variable.equals(currentNode)) {
        ((Expression) currentNode).swapWith(boundary.clone());
      }
    }
    return tmpArray;
  }
  
  /**
   * finds stride of variable in array
   * 
   * @param variable
   *          loop variable
   * @param arrayIndex
   *          index of array
   * @return stride value
   */
  private static Expression findStrideinArray(LoopVariable variable,
      Expression arrayIndex) {
    // Returns null when no occurrence of the variable sits directly under a multiply or subtract,
    // and callers then treat the stride as absent.
    Expression indexStride = null;
    BreadthFirstIterator<Traversable> bfsIterator = new BreadthFirstIterator<Traversable>(
        arrayIndex);
    while (bfsIterator.hasNext()) {
      Object currentNode = bfsIterator.next();

      // The walk is breadth first, so the shallowest qualifying occurrence decides. In i*4 the
      // stride is 4, and in 3*i it is 3.
      if (variable.equals(currentNode)) {
        Traversable parentNode = ((Traversable) currentNode).getParent();
        if (parentNode instanceof BinaryExpression) {
          BinaryExpression binExp = ((BinaryExpression) parentNode);
          if (binExp.getOperator().equals(BinaryOperator.MULTIPLY)) {
            if (binExp.getLHS().equals(
                variable.getVariableExpression())) {
              indexStride = binExp.getRHS();
            } else {
              indexStride = binExp.getLHS();
            }
            // Stops at the first multiply so that deeper occurrences cannot overwrite the stride.
            break;
          } else {
            if (binExp.getOperator().equals(BinaryOperator.SUBTRACT)) {
              if (binExp.getRHS().equals(
                  variable.getVariableExpression())) {
                // A variable subtracted from something, as in n-i, counts as stride 0-1; as the
                // left operand, as in i-1, it counts as stride 1.
                indexStride = new BinaryExpression(new IntegerLiteral(0),
                    BinaryOperator.SUBTRACT, new IntegerLiteral(1));
              } else {
                indexStride = new IntegerLiteral(1);
              }
              break;
            }
          }
        }
      }
    }
    return indexStride;
  }
  
}
