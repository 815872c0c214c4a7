package ida.pelab.prt.pattern;

/**
 * This class specifies the various levels that a pattern structure could have.
 */

public enum PatternLevel {
    /**
     * Trivial is declared first, so its ordinal is 0.
     */
    Trivial,
    Level0,
    Level1,
    Level2
}
