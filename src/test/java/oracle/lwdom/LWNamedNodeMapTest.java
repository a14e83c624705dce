/*
 * Tests that LWNamedNodeMap stores nodes by qualified name and by namespace URI plus local name,
 * and that a node set under an existing namespace key takes the place of the old one.
 */
package oracle.lwdom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

class LWNamedNodeMapTest {

  @Test
  void setsGetsAndRemovesByNameAndNamespace() {
    LWDocument doc = new LWDocument();
    LWNamedNodeMap map = new LWNamedNodeMap();
    Node a = doc.createAttribute("a");
    Node ns = doc.createAttributeNS("urn:x", "x:a");
    Node plain = doc.createAttributeNS(null, "p");
    map.setNamedItem(a);
    map.setNamedItemNS(ns);
    map.setNamedItemNS(plain);
    assertEquals(3, map.getLength());
    assertSame(a, map.getNamedItem("a"));
    // A namespaced node can still be fetched by its qualified name.
    assertSame(ns, map.getNamedItem("x:a"));
    assertSame(ns, map.getNamedItemNS("urn:x", "a"));
    // A node created with a null namespace is found with "".
    assertSame(plain, map.getNamedItemNS("", "p"));
    assertNull(map.getNamedItemNS("urn:y", "a"));

    Node replacement = doc.createAttributeNS("urn:x", "y:a");
    // Same namespace and local name as ns, so ns is dropped; the count stays 3 and replacement
    // sits at the last index, 2, not at ns's former index 1.
    map.setNamedItemNS(replacement);
    assertEquals(3, map.getLength());
    assertSame(replacement, map.item(2));

    assertSame(a, map.removeNamedItem("a"));
    assertSame(replacement, map.removeNamedItemNS("urn:x", "a"));
    assertSame(plain, map.removeNamedItemNS("", "p"));
    // Removing a name that is no longer present returns null instead of throwing.
    assertNull(map.removeNamedItem("a"));
    assertEquals(0, map.getLength());
  }
}
