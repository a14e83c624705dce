/*
 * Tests the basic tree operations on LWDocument nodes: inserting, replacing, removing and moving
 * children while keeping sibling links in step, and rejecting references to nodes that are not
 * children. It also covers reading and writing text content, shallow and deep cloning, equality,
 * and namespace prefix lookup. The static sample method builds the small tree that LWElementTest
 * uses as well.
 */
package oracle.lwdom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

class LWNodeTest {

  private final LWDocument doc = new LWDocument();

  @Test
  void buildsAndWalksATree() {
    Element root = doc.createElement("root");
    doc.appendChild(root);
    Node a = root.appendChild(doc.createElement("a"));
    Node c = root.appendChild(doc.createComment("c"));
    Node b = root.insertBefore(doc.createTextNode("b"), c);
    Node first = root.insertBefore(doc.createElement("first"), a);
    doc.insertBefore(doc.createComment("head"), root);
    // getDocumentElement still finds root even though the head comment now comes first.
    assertSame(root, doc.getDocumentElement());
    assertSame(doc, doc.getFirstChild().getOwnerDocument());

    NodeList children = root.getChildNodes();
    // The children are first, a, b, c; item(4) is one past the end and gives null.
    assertEquals(4, children.getLength());
    assertSame(first, children.item(0));
    assertSame(b, children.item(2));
    assertNull(children.item(4));
    assertSame(c, root.getLastChild());
    assertSame(b, c.getPreviousSibling());
    assertSame(a, b.getPreviousSibling());
    assertSame(first, a.getPreviousSibling());

    Node x = doc.createElement("x");
    // replaceChild returns the removed node and clears its parent and sibling links.
    assertSame(c, root.replaceChild(x, c));
    assertNull(c.getParentNode());
    assertNull(c.getPreviousSibling());
    assertSame(x, root.getLastChild());
    assertSame(x, b.getNextSibling());
    assertSame(first, root.removeChild(first));
    // A removed node stays owned by the document.
    assertSame(doc, first.getOwnerDocument());
    assertSame(a, root.getFirstChild());
    assertNull(a.getPreviousSibling());
    assertEquals(3, root.getChildNodes().getLength());

    // appending an existing child moves it to the end
    root.appendChild(a);
    // Before the move the order was a, b, x; afterwards it is b, x, a.
    assertSame(b, root.getFirstChild());
    assertSame(a, x.getNextSibling());
    assertSame(a, root.getLastChild());
  }

  @Test
  void rejectsNodesThatAreNotChildren() {
    Element root = doc.createElement("root");
    Element other = doc.createElement("other");
    Node stranger = other.appendChild(doc.createElement("s"));
    // Each call names a node whose parent is other, not root, and throws; the last assertion shows
    // that none of these calls detached stranger.
    assertThrows(RuntimeException.class, () -> root.removeChild(stranger));
    assertThrows(RuntimeException.class, () -> root.replaceChild(doc.createElement("n"), stranger));
    assertThrows(RuntimeException.class, () -> root.insertBefore(doc.createElement("n"), stranger));
    assertSame(stranger, other.getFirstChild());
  }

  /**
   * Builds a new, unattached tree on every call, so one document can supply several equal copies.
   */
  static Element sample(LWDocument doc) {
    // <top><item>one<item/></item><!--note--><a:item xmlns:a="urn:a">two</a:item></top>
    Element top = doc.createElement("top");
    Element item = doc.createElement("item");
    item.appendChild(doc.createTextNode("one"));
    item.appendChild(doc.createElement("item"));
    top.appendChild(item);
    top.appendChild(doc.createComment("note"));
    Element aItem = doc.createElementNS("urn:a", "a:item");
    // The xmlns:a declaration is what lets nodes below a:item resolve prefix a.
    aItem.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:a", "urn:a");
    aItem.appendChild(doc.createTextNode("two"));
    top.appendChild(aItem);
    return top;
  }

  @Test
  void readsAndWritesText() {
    Element top = sample(doc);
    // Only descendant text is joined, "one" and "two"; the comment "note" is left out.
    assertEquals("onetwo", top.getTextContent());
    assertEquals("note", top.getChildNodes().item(1).getTextContent());

    // setTextContent replaces all three children with a single text node.
    top.setTextContent("new");
    assertEquals(1, top.getChildNodes().getLength());
    assertEquals("new", top.getTextContent());

    Text text = (Text) top.getFirstChild();
    text.appendData("er");
    text.setData(text.getData() + "!");
    // "new" plus "er" plus "!" is 6 chars.
    assertEquals(6, text.getLength());
    ((LWText) text).addText("abcdef".toCharArray(), 2, 3);
    // addText appended 3 chars starting at offset 2 of "abcdef", which is "cde".
    assertEquals("newer!cde", top.getTextContent());
    text.setTextContent("plain");
    assertEquals("plain", top.getTextContent());

    // addText on a text node made with the constructor yields only the added chars.
    LWText fresh = new LWText();
    fresh.addText("abc".toCharArray(), 0, 3);
    assertEquals("abc", fresh.getData());
    Attr attr = doc.createAttribute("k");
    // On an attribute, text content and value are the same thing.
    attr.setTextContent("v");
    assertEquals("v", attr.getValue());
    assertEquals("v", attr.getTextContent());
  }

  @Test
  void clonesShallowAndDeep() {
    Element top = sample(doc);
    Element item = (Element) top.getFirstChild();
    item.setAttribute("k", "v");

    // A shallow clone copies the attributes, with the clone as their owner element, but no
    // children.
    Element shallow = (Element) item.cloneNode(false);
    assertEquals("item", shallow.getTagName());
    assertEquals("v", shallow.getAttribute("k"));
    assertSame(shallow, shallow.getAttributeNode("k").getOwnerElement());
    assertFalse(shallow.hasChildNodes());

    // A deep clone has no parent and keeps the same owner document.
    Element deep = (Element) top.cloneNode(true);
    assertNull(deep.getParentNode());
    assertSame(doc, deep.getOwnerDocument());
    assertTrue(deep.isEqualNode(top));
    assertNotSame(item, deep.getFirstChild());
    // Changing "one" in the clone leaves the original unchanged, and the two trees no longer
    // compare equal.
    deep.getFirstChild().getFirstChild().setNodeValue("changed");
    assertEquals("onetwo", top.getTextContent());
    assertFalse(deep.isEqualNode(top));
  }

  @Test
  void comparesNodes() {
    Element top = sample(doc);
    Element other = sample(doc);
    // Two separately built samples compare equal but are different nodes.
    assertTrue(top.isEqualNode(other));
    assertFalse(top.isSameNode(other));
    assertTrue(top.isSameNode(top));

    Element x1 = doc.createElement("x");
    x1.setAttribute("a", "1");
    x1.setAttribute("b", "2");
    Element x2 = doc.createElement("x");
    x2.setAttribute("b", "2");
    x2.setAttribute("a", "1");
    Element x3 = doc.createElement("x");
    x3.setAttribute("a", "1");
    x3.setAttribute("c", "2");
    // Attribute order does not affect isEqualNode, but attribute names and values and the tag do:
    // a name c, a value 3 or the tag y each make the nodes unequal.
    assertTrue(x1.isEqualNode(x2));
    assertFalse(x1.isEqualNode(x3));
    x2.setAttribute("b", "3");
    assertFalse(x1.isEqualNode(x2));
    assertFalse(x1.isEqualNode(doc.createElement("y")));
  }

  @Test
  void looksUpNamespaces() {
    Element top = sample(doc);
    Element aItem = (Element) top.getLastChild();
    Node text = aItem.getFirstChild();
    // Lookups from the text node walk up to a:item, which declares prefix a.
    assertEquals("urn:a", text.lookupNamespaceURI("a"));
    assertEquals("a", text.lookupPrefix("urn:a"));
    assertEquals("a", aItem.lookupPrefix("urn:a"));
    // top and its first child lie outside that declaration, so they find nothing.
    assertNull(top.lookupNamespaceURI("a"));
    assertNull(top.getFirstChild().lookupPrefix("urn:a"));

    Element child = doc.createElement("child");
    top.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:b", "urn:b");
    ((Element) top.getFirstChild()).appendChild(child);
    // child sits two levels below top and still resolves b through the declaration on top, which
    // was added before child was appended.
    assertEquals("urn:b", child.lookupNamespaceURI("b"));
    assertEquals("b", child.lookupPrefix("urn:b"));
  }
}
