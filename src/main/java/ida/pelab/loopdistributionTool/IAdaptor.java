package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

/**
 * Index meaning and out-of-range behaviour are left to each implementation.
 */
public interface IAdaptor
{
    /**
     * this method is used for creating a search extensions for searching adaptors of a traversable element
     * @param index index of the child
     * @return index'th child of the target element
     */
    public Traversable getElement(int index);
}
