/*
 * Document node that creates, imports and adopts nodes for this DOM implementation. Creation goes
 * through createNodeFromType, which maps a node type to the namespace-aware factory for elements
 * and attributes, or to private overloads for text and comments. importNode builds new nodes
 * through that mapping and copies their children and attributes. adoptNode moves the original node
 * objects instead, resetting their document references. appendChild also sets the appended node's
 * document to this one.
 */
package oracle.lwdom;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Document node. Its first element child is taken as the document element. Many factory and query
 * methods here return null.
 */
public class LWDocument extends LWNode
                        implements Document {
  @Override
  public short getNodeType() {
    return Node.DOCUMENT_NODE;
  }
  
  @Override
  public String getNodeName() {
    return "#document";
  }

  @Override
  public String getNodeValue() throws DOMException {
    return null;
  }

  /**
   * The attribute has no owner element and no namespace is set, and its local name is the whole
   * given name.
   */
  public Attr createAttribute(String name) throws DOMException {
    LWAttr att = new LWAttr(this, null);
    att.nodeName = name;
    att.setLocalName(name);
    return att;
  }

  public Attr createAttributeNS(String namespace, String qname) throws DOMException {
    LWAttr att = new LWAttr(this, null);
    att.namespace = namespace;
    att.nodeName = qname;
    // Only the first colon splits the name: "xml:lang" gives prefix "xml" and local name "lang". A
    // name with no colon gets a null prefix.
    int idx = qname.indexOf(':');
    if (idx == -1){
      att.setPrefix(null);
      att.setLocalName(qname);
    } else {
      att.setPrefix(qname.substring(0, idx));
      att.setLocalName(qname.substring(idx+1));
    }
    return att;
  }

  @Override
  public boolean hasAttributes() {
    return false;
  }

  @Override
  public boolean hasChildNodes() {
    return getFirstChild() != null;
  }

  @Override
  public void setNodeValue(String nodeValue) throws DOMException {
    //No need to implement
  }

  public CDATASection createCDATASection(String data) throws DOMException {
    return null;
  }

  public Comment createComment(String data) {
    return new LWComment(this, data);
  }
  
  /**
   * Used by createNodeFromType: starts with empty data and takes the given namespace and node
   * name, so imported comments keep the source's name fields.
   */
  private Comment createComment(String namespace, String qname) {
    LWComment c = new LWComment(this, "");
    c.namespace = namespace;
    c.nodeName = qname;
    return c;
  }

  public DocumentFragment createDocumentFragment() {
    return null;
  }

  public Element createElement(String name) throws DOMException {
    // Goes through createNodeFromType with namespace "", so a name with a colon is still split
    // into prefix and local name by createElementNS.
    return (Element)createNodeFromType(Node.ELEMENT_NODE, "", name);
  }
  
  public Element createElementNS(String namespace, String qname) throws DOMException {
    LWElement element = new LWElement(this);
    element.namespace = namespace;
    element.nodeName = qname;
    int idx = qname.indexOf(':');
    if (idx == -1){
      element.setPrefix(null);
      element.setLocalName(qname);
    } else {
      element.setPrefix(qname.substring(0, idx));
      element.setLocalName(qname.substring(idx+1));
    }
    return element;
  }

  public EntityReference createEntityReference(String name) throws DOMException {
    return null;
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data)
    throws DOMException {
    return null;
  }

  public Text createTextNode(String data) {
    // Builds a text node with empty namespace and name through createNodeFromType, then stores the
    // data as its value.
    LWText text = (LWText)createNodeFromType(Node.TEXT_NODE, "", "");
    text.setNodeValue(data);
    return text;
  }
  
  private Text createTextNode(String namespace, String qname) {
    // Used by createNodeFromType for both text and CDATA types, so a CDATA source becomes plain
    // text carrying the source's namespace and node name.
    LWText text = new LWText(this, "");
    text.namespace = namespace;
    text.nodeName = qname;
    return text;
  }

  public DocumentType getDoctype() {
    return null;
  }

  public Element getDocumentElement() {
    // The first element child; comments or text before it are skipped.
    for (Node n = getFirstChild(); n != null; n = n.getNextSibling()){
      if (n instanceof Element){
        return (Element)n;
      }
    }
    return null;
  }

  public Element getElementById(String elementId) {
    return null;
  }

  public NodeList getElementsByTagName(String tagName) {
    return null;
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
    return null;
  }

  public DOMImplementation getImplementation() {
    return null;
  }

  /**
   * Always returns a new node, never the source; the source and its tree are not changed. Only the
   * top copy is passed to setDocument(this) here.
   */
  public Node importNode(Node node, boolean deep) throws DOMException {
    if (node == null){
      return null;
    }
    LWNode nodeCopy = importNodeInternal(node, node.getParentNode(), deep);
    if (nodeCopy != null){
      nodeCopy.setDocument(this);
    }
    return nodeCopy;
  }

  private LWNode importNodeInternal(Node node, Node parent, boolean deep){
    // Only element, attribute, text, CDATA, comment and document nodes are handled. Other types get
    // null back here, and are left out of a deep import.
    LWNode newNode = 
      (LWNode)createNodeFromType(node.getNodeType(), node.getNamespaceURI(), node.getNodeName(), parent);
    // An unsupported node type stops the copy here; in a deep import such a child is simply not
    // appended.
    if (newNode == null){
      return null;
    }
    // Children are copied in source order and appended to the copy, so the copy's tree mirrors the
    // source for supported node types.
    if (deep && node.hasChildNodes()){
      for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
        LWNode childCopy = importNodeInternal(n, newNode, deep);
        if (childCopy != null){
          newNode.appendChild(childCopy);
        }
      }
    }
    // Each attribute is imported without depth only to read its name, namespace and value. The
    // attribute that ends up on the copy is a new one created by setAttribute or setAttributeNS. A
    // null or empty namespace selects the plain setAttribute path.
    if (Node.ELEMENT_NODE == node.getNodeType() && node.hasAttributes()) {
      NamedNodeMap attrs = node.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++){
        Attr attr = (LWAttr)importNodeInternal(attrs.item(i), newNode, false);
        if (isEmpty(attr.getNamespaceURI())){
          ((Element)newNode).setAttribute(attr.getName(), attr.getValue());
        } else {
          ((Element)newNode).setAttributeNS(attr.getNamespaceURI(), attr.getNodeName(), attr.getValue());
        }
      }
    }
    newNode.document = (LWDocument)getOwnerDocument();
    // Copies the source value; for an element copy this has no effect, since
    // LWElement.setNodeValue does nothing.
    newNode.setNodeValue(node.getNodeValue());
    //this is imported.   
    newNode.parent = null;
    return newNode;
  }
  
  /**
   * Moves the node itself, with no copy: the node, and if recursive is set its descendants, get
   * this document. Element attributes are reassigned too, but only those marked specified when
   * specifiedAttrsOnly is true. A node from another DOM implementation throws
   * IllegalArgumentException.
   */
  private LWNode adoptNodeInternal(Node node, boolean recursive, boolean specifiedAttrsOnly) {
    LWNode newNode = null;
    if (node instanceof LWNode) {
      newNode = (LWNode)node;
    } else {
      throw new IllegalArgumentException("Cannot adopt node from different implementation! " 
                                         + node.getClass().getCanonicalName());
    }
    newNode.setDocument(this);
    if (recursive && node.hasChildNodes()){
      for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
        adoptNodeInternal(n, recursive, specifiedAttrsOnly);
      }
    }
    if (Node.ELEMENT_NODE == node.getNodeType() && node.hasAttributes()) {
      NamedNodeMap attrs = node.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++){
        //only adopt what was specified
        Attr attr = (Attr)attrs.item(i);
        if (!specifiedAttrsOnly || attr.getSpecified()){
          adoptNodeInternal(attrs.item(i), recursive, specifiedAttrsOnly);
        }
      }
    }
    return newNode;
  }
  
  /**
   * The switch sets how far adoption reaches for each node type. The node is then taken out of its
   * old parent and, if it belongs to another document, re-owned with its subtree. The same object
   * is returned.
   */
  public Node adoptNode(Node source) throws DOMException {
    if (source == null) return null;
    short nodeType = source.getNodeType();
    boolean recursive = true;
    boolean specifiedAttrsOnly = false;
    switch (nodeType){
      case Node.ATTRIBUTE_NODE:
        // The attribute leaves its old element's attribute map as well.
        if (((LWAttr)source).element != null){
          ((LWAttr)source).element.removeAttributeNode((Attr)source);
        }
        ((LWAttr)source).element = null;
        ((LWAttr)source).setSpecified(true);
        break;
      case Node.ENTITY_REFERENCE_NODE:
        // An entity reference is adopted alone; its children keep their document.
        recursive = false;
        break;
      case Node.DOCUMENT_NODE:
      case Node.ENTITY_NODE:
      case Node.DOCUMENT_TYPE_NODE:
      case Node.NOTATION_NODE:
        // These node types cannot move between documents, so adoption fails before any change is
        // made.
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Cannot adopt this type of node");
      case Node.ELEMENT_NODE:
        // For an element, only attributes whose getSpecified is true get this document.
        specifiedAttrsOnly = true;
        break;
    }
    // Detaching happens for every adopted node, even one this document already owns.
    Node parentNode = source.getParentNode();
    if (parentNode != null){
      parentNode.removeChild(source);
    }
    // A node already owned by this document keeps its subtree as is; only the detach above takes
    // effect.
    if (source.getOwnerDocument() != this){
      adoptNodeInternal(source, recursive, specifiedAttrsOnly);
    }
    return source;
  }

  public String getDocumentURI(){
    return null;
  }
  public DOMConfiguration getDomConfig(){
    return null;
  }
  public String getInputEncoding(){
    return null;
  }
  public boolean getStrictErrorChecking(){
    return false;
  }
  public String getXmlEncoding(){
    return null;
  }
  public boolean getXmlStandalone(){
    return false;
  }
  public String getXmlVersion(){
    return null;
  }
  public void normalizeDocument(){
    
  }
  public Node renameNode(Node node, String namespaceURI, String qualifiedName)
    throws DOMException{
    return null;
  }
  public void setDocumentURI(String documentURI){
    
  }
  public void setStrictErrorChecking(boolean strictErrorChecking){
    
  }
  public void setXmlStandalone(boolean xmlStandalone)
    throws DOMException{
    
  }
  public void setXmlVersion(String xmlVersion)
    throws DOMException{
    
  }

  /**
   * Delegates to the three-argument version; parent is not used here.
   */
  protected Node createNodeFromType(short type, String namespace, String qname, Node parent){
    return createNodeFromType(type, namespace, qname);
  }
  
  /**
   * A CDATA section becomes a text node. Returns null for every other node type.
   */
  protected Node createNodeFromType(short type, String namespace, String qname){
    switch (type) {
      case Node.ELEMENT_NODE:
        return createElementNS(namespace, qname);
      case Node.ATTRIBUTE_NODE:
        return createAttributeNS(namespace, qname);
      case Node.TEXT_NODE:
      case Node.CDATA_SECTION_NODE:
        return createTextNode(namespace, qname);
      case Node.COMMENT_NODE:
        return createComment(namespace, qname);
      case Node.DOCUMENT_NODE:
        return new LWDocument();
    }
    return null;
  }
  
  @Override
  public Node appendChild(Node node) throws DOMException {
    // After the parent class links the child, the child's document is set to this one, so a node
    // appended here reports this document as owner.
    Node myNode = super.appendChild(node);
    if (myNode instanceof LWNode){
      ((LWNode)myNode).setDocument(this);
    }
    return myNode;
  }

}
