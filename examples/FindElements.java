/*
 * Parses an XML file with the JDK's namespace-aware parser, deep-imports its root element into a
 * new LWDocument and prints each element below that root whose tag name matches the second
 * argument. Each output line gives the element name, then its attributes as name="value" pairs,
 * then its text. A final line reports whether a deep clone of the imported root compares equal to
 * it.
 */
import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.lwdom.LWDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parses an XML file with the JDK's parser, imports it into an LWDocument and prints the elements
 * with the given tag name, with their attributes and text.
 */
public class FindElements {
  public static void main(String[] args) throws Exception {
    if (args.length != 2) {
      System.out.println("usage: FindElements <file.xml> <tag>");
      return;
    }
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document source = factory.newDocumentBuilder().parse(new File(args[0]));

    LWDocument doc = new LWDocument();
    // importNode gives a copy with no parent, so it has to be appended to become the document
    // element; the cast relies on appendChild returning the node it was given.
    Element root = (Element)doc.appendChild(doc.importNode(source.getDocumentElement(), true));
    NodeList found = root.getElementsByTagName(args[1]);
    for (int i = 0; i < found.getLength(); i++) {
      Node el = found.item(i);
      StringBuilder line = new StringBuilder(el.getNodeName());
      NamedNodeMap attrs = el.getAttributes();
      for (int j = 0; j < attrs.getLength(); j++) {
        line.append(' ').append(attrs.item(j).getNodeName())
            .append("=\"").append(attrs.item(j).getNodeValue()).append('"');
      }
      // Text is trimmed and each run of whitespace collapsed, so "\n  one\n  two " prints as "one
      // two".
      System.out.println(line.append(": ").append(el.getTextContent().trim().replaceAll("\\s+", " ")));
    }
    System.out.println("deep clone equal: " + root.cloneNode(true).isEqualNode(root));
  }
}
