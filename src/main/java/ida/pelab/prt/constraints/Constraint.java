/*
 * Base constraint whose check returns false; subclasses override it to test matches.
 */
package ida.pelab.prt.constraints;

import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;

import java.util.ArrayList;

public class Constraint {

  public boolean check(Traversable rootNode,
      ArrayList<MatchedInstance> children) {
    return false;
  }
}
