package ida.pelab.prt.pattern;

/**
 * One argument of a pattern's output syntax: its type and the value it is read from (a parameter
 * path such as "1.2" for a Parameter argument).
 */
public class PrintArgument {

    private PrintArgumentType type;
    private String value;

    public PrintArgument(PrintArgumentType type, String value){

        this.type = type;
        this.value = value;
    }

    public PrintArgumentType getType() {

        return type;
    }

    public String getValue() {

        return value;
    }

}
