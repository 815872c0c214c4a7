package ida.pelab.cgn;

import java.io.File;
import java.net.URLDecoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * class for loading the default target architecture setting and showCodeSetting 
 * from the TargetArchitecture.xml
 * 
 *
 */
public class XMLSettingReader implements ISettingReader {

	// To build xml parser
	protected DocumentBuilderFactory dbfbBuilder;

	protected File xmlFile;

	/* Locate the TargetArchitecture.xml file, first in the working directory, then next to the classes */
	public boolean loadXmlFile() {

		// Sets dbfbBuilder and xmlFile as side effects, and callers parse xmlFile only after a
		// true result. A copy in the working directory wins over the one beside the classes.
		try {

			/* Build xml parser */
			setDbfbBuilder(DocumentBuilderFactory.newInstance());
			// With external entities off, the parser does not load files or URLs referenced from
			// the settings document.
			dbfbBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfbBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			/* get the path to the package folder */
			String packagePath = ICodeGenerator.class.getResource("ICodeGenerator.class").getPath();
			// Keeps everything up to the last slash, so ".../ida/pelab/cgn/ICodeGenerator.class"
			// becomes ".../ida/pelab/cgn/".
			String resourceURL = packagePath.substring(0, packagePath.lastIndexOf("/") + 1);
			resourceURL += "TargetArchitecture.xml";
			String externalURL = System.getProperty("user.dir") + "/";
			String xmlFileName = externalURL + "TargetArchitecture.xml";
			xmlFile = new File(xmlFileName);
			if (xmlFile.exists()) {
				return true;
			}

			// decode the resource path so that escaped characters such as spaces are restored
			xmlFile = new File(URLDecoder.decode(resourceURL, "UTF-8"));
			if (xmlFile.exists()) {
				return true;
			}

			System.out.println("Can't find TargetArchitecture.xml file ");
			return false;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	public void setDbfbBuilder(DocumentBuilderFactory dbfbBuilder) {
		this.dbfbBuilder = dbfbBuilder;
	}

	public DocumentBuilderFactory getDbfbBuilder() {
		return dbfbBuilder;
	}

	@Override
	public TargetArchitecture loadSetting() {
		return null;
	}

	/**
	 * get default platform id
	 * 
	 * @return String defaultPlatform
	 */
	public String getDefaultPlatform() {
		// Returns null when no file is found. It returns an empty string when the attribute is
		// absent or reading fails.
		try {

			if (!loadXmlFile()) {
				return null;
			}

			DocumentBuilder builder = dbfbBuilder.newDocumentBuilder();

			Document patternDoc = builder.parse(xmlFile);

			// Create XPathFactory object
			XPathFactory xpathFactory = XPathFactory.newInstance();

			// Create XPath object
			XPath xpath = xpathFactory.newXPath();
			/* get the default platform id */
			String xpathStr = "platforms/defaultplatform[1]/@id";
			// The path is relative and evaluated from the document node, so the root element must
			// be platforms.
			XPathExpression xpathExp = xpath.compile(xpathStr);

			return (String) xpathExp.evaluate(patternDoc, XPathConstants.STRING);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
