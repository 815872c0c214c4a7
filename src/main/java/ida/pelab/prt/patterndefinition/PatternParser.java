/*
 * Reads the XML pattern definitions into the static PatternHierarchyGraph in two passes. The first
 * pass turns each pattern element into a PatternStructure, with its fields, structure, constraints
 * and output format, and adds it to the graph. The second pass resolves every name in every
 * structure variation and records the naming pattern as a top-level pattern of each pattern it
 * names. readPattern hands each constraint element to readConstraint, and both walk only direct
 * child elements through children and texts. Any exception in either pass empties the graph again,
 * so a false result always leaves it empty.
 */
package ida.pelab.prt.patterndefinition;

import ida.pelab.prt.constraints.ArrayIndexCheck;
import ida.pelab.prt.constraints.BoundaryCheck;
import ida.pelab.prt.constraints.Constraint;
import ida.pelab.prt.constraints.IFStructureCheck;
import ida.pelab.prt.constraints.IndexRuleCheck;
import ida.pelab.prt.constraints.LoopCheck;
import ida.pelab.prt.constraints.MemoryAccess;
import ida.pelab.prt.constraints.MemoryAccessType;
import ida.pelab.prt.constraints.NameCheck;
import ida.pelab.prt.constraints.RuleCheck;
import ida.pelab.prt.constraints.RuleCheckOperator;
import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.constraints.TypeCheck;
import ida.pelab.prt.generalfunctions.LoopDirectionType;
import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternOutputFormat;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.pattern.PatternStructureOperator;
import ida.pelab.prt.pattern.PatternType;
import ida.pelab.prt.pattern.PrintArgument;
import ida.pelab.prt.pattern.PrintArgumentType;
import ida.pelab.prt.patternhierarchy.PatternHierarchyGraph;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Loads the pattern definitions from PatternDefinitions.xml into PatternHierarchyGraph.
 */
public class PatternParser {

	/**
	 * Looked up in two places, and a file in the working directory takes precedence over the copy
	 * next to the compiled class.
	 */
	private static final String FILE_NAME = "PatternDefinitions.xml";

	/**
	 * Empties the graph, adds every pattern of the file in file order and links the hierarchy.
	 * Returns false, after printing the reason, when the file is missing or malformed; the graph is
	 * then left empty.
	 */
	public static boolean parse() {
		// The graph is cleared first, so a second call replaces the earlier patterns instead of
		// adding to them.
		PatternHierarchyGraph.clear();
		try {
			/* first in the working directory, then next to the class */
			File xmlFile = new File(System.getProperty("user.dir"), FILE_NAME);
			if (!xmlFile.exists()) {
				// getResource gives a URL whose path is percent-encoded, so a space in a folder
				// name arrives as %20. Cutting after the last slash keeps the class's folder, and
				// decoding turns the result back into a file path.
				String packagePath = PatternParser.class.getResource("PatternParser.class").getPath();
				xmlFile = new File(URLDecoder.decode(packagePath.substring(0, packagePath.lastIndexOf("/") + 1) + FILE_NAME, "UTF-8"));
			}
			// If neither lookup finds the file, the method returns false without throwing, and the
			// graph stays empty from the clear above.
			if (!xmlFile.exists()) {
				System.out.println("Can't find " + FILE_NAME + " file ");
				return false;
			}

			DocumentBuilderFactory dbfbBuilder = DocumentBuilderFactory.newInstance();
			// Turns off resolution of external general and parameter entities. If the factory does
			// not know a feature, setFeature throws, and the catch below turns that into a false
			// result.
			dbfbBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfbBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Element root = dbfbBuilder.newDocumentBuilder().parse(xmlFile).getDocumentElement();
			// Any other root name is refused here instead of quietly yielding an empty pattern
			// set.
			if (!root.getTagName().equals("patterns"))
				throw new IllegalArgumentException("the root element is not <patterns>");

			// keeps file order, which is the order in which candidates are tried
			LinkedHashMap<String, PatternStructure> patterns = new LinkedHashMap<String, PatternStructure>();
			// When a name repeats, the map used for linking keeps the later pattern, while every
			// pattern element is still added to the graph.
			for (Element element : children(root, "pattern")) {
				PatternStructure pattern = readPattern(element);
				patterns.put(pattern.getName(), pattern);
				PatternHierarchyGraph.addPatternToGraph(pattern);
			}

			/* link every pattern below the patterns whose structure names it */
			for (PatternStructure pattern : patterns.values())
				for (ArrayList<String> variations : pattern.getStructureElement())
					for (String name : variations) {
						// ALLLEVEL0, ALLLEVEL1 and ALLLEVEL2 stand for every pattern of that
						// level: the digit at index 8 picks the constant, so ALLLEVEL1 gives
						// Level1. Any other name must be a defined pattern, or the whole parse
						// fails. The first pass has finished by now, so each level list is
						// complete.
						if (name.matches("ALLLEVEL[012]")) {
							ArrayList<PatternStructure> levelList = PatternHierarchyGraph
									.getPatternsByLevel(PatternLevel.valueOf("Level" + name.charAt(8)));
							// levelList may be null, and then the keyword links nothing.
							for (int i = 0; levelList != null && i < levelList.size(); i++)
								PatternHierarchyGraph.AddTopLevelPattern(levelList.get(i), pattern);
						} else if (patterns.containsKey(name))
							PatternHierarchyGraph.AddTopLevelPattern(patterns.get(name), pattern);
						else
							throw new IllegalArgumentException("unknown pattern " + name + " in " + pattern.getName());
					}
			return true;

		} catch (Exception e) {
			// Every failure ends here. For example, an absent level attribute reads as the empty
			// string, and valueOf("") throws.
			System.out.println("Malformed " + FILE_NAME + ": " + e);
			// Removes whatever the first pass had already added, so no partly read graph remains.
			PatternHierarchyGraph.clear();
			return false;
		}
	}

	/**
	 * Builds one pattern from its pattern element. Missing structure, constraints or output give
	 * empty lists and an empty output format.
	 */
	private static PatternStructure readPattern(Element element) {
		PatternStructure pattern = new PatternStructure();
		pattern.setName(element.getAttribute("name"));
		// getAttribute returns an empty string for an absent attribute, so a pattern without level
		// or operator makes valueOf throw and aborts the parse. Only type has a default, Vertical.
		pattern.setLevel(PatternLevel.valueOf(element.getAttribute("level")));
		String type = element.getAttribute("type");
		pattern.setType(type.isEmpty() ? PatternType.Vertical : PatternType.valueOf(type));
		pattern.setOperator(PatternStructureOperator.valueOf(element.getAttribute("operator")));
		// parseBoolean is true only for "true" in any letter case, so an absent flag is false.
		pattern.setHelpPattern(Boolean.parseBoolean(element.getAttribute("help")));
		pattern.setCustomMatchingRules(Boolean.parseBoolean(element.getAttribute("custom")));
		pattern.setPruneIFCondtion(Boolean.parseBoolean(element.getAttribute("pruneifcondition")));

		// Each element gives one inner list of its variations in order. Several structure elements
		// are concatenated, so two elements with ID and with ID, INT give [[ID], [ID, INT]].
		ArrayList<ArrayList<String>> structure = new ArrayList<ArrayList<String>>();
		for (Element structureElement : children(element, "structure"))
			for (Element variations : children(structureElement, "element"))
				structure.add(texts(variations, "variation"));
		pattern.setStructureElement(structure);

		ArrayList<Constraint> constraints = new ArrayList<Constraint>();
		// Every child of constraints is read as a constraint whatever its tag, so an unknown tag
		// reaches the default branch of readConstraint and fails the parse.
		for (Element constraintList : children(element, "constraints"))
			for (Element constraint : children(constraintList, null))
				constraints.add(readConstraint(constraint));
		pattern.setConstraints(constraints);

		// The output format exists even without an output element. With several output elements,
		// the last name wins and their arguments accumulate.
		PatternOutputFormat output = new PatternOutputFormat();
		for (Element outputElement : children(element, "output")) {
			output.setPrintingName(outputElement.getAttribute("name"));
			// An argument with no text, such as a Loopvariable argument, gets the empty string as
			// its value.
			for (Element argument : children(outputElement, "argument"))
				output.getParameters().add(new PrintArgument(PrintArgumentType.valueOf(argument.getAttribute("type")),
						argument.getTextContent().trim()));
		}
		pattern.setOutputSyntax(output);
		return pattern;
	}

	/**
	 * Builds the constraint that an element of the constraints list describes.
	 */
	private static Constraint readConstraint(Element element) {
		// Read once for all tags. Tags that take no parameter attribute, such as loopcheck,
		// rulecheck and ifstructurecheck, just leave it unused.
		String parameter = element.getAttribute("parameter");
		switch (element.getTagName()) {
		case "typecheck":
			return new TypeCheck(RuleParameterType.valueOf(element.getAttribute("type")), parameter);
		case "rulecheck":
			// Rule parameters come from nested parameter elements in document order, not from the
			// parameter attribute.
			return new RuleCheck(RuleCheckOperator.valueOf(element.getAttribute("operator")), texts(element, "parameter"));
		case "namecheck":
			return new NameCheck(element.getAttribute("value"), parameter);
		case "boundarycheck":
			// Start and end stay strings, and an empty end attribute is passed on as the empty
			// string.
			return new BoundaryCheck(parameter, element.getAttribute("start"), element.getAttribute("end"));
		case "loopcheck":
			return new LoopCheck(element.getAttribute("step"), LoopDirectionType.valueOf(element.getAttribute("direction")));
		case "memoryaccess":
			return new MemoryAccess(MemoryAccessType.valueOf(element.getAttribute("type")), parameter,
					element.getAttribute("start"), element.getAttribute("end"));
		case "arrayindexcheck":
			ArrayIndexCheck indexCheck = new ArrayIndexCheck();
			indexCheck.setParameterID(parameter);
			// Each index element adds one list of alternative index patterns, and each indexrule
			// adds one rule over them.
			for (Element index : children(element, "index"))
				indexCheck.AddIndex(texts(index, "variation"));
			for (Element rule : children(element, "indexrule"))
				indexCheck.addIndexconstraint(new IndexRuleCheck(RuleCheckOperator.valueOf(rule.getAttribute("operator")),
						texts(rule, "parameter")));
			return indexCheck;
		case "ifstructurecheck":
			IFStructureCheck ifCheck = new IFStructureCheck();
			// Each then or else child adds one statement in order, and either list may be empty.
			for (String statement : texts(element, "then"))
				ifCheck.AddtoThenStructure(statement);
			for (String statement : texts(element, "else"))
				ifCheck.AddtoELseStructure(statement);
			return ifCheck;
		default:
			// An unrecognised tag fails the whole parse through the catch in parse.
			throw new IllegalArgumentException("unknown constraint <" + element.getTagName() + ">");
		}
	}

	/**
	 * Direct child elements with the given tag name, or all of them for a null name, in order.
	 */
	private static ArrayList<Element> children(Element parent, String tagName) {
		ArrayList<Element> result = new ArrayList<Element>();
		// Visits siblings only, so nested elements with the same tag are not collected, and text
		// and comment nodes are skipped.
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && (tagName == null || node.getNodeName().equals(tagName)))
				result.add((Element) node);
		return result;
	}

	/**
	 * Trimmed texts of the direct child elements with the given tag name, in order.
	 */
	private static ArrayList<String> texts(Element parent, String tagName) {
		ArrayList<String> result = new ArrayList<String>();
		for (Element element : children(parent, tagName))
			result.add(element.getTextContent().trim());
		return result;
	}
}
