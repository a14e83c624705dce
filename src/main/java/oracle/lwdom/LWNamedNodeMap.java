/*
 * Ordered list of nodes that provides DOM named-map lookup, used by LWElement for its attributes.
 * The backing list is created on first insertion, so every reader treats a null list as empty.
 * Lookups scan the list in order and stop at the first match. setNamedItem and setNamedItemNS
 * remove the old match and then append the new node.
 */
package oracle.lwdom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class LWNamedNodeMap implements NamedNodeMap {
  /**
   * Raw list of nodes in insertion order; null until addNode, setNamedItem or setNamedItemNS
   * creates it.
   */
  List nodes;
  
  public LWNamedNodeMap(List nodes) {
    // Keeps the given list itself, so the caller and the map share one list, and changes made
    // through either are seen by both.
    this.nodes = nodes;
  }
  
  public LWNamedNodeMap() {

  }

  public int getLength() {
    if (nodes == null){
      return 0;
    } else {
      return nodes.size();
    }
  }

  public Node getNamedItem(String name) {
    int len = getLength();
    for (int i = 0; i < len; i++) {
      LWNode node = (LWNode)nodes.get(i);
      if (node.getNodeName().equals(name)) {
        return node;
      }
    }
    return null;
  }

  public Node getNamedItemNS(String namespace, String localName) {
    int len = getLength();
    for (int i = 0; i < len; i++) {
      LWNode node = (LWNode)nodes.get(i);
      if (node.getLocalName().equals(localName)) {
        // A null or empty namespace argument matches only nodes whose namespace is also null or
        // empty. Any other namespace must be equal to the node's namespace.
        if (LWNode.isEmpty(namespace)){
          if (LWNode.isEmpty(node.getNamespaceURI())){
            return node;
          }
        } else {
          if (namespace.equals(node.getNamespaceURI())) {
            return node;
          }
        }
      }
    }
    return null;
  }

  public Node item(int i) {
    if (nodes == null){
      return null;
    }
    // Once the list exists, an index outside 0 to length-1 throws IndexOutOfBoundsException from
    // List.get.
    return (Node)nodes.get(i);
  }

  public Node removeNamedItem(String name) throws DOMException {
    int len = getLength();
    for (int i = 0; i < len; i++) {
      LWNode node = (LWNode)nodes.get(i);
      // Only the first node with that name is removed; if none matches, null is returned and the
      // list is unchanged.
      if (node.getNodeName().equals(name)) {
        nodes.remove(i);
        return node;
      }
    }
    return null;
  }

  public Node removeNamedItemNS(String namespace, String localName) throws DOMException {
    int len = getLength();
    for (int i = 0; i < len; i++) {
      LWNode node = (LWNode)nodes.get(i);
      if (node.getLocalName().equals(localName)) {
        if (LWNode.isEmpty(namespace)){
          if (LWNode.isEmpty(node.getNamespaceURI())){
            nodes.remove(i);
            return node;
          }
        } else {
          if (namespace.equals(node.getNamespaceURI())) {
            nodes.remove(i);
            return node;
          }
        }
      }
    }
    return null;
  }

  public Node setNamedItem(Node node) throws DOMException {
    if (nodes == null){
      initNodes();
    }
    // The old item is removed first, and the new one goes to the end, so the order changes. The
    // old item is returned, or null if there was none.
    Node old = removeNamedItem(node.getNodeName());
    addNode(node);
    return old;
  }

  public Node setNamedItemNS(Node node) throws DOMException {
    if (nodes == null){
      initNodes();
    }
    Node old = removeNamedItemNS(node.getNamespaceURI(), node.getLocalName());
    addNode(node);
    return old;
  }
  
  public boolean remove(Node node){
    if (nodes == null){
      return false;
    }
    // Removes the first element equal to the node by List.remove(Object), and reports whether one
    // was found.
    return nodes.remove(node);
  }
  
  public void addNode(Node node){
    if (nodes == null){
      initNodes();
    }
    nodes.add(node);
  }
  
  private void initNodes(){
    nodes = new ArrayList();
  }
}
