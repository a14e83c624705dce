/*
 * Attribute node that keeps a plain string value and a link to the element that owns it. LWElement
 * sets the element field when it adds or replaces an attribute node, and LWDocument.adoptNode
 * clears it. Any write through setValue also marks the attribute as specified.
 */
package oracle.lwdom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

public class LWAttr extends LWNode 
                   implements Attr {
  /**
   * Owning element; null for attributes made by LWDocument.createAttribute or createAttributeNS,
   * and after adoption.
   */
  LWElement element;
  String value;
  /**
   * Starts true. LWDocument.adoptNode can change it through setSpecified; an element adopts only
   * attributes whose flag is true.
   */
  boolean specified = true;
  
  public LWAttr(LWDocument document, LWElement element) {
    super(document);
    this.element = element;
  }
  
  @Override
  public Node cloneNode(boolean deep) {
    LWAttr newAtt = (LWAttr)super.cloneNode(deep);
    if (!deep && hasChildNodes()){
      for (Node n = getFirstChild(); n != null; n = n.getNextSibling()){
        newAtt.appendChild(n.cloneNode(deep));
      }
    }
    return newAtt;
  }
  
  @Override
  public short getNodeType() {
    return Node.ATTRIBUTE_NODE;
  }

  @Override
  public String getNodeValue() throws DOMException {
    return value;
  }

  @Override
  public boolean hasAttributes() {
    return false;
  }

  @Override
  public boolean hasChildNodes() {
    return false;
  }

  @Override
  public void setNodeValue(String nodeValue) throws DOMException {
    value = nodeValue;
  }

  public String getName() {
    return nodeName;
  }

  public Element getOwnerElement() {
    return element;
  }

  public boolean getSpecified() {
    return specified;
  }
  
  protected void setSpecified(boolean spec){
    specified = spec;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String newValue) throws DOMException {
    value = newValue;
    // Writing a value always counts as specifying the attribute, whatever the flag held before.
    specified = true;
  }
  
  public TypeInfo getSchemaTypeInfo(){
    return null;
  }
  public boolean isId(){
    return false;
  }

}
