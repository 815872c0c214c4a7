/*
 * Holds the lower bound, upper bound and stride of an array range as plain strings, each with a
 * getter and a setter. The no-argument constructor leaves all three null until a setter runs.
 */
package ida.pelab.prt.pattern;

public class ArrayBoundary {

    private String lowerBound;
    private String upperBound;
    private String stride;

    public ArrayBoundary(){

    }

    public ArrayBoundary(String lb, String up, String strd){

        lowerBound = lb;
        upperBound = up;
        stride = strd;
    }

    public void setLowerBound(String lowerBound) {

        this.lowerBound = lowerBound;
    }

    public String getLowerBound() {

        return lowerBound;
    }

    public void setStride(String stride){

        this.stride = stride;
    }

    public String getStride(){

        return stride;
    }

    public void setUpperBound(String upperBound){

        this.upperBound = upperBound;
    }

    public String getUpperBound(){

        return upperBound;
    }

}
