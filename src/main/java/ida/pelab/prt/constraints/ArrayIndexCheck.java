package ida.pelab.prt.constraints;

import cetus.hir.ArrayAccess;
import cetus.hir.ForLoop;
import cetus.hir.Traversable;

import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

/**
 * Constraint on the array access bound to parameterID. Each index must be a child pattern whose
 * name is in the allowed list for its position, and every index rule must hold.
 */
public class ArrayIndexCheck extends Constraint {

  /**
   * Key parameter
   */
  private String parameterID;

  /**
   * Indexing rule
   */
  private ArrayList<ArrayList<String>> indices = new ArrayList<ArrayList<String>>(
      4);

  /**
   * Another list of constraints imposed on indices
   */
  private ArrayList<IndexRuleCheck> indexconstArray = new ArrayList<IndexRuleCheck>();

  public String getParameterID() {
    return parameterID;
  }

  public void setParameterID(String parameterID) {
    this.parameterID = parameterID;
  }

  public ArrayList<ArrayList<String>> getIndices() {
    return indices;
  }

  /**
   * Each call appends the allowed pattern names for the next index position, so calls must come in
   * index order.
   */
  public void AddIndex(ArrayList<String> variations) {
    indices.add(variations);
  }

  @Override
  public boolean check(Traversable rootNode,
      ArrayList<MatchedInstance> children) {

    // Fails when the parameter does not map to an ArrayAccess, null included.
    Traversable arrayNode = StructuralComparison.mapParameter(parameterID,
        children);
    if (arrayNode == null || !(arrayNode instanceof ArrayAccess)) {
      return false;
    }

    // check structural constraint
    if (indexStructureCheck(rootNode, arrayNode)
        && indexConstraintCheck(rootNode, arrayNode, children)) {
      return true;
    } else {
      return false;
    }

  }

  /**
   * Check structural constraint by structural mapping pattern names to the rule
   * 
   * @param subTreeRoot
   * @param arrayNode
   * @return true if every index matches one of its allowed pattern names
   */
  private boolean indexStructureCheck(Traversable subTreeRoot,
      Traversable arrayNode) {
    int j = 0;
    ArrayList<MatchedInstance> children = AnnotatedTree
        .GetChildrensPattern(arrayNode);
    // Child 0 is never matched against index rules; index i is compared with child i+1. Too few
    // children, or none, fails.
    if (children == null || children.size() < (this.indices.size() + 1)) {
      return false;
    }

    for (int i = 0; i < this.indices.size(); i++) {
      for (j = 0; (j < this.indices.get(i).size()); j++) {
        if (this.indices.get(i).get(j).equals(children.get(i + 1)
            .getPatternName())) {
          break; // j points the index of the array
        }
      }
      // j reaching the list size means no allowed name matched. An empty allowed list therefore
      // always fails.
      if (j == this.indices.get(i).size()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check index constraints
   * 
   * @param subTreeRoot
   *          Root of subtree to find the context
   * @param array
   *          Array Pattern
   * @param loweLevelPatterns
   *          list of lower level patterns containing sub-pattern
   * @return true if all index constraints hold
   */
  private boolean indexConstraintCheck(Traversable subTreeRoot,
      Traversable array, ArrayList<MatchedInstance> loweLevelPatterns) {
    // Runs only after indexStructureCheck succeeded, because check short-circuits, so children is
    // non-null here. Child 0 is dropped so rule parameters resolve against index children only.
    ArrayList<MatchedInstance> children = AnnotatedTree.GetChildrensPattern(array);
    ArrayList<MatchedInstance> searchKeys = new ArrayList<MatchedInstance>();
    for (int i = 1; i < children.size(); i++) {
      searchKeys.add(children.get(i));
    }

    for (int i = 0; i < indexconstArray.size(); i++) {
      // Parameter 0 names an index pattern. Parameter 1 is a keyword resolved by mapKeywords.
      Traversable node = StructuralComparison.mapParameter(this.indexconstArray.get(i).getParameters().get(0), searchKeys);
      Traversable rightSide = this.mapKeywords(subTreeRoot, this.indexconstArray.get(i).getParameters().get(1), loweLevelPatterns);
      RuleCheckOperator op = this.indexconstArray.get(i).getOperator();
      // Only eq and ne are enforced; any other operator lets the rule pass. Under eq or ne, a
      // parameter that names no index pattern fails the rule.
      switch (op) {
      case eq:
        if (node == null || !node.equals(rightSide))
          return false;
        break;
      case ne:
        if (node == null || node.equals(rightSide))
          return false;
        break;
      default:
        break;
      }
    }
    return true;
  }

  /**
   * Map a given keyword used to define constraints into enclosing structure. <br>
   * <br>
   * This method maps a string representing keywords to the real program
   * structure. <br>
   * These keywords are described in the following:<br>
   * <li>LV : meaning reference to Loop variable of enclosing loop
   * <li>LV_UB : meaning reference to upper bound of loop variable
   * <li>LV_LB : meaning reference to lower bound of loop variable
   * <li>CP_..._UB : meaning reference to upper bound of inner loop pattern
   * <li>CP_..._LB : meaning reference to lower bound of inner loop pattern
   * <li>CP_... : meaning reference to inner pattern (variable, expression,
   * statement) of enclosing pattern
   * 
   * @param subtreeRootNode
   *          Enclosing for loop
   * @param refString
   *          Keyword to map
   * @param childrenPattern
   *          List of children patterns
   * @return mapped node, or null if the keyword cannot be mapped
   */
  public Traversable mapKeywords(Traversable subtreeRootNode, String refString,
      ArrayList<MatchedInstance> childrenPattern) {
    // The root must be a ForLoop; the cast throws otherwise. An unrecognised keyword returns null.
    LoopVariable lp = LoopVariable.buildVariable((ForLoop) subtreeRootNode);
    Traversable mappedNode = null;
    if (refString.equals("LV")) {
      mappedNode = lp.getVariableExpression();
    } else if (refString.equals("LV_LB")) {
      mappedNode = lp.getLowerBound();
    } else if (refString.equals("LV_UB")) {
      // LV_UB uses the absolute upper bound, not getUpperBound.
      mappedNode = lp.getAbsoluteUpperBound();
    } else if (refString.startsWith("CP")) {
      // substring(3) strips "CP_". For example "CP_x_UB" becomes "x_UB" and then "x". "_LB" is
      // tested before "_UB".
      String mapString = refString.substring(3);
      if (refString.contains("_LB")) {
        mapString = mapString.substring(0, mapString.indexOf("_LB"));
        Traversable node = StructuralComparison.mapParameter(mapString, childrenPattern);
        if (node != null && node instanceof LoopVariable) {
          mappedNode = ((LoopVariable) node).getLowerBound();
        }
      } else if (refString.contains("_UB")) {
        mapString = mapString.substring(0, mapString.indexOf("_UB"));
        Traversable node = StructuralComparison.mapParameter(mapString, childrenPattern);
        if (node != null && node instanceof LoopVariable) {
          mappedNode = ((LoopVariable) node).getAbsoluteUpperBound();
        }
      } else {
        mappedNode = StructuralComparison.mapParameter(mapString, childrenPattern);
        // A plain CP reference to a loop variable yields the variable expression so it can be
        // compared with index nodes.
        if (mappedNode instanceof LoopVariable) {
          mappedNode = ((LoopVariable) mappedNode).getVariableExpression();
        }
      }
    }
    return mappedNode;
  }

  public void addIndexconstraint(IndexRuleCheck constraint) {
    indexconstArray.add(constraint);
  }

  public ArrayList<IndexRuleCheck> getIndexconstArray() {
    return indexconstArray;
  }

}
