/*
 * Constraint that passes only when the named parameter maps to an integer or float literal whose
 * text matches each non-empty start and end string.
 */
package ida.pelab.prt.constraints;

import cetus.hir.FloatLiteral;
import cetus.hir.IntegerLiteral;
import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

public class BoundaryCheck extends Constraint {
  /**
   * Name of the pattern parameter, resolved through StructuralComparison.mapParameter.
   */
  String parameter;

  String startIndex;

  String endIndex;

  public BoundaryCheck(String parameter, String startIndex, String endIndex) {
    super();
    this.parameter = parameter;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  public String getParameter() {
    return parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
  }

  public String getStartIndex() {
    return startIndex;
  }

  public void setStartIndex(String startIndex) {
    this.startIndex = startIndex;
  }

  public String getEndIndex() {
    return endIndex;
  }

  public void setEndIndex(String endIndex) {
    this.endIndex = endIndex;
  }

  @Override
  public boolean check(Traversable node, ArrayList<MatchedInstance> nodelist) {

    Traversable param = StructuralComparison.mapParameter(
        this.getParameter(), nodelist);
    if (!(param instanceof IntegerLiteral
        || param instanceof FloatLiteral)) {
      return false;
    }

    // An empty string switches that bound off. Both bounds test exact text equality, so when both
    // are set they must be equal: start "0" and end "0" accept the literal 0, but "0.0" is
    // rejected.
    if (!startIndex.equals("") && !startIndex.equals(param.toString()))
      return false;

    if (!endIndex.equals("") && !endIndex.equals(param.toString()))
      return false;

    return true;
  }
}
