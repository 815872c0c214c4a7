/*
 * Constraint that passes when a named node is not read, or not written, between two other named
 * nodes. All three names are resolved with StructuralComparison.mapParameter, and the range test
 * is left to TraverseFunction.
 */
package ida.pelab.prt.constraints;

import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.TraverseFunction;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

public class MemoryAccess extends Constraint {
  MemoryAccessType accessType;

  /**
   * Name of the node whose access is tested; startPoint and endPoint name the nodes bounding the
   * range.
   */
  String parameter;

  String startPoint;

  String endPoint;

  public MemoryAccess(MemoryAccessType accessType, String parameter, String startPoint, String endPoint) {

    this.accessType = accessType;
    this.parameter = parameter;
    this.startPoint = startPoint;
    this.endPoint = endPoint;
  }

  public MemoryAccessType getAccessType() {
    return accessType;
  }

  public void setAccessType(MemoryAccessType accessType) {
    this.accessType = accessType;
  }

  public String getParameter() {
    return parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
  }

  public String getStartPoint() {
    return startPoint;
  }

  public void setStartPoint(String startPoint) {
    this.startPoint = startPoint;
  }
  public String getEndPoint() {
    return endPoint;
  }

  public void setEndPoint(String endPoint) {
    this.endPoint = endPoint;
  }

  @Override
  public boolean check(Traversable rootNode, ArrayList<MatchedInstance> nodelist) {

    Traversable keyNode = StructuralComparison.mapParameter(this.getParameter(), nodelist);
    Traversable startPoint = StructuralComparison.mapParameter(this.getStartPoint(), nodelist);
    Traversable endPoint = StructuralComparison.mapParameter(this.getEndPoint(), nodelist);
    // If any of the three names fails to map to a node, the constraint fails instead of passing
    // vacuously.
    if(keyNode==null || startPoint==null || endPoint==null)
      return false;
    
    switch (accessType) {
    case Read:
      // Passing means absence: the check is true only when isRead finds no read of the key node
      // within the range, and Write does the same with isWritten.
      return !TraverseFunction.isRead(startPoint, endPoint, keyNode);
    case Write:
      return !TraverseFunction.isWritten(startPoint, endPoint, keyNode);
    default:
      return false;
    }
  }
}
