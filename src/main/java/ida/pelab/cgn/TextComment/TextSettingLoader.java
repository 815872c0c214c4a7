/*
 * Reads the show-source-code flag for the Annotation target from TargetArchitecture.xml, using the
 * file and parser factory that the parent's loadXmlFile locates and builds.
 */
package ida.pelab.cgn.TextComment;

import ida.pelab.cgn.TargetArchitecture;
import ida.pelab.cgn.XMLSettingReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TextSettingLoader extends XMLSettingReader {

	/**
	 * Get the setting for showing something in the inline annotations
	 * 
	 * @return the annotation architecture setting, or null if none is found
	 */
	@Override
	public TargetArchitecture loadSetting() {
		try {

			// loadXmlFile must run first, because it creates the factory and sets the xmlFile used
			// below.
			if (!loadXmlFile()) {
				return null;
			}

			DocumentBuilder builder = getDbfbBuilder().newDocumentBuilder();

			Document patternDoc = builder.parse(xmlFile);

			// Create XPathFactory object
			XPathFactory xpathFactory = XPathFactory.newInstance();

			// Create XPath object
			XPath xpath = xpathFactory.newXPath();
			/* get  architecture */
			String xpathStr = "/platforms/architecture[@target='Annotation']"; 
			XPathExpression xpathExp = xpath.compile(xpathStr);

			NodeList list = (NodeList) xpathExp.evaluate(patternDoc, XPathConstants.NODESET);

			for (int i = 0; i < list.getLength(); i++) {
				Node currentElement = list.item(i);
				if (currentElement.getNodeType() == Node.ELEMENT_NODE) {
					Element architecture = (Element) currentElement;
					// Only the first matching element counts; getAttribute gives an empty string
					// when the attribute is absent, so only the exact lowercase text true shows
					// code.
					String showSourceString = architecture.getAttribute("showsourcecode");
					boolean showCode = false;
					if (showSourceString.equals("true"))
						showCode = true;
					TargetArchitecture arc = new TargetArchitecture();
					arc.setShowCode(showCode);
					return arc;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Reached when no architecture element targets Annotation or when parsing fails;
		// CommentCodeGenerator treats null as hiding the code.
		return null;
	}
}
