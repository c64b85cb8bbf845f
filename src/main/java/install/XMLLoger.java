/*
 * Records install steps in an XML file. It reads the whole log, adds one log element with date and
 * action attributes under the root, and writes the document back.
 */
package install;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLLoger {

	/**
	 * Appends one entry to the install log, creating the file on first use.
	 */
	public static void addLog(LogBean log) {
		// The relative path is resolved against the process's working directory on each call.
		File file = new File(new File("../config/install/install-log.xml").getAbsolutePath());
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc;
			if (file.exists()) {
				doc = builder.parse(file);
			} else {
				doc = builder.newDocument();
				// A new file gets a logs root, so the append below always finds a document
				// element.
				doc.appendChild(doc.createElement("logs"));
			}
			Element entry = doc.createElement("log");
			entry.setAttribute("date", log.getDate());
			entry.setAttribute("action", log.getAction());
			doc.getDocumentElement().appendChild(entry);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// The whole document is rewritten each time, so the cost of writing grows with the
			// log.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
		} catch (Exception e) {
			// Any failure is only printed; the caller is not told that the entry was lost.
			e.printStackTrace();
		}
	}
}
