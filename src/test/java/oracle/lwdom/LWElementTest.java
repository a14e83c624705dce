/*
 * Tests LWElement attributes, handled by plain name and by namespace, together with the attribute
 * map the element exposes. It also tests descendant lookup by tag name, with and without
 * namespaces, over the tree that LWNodeTest.sample builds.
 */
package oracle.lwdom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

class LWElementTest {

  private final LWDocument doc = new LWDocument();

  @Test
  void handlesAttributes() {
    Element el = doc.createElement("el");
    el.setAttribute("plain", "1");
    el.setAttributeNS("urn:x", "x:ns", "2");
    // An empty namespace URI acts like null: this attribute is found with hasAttributeNS(null,
    // ...) and removed with removeAttributeNS("", ...).
    el.setAttributeNS("", "k", "v");
    assertEquals("1", el.getAttribute("plain"));
    // A missing attribute reads as the empty string, not null.
    assertEquals("", el.getAttribute("missing"));
    assertEquals("2", el.getAttributeNS("urn:x", "ns"));
    Attr ns = el.getAttributeNodeNS("urn:x", "ns");
    assertEquals("x", ns.getPrefix());
    assertEquals("x:ns", ns.getName());
    assertTrue(el.hasAttributeNS("urn:x", "ns"));
    assertTrue(el.hasAttributeNS(null, "k"));

    Attr node = doc.createAttribute("plain");
    node.setValue("3");
    // setAttributeNode puts this node in place of the existing "plain" attribute, and the later
    // setAttribute writes into that same node.
    el.setAttributeNode(node);
    assertSame(node, el.getAttributeNode("plain"));
    el.setAttribute("plain", "4");
    assertEquals("4", node.getValue());

    NamedNodeMap map = el.getAttributes();
    // The count covers plain, ns and k; the map is live, since it reports 0 after the removals
    // below without being fetched again.
    assertEquals(3, map.getLength());
    assertEquals("2", map.getNamedItemNS("urn:x", "ns").getNodeValue());

    el.removeAttribute("plain");
    el.removeAttributeNS("urn:x", "ns");
    el.removeAttributeNS("", "k");
    assertFalse(el.hasAttribute("plain"));
    assertFalse(el.hasAttributeNS("urn:x", "ns"));
    assertFalse(el.hasAttributeNS("", "k"));
    assertFalse(el.hasAttributes());
    assertEquals(0, map.getLength());
  }

  @Test
  void findsDescendantsByTagName() {
    Element top = LWNodeTest.sample(doc);
    NodeList items = top.getElementsByTagName("item");
    // The outer item and the nested item both match, in document order; a:item matches only its
    // full name "a:item".
    assertEquals(2, items.getLength());
    assertSame(top.getFirstChild(), items.item(0));
    assertSame(top.getFirstChild().getLastChild(), items.item(1));
    assertSame(top.getLastChild(), top.getElementsByTagName("a:item").item(0));
    // The wildcard finds the three elements below top but not top itself.
    assertEquals(3, top.getElementsByTagName("*").getLength());
    assertEquals(0, top.getElementsByTagName("none").getLength());

    NodeList ns = top.getElementsByTagNameNS("urn:a", "item");
    assertEquals(1, ns.getLength());
    assertSame(top.getLastChild(), ns.item(0));
    assertEquals(1, top.getElementsByTagNameNS("urn:a", "*").getLength());
    // A wildcard namespace matches local name item in any namespace or none, so all three count.
    assertEquals(3, top.getElementsByTagNameNS("*", "item").getLength());
  }
}
