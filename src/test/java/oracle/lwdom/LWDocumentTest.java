/*
 * Tests how LWDocument takes in nodes from elsewhere. importNode copies a tree parsed by the JDK's
 * parser into LWDocument nodes. adoptNode moves a node from another LWDocument, detaching it from
 * its old parent and giving its subtree, attributes included, the new owner.
 */
package oracle.lwdom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class LWDocumentTest {

  private final LWDocument doc = new LWDocument();

  @Test
  void importsFromAnotherImplementation() throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    String xml = "<r xmlns:p=\"urn:p\" id=\"1\">"
        + "<p:e p:a=\"x\">t<![CDATA[u]]><?pi d?></p:e><e/></r>";
    Document source = factory.newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    Element original = source.getDocumentElement();

    // A deep import yields an LWElement owned by doc but not yet placed in it, hence the null
    // parent.
    Element copy = (Element) doc.importNode(original, true);
    assertTrue(copy instanceof LWElement);
    assertSame(doc, copy.getOwnerDocument());
    assertNull(copy.getParentNode());
    assertEquals("1", copy.getAttribute("id"));
    Element e = (Element) copy.getFirstChild();
    assertEquals("p:e", e.getNodeName());
    assertEquals("urn:p", e.getNamespaceURI());
    assertEquals("x", e.getAttributeNS("urn:p", "a"));
    assertSame(doc, e.getOwnerDocument());
    // The text content "tu" is the text t followed by the CDATA content u.
    assertEquals("tu", copy.getTextContent());
    assertEquals(2, e.getChildNodes().getLength());
    // The root copy keeps its two child elements, p:e and e.
    assertEquals(2, copy.getChildNodes().getLength());

    // A shallow import still copies the attributes but no children.
    Element shallow = (Element) doc.importNode(original, false);
    assertFalse(shallow.hasChildNodes());
    assertEquals("1", shallow.getAttribute("id"));
  }

  @Test
  void adoptsFromAnotherDocument() {
    LWDocument other = new LWDocument();
    Element parent = other.createElement("parent");
    Element el = other.createElement("el");
    el.setAttribute("k", "v");
    Node text = el.appendChild(other.createTextNode("t"));
    parent.appendChild(el);

    // adoptNode hands back the same object rather than a copy, and takes it out of parent in the
    // other document.
    assertSame(el, doc.adoptNode(el));
    assertNull(el.getParentNode());
    assertFalse(parent.hasChildNodes());
    assertSame(doc, el.getOwnerDocument());
    // Ownership changes throughout the subtree: the text child and the attribute node now report
    // doc as well.
    assertSame(doc, text.getOwnerDocument());
    assertSame(doc, el.getAttributeNode("k").getOwnerDocument());
    // After adoption el can become doc's document element.
    doc.appendChild(el);
    assertEquals("t", doc.getDocumentElement().getTextContent());

    // Adopting a whole document is refused with NOT_SUPPORTED_ERR.
    DOMException e = assertThrows(DOMException.class, () -> doc.adoptNode(other));
    assertEquals(DOMException.NOT_SUPPORTED_ERR, e.code);
  }
}
