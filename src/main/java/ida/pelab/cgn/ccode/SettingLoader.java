/*
 * Builds a CcodePlatform from the XML settings file, using the reader it inherits. loadSetting
 * parses the file and selects architecture elements whose target is Ccode. It uses the first
 * element node among them: getsubStructure collects its directive names, then loadSetting adds the
 * show-code flag and the wrapper file name. Null is returned when the file does not load, when no
 * element matches, or when any exception is thrown, so callers must handle a missing platform.
 */
package ida.pelab.cgn.ccode;

import ida.pelab.cgn.XMLSettingReader;

import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides the setting loader for code generation information.
 * <p>
 *
 */
public class SettingLoader extends XMLSettingReader {

	@Override
	public CcodePlatform loadSetting() {
		try {
			if (!this.loadXmlFile()) {
				return null;
			}
			DocumentBuilder builder = dbfbBuilder.newDocumentBuilder();
			Document patternDoc = builder.parse(xmlFile);

			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression xpathExp = xpath.compile("/platforms/architecture[@target='Ccode']"); 
			NodeList list = (NodeList) xpathExp.evaluate(patternDoc, XPathConstants.NODESET);
			for (int i = 0; i < list.getLength(); ++i) {
				Node currentElement = list.item(i);
				if (currentElement.getNodeType() == Node.ELEMENT_NODE) {
					
					Element architecture = ((Element) currentElement);
					String showSourceString =architecture.getAttribute("showsourcecode");
					String wrpFileName =architecture.getAttribute("wrapperfile");
					boolean showCode = false;
					
					// Only the exact, case-sensitive string "true" enables showing code; an absent
					// attribute reads as an empty string and gives false.
					if(showSourceString.equals("true")){
						showCode = true;
					}
					// gets the directive list
					CcodePlatform cPlatform =  getsubStructure(architecture);
					//Add the general properties to the C platform
					cPlatform.setShowCode(showCode);
					cPlatform.setWrapperFileName(wrpFileName);
					// Returning on the first element match means any later Ccode architecture
					// entries are ignored.
					return cPlatform;
				}
			}
			return null;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
	}
	
	private static CcodePlatform getsubStructure(Element architecture)
		{
			ArrayList<String> directiveList = new ArrayList<>();
			
			// The tag search covers all descendants, so a deeper directives element is found too;
			// if there is none, the directive list stays empty.
			Element directive = seekXMLtag(architecture, "directives");
			if(directive!=null){
				NodeList argList = directive.getElementsByTagName("arg");
				
				for (int i = 0; i < argList.getLength(); i++) {
					Element tmpELement = (Element) argList.item(i);
					if (tmpELement.getNodeType() == Node.ELEMENT_NODE ) {
						String drv =tmpELement.getAttribute("name");
						// Names are added in document order; an arg without a name attribute adds
						// an empty string.
						directiveList.add(drv);
					}
				}
			}
			//create a CC platform with the retrieved information
			CcodePlatform platform  = new CcodePlatform();
			platform.setDirectiveList(directiveList);
			return platform;
		}
	/**
	 * get the first descendant element of the xmlElement with the given tag name
	 * @param xmlElement
	 * @param tagName
	 */
	private static Element seekXMLtag(Element xmlElement,String tagName){
		NodeList structureNode = xmlElement.getElementsByTagName(tagName);
		return (Element)structureNode.item(0);
	}
}
