/*
 * Element node that keeps its attributes in its own LWNamedNodeMap and finds descendants by
 * walking its child links. Attribute setters add or replace LWAttr objects in that map and point
 * each one back at this element. Lookup is by full node name for the plain methods and by
 * namespace plus local name for the NS methods. Both tag-name searches collect matches into an
 * LWNodeList through recursive helpers that visit descendants depth-first in document order.
 */
package oracle.lwdom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class LWElement extends LWNode 
                       implements Element {
  /**
   * Each element gets its own map; getAttributes returns this same object, and hasAttributes reads
   * its length.
   */
  LWNamedNodeMap attributes = new LWNamedNodeMap();

  public LWElement(LWDocument document) {
    super(document);
  }
  public LWElement() {
  }

  public LWElement(String localName, String prefix, String name, String namespace) {
    super(localName, prefix, name, namespace);
  }

  public LWElement(LWDocument document, String localName, String prefix, String name,
                   String namespace) {
    super(document, localName, prefix, name, namespace);
  }

  public LWElement(LWDocument document, String namespace, String qName) {
    super(document, namespace, qName);
  }

  @Override
  public Node cloneNode(boolean deep) {
    LWElement newEl = (LWElement)super.cloneNode(deep);
    // Each attribute is cloned and attached through setAttributeNode, which sets the clone's owner
    // element to the copy.
    for(int i = 0; i < attributes.getLength(); i++){
      LWAttr att = (LWAttr)attributes.item(i);
      newEl.setAttributeNode((LWAttr)att.cloneNode(deep));
    }
    return newEl;
  }
  
  @Override
  public short getNodeType() {
    return ELEMENT_NODE;
  }

  @Override
  public String getNodeValue() throws DOMException {
      return null;
  }

  @Override
  public boolean hasAttributes() {
    return attributes.getLength() != 0;
  }

  @Override
  public boolean hasChildNodes() {
    return getFirstChild() != null;
  }

  @Override
  public void setNodeValue(String nodeValue) throws DOMException {
    //not necessary
  }

  public String getAttribute(String name) {
    LWAttr att = (LWAttr)attributes.getNamedItem(name);
    if (att == null){
      // A missing attribute yields "" rather than null; getAttributeNS below works the same way.
      return "";
    }
    return att.getValue();
  }

  public Attr getAttributeNode(String name) {
    return (LWAttr)attributes.getNamedItem(name);
  }

  public Attr getAttributeNodeNS(String namespace, String localName) {
    return (Attr)attributes.getNamedItemNS(namespace, localName);
  }

  public String getAttributeNS(String namespace, String localName) {
    Attr attr = getAttributeNodeNS(namespace, localName);
    if (attr != null){
      return attr.getValue();
    } else {
      return "";
    }
  }

  public NodeList getElementsByTagName(String name) {
    LWNodeList nodes = new LWNodeList();
    addElementsByTagName(nodes, name);
    return nodes;
  }
  
  /**
   * Matches the full tag name, prefix included, in document order. "*" matches every element.
   */
  private void addElementsByTagName(LWNodeList nodeList, String name) {
    for (LWNode child = (LWNode)getFirstChild(); child != null; child = child.nextSibling){
      if (child instanceof LWElement){
        // The name check is done only on element children; text and comments are passed over and
        // not searched.
        if (name.equals(child.getNodeName()) || name.equals("*")){
          nodeList.addNode(child);
        }
        ((LWElement)child).addElementsByTagName(nodeList, name);
      }
    }
  }
  
  public NodeList getElementsByTagNameNS(String namespace, String localName) {
    LWNodeList nodes = new LWNodeList();
    addElementsByTagName(nodes, namespace, localName);
    return nodes;
  }

  /**
   * Depth-first in document order: each match is added before its descendants. A null or empty
   * namespace, or "*", matches any namespace. "*" as the name matches every child element.
   */
  private void addElementsByTagName(LWNodeList nodeList, String namespace, String localName){
    boolean nameMatches, namespaceMatches;
    for (LWNode child = (LWNode)getFirstChild(); child != null; child = child.nextSibling){
      nameMatches = namespaceMatches = false;
      if (localName.equals(child.getLocalName()) || localName.equals("*")){
        nameMatches = true;
      }
      if (isEmpty(namespace) || namespace.equals("*") || namespace.equals(child.getNamespaceURI())){
        namespaceMatches = true;
      }
      if (nameMatches && namespaceMatches && child instanceof LWElement){
        nodeList.addNode(child);
      }
      // Every element child is searched, whether it matched or not, so matches nested under a
      // non-matching element are still found.
      if (child instanceof LWElement){
        ((LWElement)child).addElementsByTagName(nodeList, namespace, localName);   
      }
    }
  }

  public String getTagName() {
    return nodeName;
  }

  public boolean hasAttribute(String name) {
    return attributes.getNamedItem(name) != null;
  }

  public boolean hasAttributeNS(String namespace, String localName) {
    return attributes.getNamedItemNS(namespace, localName) != null;
  }

  public void removeAttribute(String name) throws DOMException {
    attributes.removeNamedItem(name);
  }

  /**
   * The attribute is removed from the map by List.remove, and the argument is returned even if it
   * was not present. Its element field is left as it was; LWDocument.adoptNode clears that itself.
   */
  public Attr removeAttributeNode(Attr attr) throws DOMException {
    if (! (attr instanceof LWAttr)){
      throw new RuntimeException("Wrong Implementation");
    }
    attributes.remove(attr);
    return attr;
  }

  public void removeAttributeNS(String namespace, String localName) throws DOMException {
    attributes.removeNamedItemNS(namespace, localName);
  }

  public void setAttribute(String name, String value) throws DOMException {
    // Looked up by full node name. An existing attribute keeps its place in the map and is marked
    // specified again. A new one is appended with its local name equal to the whole name, for
    // example "a:b" gets local name "a:b".
    LWAttr att = (LWAttr)attributes.getNamedItem(name);
    if (att == null){
      att = new LWAttr(document, this);
      att.nodeName = name;
      att.setLocalName(name);
      att.value = value;
      attributes.addNode(att);
    } else {
      att.setValue(value);
    }
  }

  /**
   * Any attribute with the same name is dropped, and the new attribute is appended at the end. The
   * replaced attribute is returned, or null if there was none.
   */
  public Attr setAttributeNode(Attr newAttr) throws DOMException {
    Node node = attributes.getNamedItem(newAttr.getName());
    if (node != null) {
      attributes.remove(node);
    }
    attributes.addNode(newAttr);
    ((LWAttr)newAttr).element = this;
    return (Attr)node;
  }

  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
    // Matched by namespace and local name; a null and an empty namespace are treated alike by the
    // map. The replaced node is returned, or null if there was none, and the new node goes to the
    // end.
    Node node = attributes.getNamedItemNS(newAttr.getNamespaceURI(), newAttr.getLocalName());
    if (node != null) {
      attributes.remove(node);
    }
    attributes.addNode(newAttr);
    ((LWAttr)newAttr).element = this;
    return (Attr)node;
  }

  public void setAttributeNS(String namespace, String qualName, String value)
    throws DOMException {
    // A fresh attribute is built on every call. "xlink:href" gives prefix "xlink" and local name
    // "href"; a name without a colon gets prefix "", where LWDocument.createAttributeNS uses null.
    int idx = qualName.indexOf(':');
    LWAttr attr = new LWAttr(document, this);
    if (idx == -1){
      attr.value = value;
      attr.nodeName = qualName;
      attr.setLocalName(qualName);
      attr.namespace = namespace;
      attr.setPrefix("");
    } else {
      attr.value = value;
      attr.nodeName = qualName;
      attr.setLocalName(qualName.substring(idx+1));
      attr.namespace = namespace;
      attr.setPrefix(qualName.substring(0, idx));
    }
    // Any attribute with the same namespace and local name is replaced, and the new one is
    // appended last, so setting again moves it to the end of the map.
    setAttributeNodeNS(attr);
  }
  
  @Override
  public NamedNodeMap getAttributes(){
    // Returns the element's own map, so changes through it reach this element.
    return attributes;
  }
  
  public TypeInfo getSchemaTypeInfo(){
    return null;
  }
  
  /**
   * The three id setters do nothing, and isId on LWAttr always returns false.
   */
  public void setIdAttribute(String name, boolean isId)
    throws DOMException{
    
  }
  
  public void setIdAttributeNode(Attr idAttr, boolean isId)
    throws DOMException{
    
  }
  
  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId)
    throws DOMException{
    
  }
}
