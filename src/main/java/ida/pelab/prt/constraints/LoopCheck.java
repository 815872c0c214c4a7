package ida.pelab.prt.constraints;

import cetus.hir.ForLoop;
import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.LoopDirectionType;
import ida.pelab.prt.generalfunctions.LoopFunctions;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.transformation.ExpressionSimplifier;

import java.util.ArrayList;

/**
 * Matches a ForLoop whose detected direction equals the given one and whose simplified step prints
 * exactly as stepIncrement.
 */
public class LoopCheck extends Constraint {

  /**
   * Loop increment step, compared against the simplified step of the loop
   * represented as string
   */
  private String stepIncrement;
  
  /**
   * Direction of loop increments
   */
  private LoopDirectionType direction;

  /**
   * Creates loop condition for parameterized pattern.
   * 
   * @param step
   *          loop steps represented as string
   * @param dir
   *          loop direction
   */
  public LoopCheck(String step, LoopDirectionType dir) {
    this.stepIncrement = step;
    this.direction = dir;
  }

  @Override
  public boolean check(Traversable rootNode,
      ArrayList<MatchedInstance> children) {
    // only for loops with a known direction can match
    if (!(rootNode instanceof ForLoop) || direction == LoopDirectionType.Unkown) {
      return false;
    }

    ForLoop cuLoop = (ForLoop) rootNode;
    // The step comparison is textual, so it depends on ExpressionSimplifier's output form.
    if (LoopFunctions.detectLoopDirection(cuLoop).equals(this.direction)
        && ExpressionSimplifier.Simplify(LoopFunctions.getStepIncrement(cuLoop))
            .toString().equals(this.stepIncrement)) {
      return true;
    } else {
      return false;
    }
  }

  public void setStepIncrement(String stepIncrement) {
    this.stepIncrement = stepIncrement;
  }

  public String getStepIncrement() {
    return stepIncrement;
  }

  public void setDirection(LoopDirectionType direction) {
    this.direction = direction;
  }

  public LoopDirectionType getDirection() {
    return direction;
  }
}
