/*
 * Provides the shared tree machinery for a lightweight DOM. Each node keeps a parent pointer, a
 * doubly linked sibling chain and first/last child pointers, and appendChild, insertBefore,
 * removeChild and replaceChild keep all of these in step. Names are stored as a prefix and a local
 * name, and getNodeName rebuilds the qualified name from them. Subclasses supply the node type,
 * the value and whether the node has children or attributes, and cloning, equality, namespace
 * lookup and text content are built on those calls. A node moved under a new parent is first
 * unlinked from its old one.
 */
package oracle.lwdom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class LWNode implements Node {
	
	/**
	 * Owner document, copied onto each node added under this one.
	 */
	LWDocument	document;
	
	/**
	 * Tree links: a parent plus a doubly linked sibling chain. firstChild and lastChild are the
	 * two ends of this node's own child chain and are both null when it has no children.
	 */
	LWNode		parent;
	LWNode		previousSibling;
	LWNode		nextSibling;
	private LWNode firstChild;
	private LWNode lastChild;
        
        /**
         * getNodeName is built from localName and prefix, not from nodeName.
         */
        private String localName = "";
        private String prefix = null;
        String nodeName = "";
        /**
         * Raw namespace: getNamespaceURI reports an empty string as null, while getNamespace
         * returns it unchanged.
         */
        String namespace = null;
	
	int           position;
	
        public LWNode(LWDocument document)
        {
                this.document = document;
        }

	/**
	 * With no document given, a non-document node gets a fresh LWDocument of its own through
	 * initDoc.
	 */
	public LWNode() {
            initDoc();
        }
        
	public LWNode(String localName, String prefix, String name,
                String namespace)
        {
            initDoc();
            this.localName = localName;
            this.prefix = prefix;
            this.nodeName = name;
        this.namespace = namespace;
	}	

	public LWNode(LWDocument document, String localName, String prefix, String name,
                String namespace)
        {
            this.document = document;
            this.localName = localName;
            this.prefix = prefix;
            this.nodeName = name;
            this.namespace = namespace;
	}	

        /**
         * Splits the qualified name at its first colon. "x:y" gives prefix "x" and local name "y",
         * and "a:b:c" gives prefix "a" and local name "b:c". A name without a colon leaves the
         * prefix null.
         */
        public LWNode(LWDocument document, String namespace, String qName)
        {
                this.document = document;
                int colonIdx = qName.indexOf(':');
                if (colonIdx < 0)
                    this.localName = qName;
                else {
                    this.localName = qName.substring(colonIdx + 1);
                    this.prefix = qName.substring(0, colonIdx);
                }
                this.namespace = namespace;
                this.nodeName = qName;
        }
        
        /**
         * getNodeType here is the subclass override, running during construction before subclass
         * fields are assigned, so it must answer from constants alone.
         */
        private void initDoc()
        {
            if (getNodeType() != Node.DOCUMENT_NODE)
                this.document = new LWDocument();
        }
        
	/**
	 * Only LWNode instances are accepted. A node that already has a parent is unlinked first, so
	 * appending an existing child moves it: with children A, B, appending A gives B, A.
	 */
	public Node appendChild(Node node) throws DOMException {
		if (!(node instanceof LWNode))
			throw new RuntimeException("Wrong implementation - " + node.getClass().getName());
		
		LWNode newChild = (LWNode) node;
		
		if (newChild.getParentNode() != null)
		    newChild.getParentNode().removeChild(newChild);
		
		// Ownership is reassigned here, as the node may come from another document.
		newChild.document = document;
		newChild.parent = this;
                                                            
		// An empty child chain makes the new node both first and last. Otherwise it is linked
		// after the current last child.
		if (getFirstChild() == null)
		{
			lastChild 		   = newChild;			
			firstChild 		   = newChild;
			newChild.nextSibling  = null;
			newChild.previousSibling = null;

		}
		else
		{
			lastChild.nextSibling       = newChild;
			newChild.previousSibling    = lastChild;
			newChild.nextSibling		   = null;
			lastChild                      = newChild;
		}
		
		return newChild;
	}
		

	/**
	 * The copy is made by the owner document from this node's type, namespace and name. With deep
	 * set, each child is cloned the same way and appended in order. The value is copied last and
	 * the parent is cleared, so the result starts detached whatever the factory set.
	 */
	public Node cloneNode(boolean deep)
        {
		LWDocument mydoc = (LWDocument) getOwnerDocument();
		LWNode newNode = (LWNode)mydoc.createNodeFromType(getNodeType(), getNamespaceURI(), getNodeName(), getParentNode());
		if (deep && hasChildNodes())
                {
			Node n = getFirstChild();
                        while (n != null) {
                            newNode.appendChild(n.cloneNode(deep));
                            n = n.getNextSibling();
                        }
		}
		newNode.document = mydoc;
                newNode.setNodeValue(getNodeValue());
                newNode.parent = null;
		return newNode;
	}
	
	public NamedNodeMap getAttributes() {
		return null;
	}

	/**
	 * Builds a new list on each call by walking the sibling chain from firstChild, so it holds the
	 * children present at the moment of the call.
	 */
	public NodeList getChildNodes()
        {
		List nodes = new ArrayList();
		LWNode node = (LWNode) getFirstChild();
		
		while (node != null)
		{
			nodes.add(node);
			node = (LWNode) node.getNextSibling();
		}
		
		return new LWNodeList(nodes);
	}

	public Node getFirstChild() {
		return firstChild;
	}

	public Node getLastChild() {
		return lastChild;
	}

	public String getLocalName() {
		return localName;
	}

	private void splitName()
        {
		int colonIdx = nodeName.indexOf(':');
		if (colonIdx < 0)
			localName = nodeName;
		else
		{
			localName = nodeName.substring(colonIdx + 1);
			prefix = nodeName.substring(0, colonIdx);
		}
	}

	public String getNamespaceURI() {
                if ("".equals(namespace))
                    return null;
		return namespace;
	}

	public Node getNextSibling() {
		return nextSibling;
	}

	/**
	 * Rebuilt from prefix and local name: prefix "a" with local name "b" gives "a:b". A null,
	 * empty or blank prefix gives just "b".
	 */
	public String getNodeName()
        {
                return (isEmpty(prefix)) ? getLocalName() 
                    : getPrefix() + ":" + getLocalName();
	}

        public abstract short getNodeType();

	public abstract String getNodeValue() throws DOMException;
	public Document getOwnerDocument() {
		return document;
	}
	
	public Node getParentNode() {
		return parent;
	}

	public String getPrefix() {
                if ("".equals(prefix))
                    return null;
		return prefix;
	}

	public Node getPreviousSibling() {
		return previousSibling;
	}

	public abstract boolean hasAttributes();

	public abstract boolean hasChildNodes();

	/**
	 * A null reference node falls back to appendChild. Otherwise the reference node must be a
	 * child of this node and the new node an LWNode, and the new node is unlinked from any old
	 * parent before it is spliced in.
	 */
	public Node insertBefore(Node newNode, Node refNode) throws DOMException
        {
		if (refNode == null)
			return appendChild(newNode);
		else if (refNode.getParentNode() != this)
			throw new RuntimeException("RefNode not child of this Node");
		else if (!(newNode instanceof LWNode))
			throw new RuntimeException("Wrong implementation");
		if (newNode.getParentNode() != null)
		    newNode.getParentNode().removeChild(newNode);
		
		LWNode newChild = (LWNode) newNode;
		LWNode refChild = (LWNode) refNode;
		
		newChild.parent       = this;
		// A document owns its children itself; its own document field is null.
		newChild.document 	  = (getNodeType() == DOCUMENT_NODE) ? (LWDocument)this : this.document;
		
		// Inserting before the first child makes the new node first. lastChild never changes,
		// because the reference node always follows the new node.
		if (refNode == getFirstChild())
			firstChild = newChild;
		
		// Example: with children A, B, insertBefore(N, B) sets A.next to N, N.prev to A, N.next to
		// B and B.prev to N.
		newChild.previousSibling = refChild.previousSibling;

		if (newChild.previousSibling != null)
			newChild.previousSibling.nextSibling = newChild;
		
		refChild.previousSibling = newChild;
		newChild.nextSibling		= refChild;
		
		return newChild;
	}

	private void shiftDown(LWNode startNode) {
		LWNode nextNode = startNode;
		
		while (nextNode != null)
		{
			nextNode.position++;
			nextNode = nextNode.nextSibling;
		}		
	}
	
	private void shiftUp(LWNode startNode) {
		LWNode nextNode = startNode;
		
		while (nextNode != null)
		{
			nextNode.position--;
			nextNode = nextNode.nextSibling;
		}		
	}
		
	public boolean isSupported(String feature, String version) {
		return false;
	}

	public void normalize() {		
	}

	/**
	 * Unlinks the child and leaves it with no parent and no siblings. It keeps its owner document.
	 */
	public Node removeChild(Node node) throws DOMException
        {
		if (node.getParentNode() != this)
			throw new RuntimeException("Not a child of this Node");
		
		LWNode child = (LWNode) node;
		child.parent = null;
		// Neighbours are joined around the child before the end pointers move, so removing the
		// only child leaves firstChild and lastChild both null.
		if (child.previousSibling != null)
			child.previousSibling.nextSibling = child.nextSibling;
		
		if (child.nextSibling != null)
			child.nextSibling.previousSibling = child.previousSibling;
		
		if (getFirstChild() == child)
			firstChild = child.nextSibling;
		
		if (getLastChild() == child)
			lastChild = child.previousSibling;
		
		child.nextSibling      = null;
		child.previousSibling  = null;
		child.parent  = null;
		
		return child;
	}

	/**
	 * The new node takes the old node's place, including first or last position. The old node is
	 * returned with its parent and siblings cleared.
	 */
	public Node replaceChild(Node newNode, Node oldNode) throws DOMException {
		if (oldNode.getParentNode() != this)
			throw new RuntimeException("Not a child of this Node");
		
		if (newNode.getParentNode() != null)
		    newNode.getParentNode().removeChild(newNode);
		
		if (!(newNode instanceof LWNode))
			throw new RuntimeException("Wrong implementation");
		
		LWNode newChild = (LWNode) newNode;
		LWNode oldChild = (LWNode) oldNode;

		// The new node copies the old node's links, and then both neighbours are pointed at it.
		newChild.nextSibling = oldChild.nextSibling;
		newChild.previousSibling = oldChild.previousSibling;
		newChild.parent      = this;
		newChild.document    = (getNodeType() == DOCUMENT_NODE) ? (LWDocument)this : document;
		
		if (newChild.previousSibling != null)
			newChild.previousSibling.nextSibling = newChild;

		if (newChild.nextSibling != null)
			newChild.nextSibling.previousSibling = newChild;
		
		if (getFirstChild() == oldChild)
			firstChild = newChild;

		if (getLastChild() == oldChild)
			lastChild = newChild;
		
		oldChild.parent = null;
		oldChild.nextSibling = null;
		oldChild.previousSibling = null;
		return oldChild;
	}

	public abstract void setNodeValue(String value) throws DOMException;

	public void setPrefix(String prefix) throws DOMException {
		this.prefix = prefix;
	}

        public String getNamespace()
        {
            return namespace;
        }

    public void setNamespace(String namespace)
    {
        this.namespace = namespace;
    }

    public short compareDocumentPosition(Node other) throws DOMException
    {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Method not supported");
    }

    public String getBaseURI() {
        return null;
    }

    public Object getFeature(String feature, String version) {
        return null;
    }

    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }

    /**
     * Cheap checks run first: identity, type, name, local name, namespace, prefix and value, where
     * null equals only null. Attributes and then children are compared only when all of these
     * match.
     */
    public boolean isEqualNode(Node other)
    {
        if (isSameNode(other))
        {
            return true;
        }
        if (getNodeType() != other.getNodeType())
        {
            return false;
        }
        if (!getNodeName().equals(other.getNodeName()))
        {
            return false;
        }
        if (!equalStrWithNull(getLocalName(),other.getLocalName()))
        {
            return false;
        }
        if (!equalStrWithNull(getNamespaceURI(), other.getNamespaceURI()))
        {
            return false;
        }
        if (!equalStrWithNull(getPrefix(), other.getPrefix()))
        {
            return false;
        }
        if (!equalStrWithNull(getNodeValue(), other.getNodeValue()))
        {
            return false;
        }
        return isEqualAttributes(other) && isEqualChildren(other);
    }
    
    /**
     * Attributes are matched by name rather than by position. One without a namespace is looked up
     * by local name, otherwise by namespace and local name, and each pair must itself be equal.
     * Two null maps count as equal; one null map does not.
     */
    private boolean isEqualAttributes(Node other)
    {
        NamedNodeMap attrlist1 = getAttributes();
        NamedNodeMap attrlist2 = other.getAttributes();
        if (attrlist1 == null && attrlist2 == null)
        {
            return true;
        }
        else if (attrlist1 == null || attrlist2 == null)
        {
            return false;
        }
        if (attrlist1.getLength() != attrlist2.getLength())
        {
            return false;
        }
        for (int i = 0; i < attrlist1.getLength(); i++)
        {
            Attr attr1 = (Attr)  attrlist1.item(i);
            Attr attr2 = null;
            if (isEmpty(attr1.getNamespaceURI()))
            {
                attr2 = (Attr) attrlist2.getNamedItem(attr1.getLocalName());
            }
            else
            {
                attr2 = (Attr) attrlist2.getNamedItemNS(attr1.getNamespaceURI(),attr1.getLocalName());
            }
            if (attr2 == null || !attr1.isEqualNode(attr2))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Children must agree in count and then pair up in order, each pair compared with isEqualNode,
     * so the comparison recurses through the whole subtree.
     */
    private boolean isEqualChildren(Node other)
    {
        if (getChildNodes().getLength() != other.getChildNodes().getLength())
        {
            return false;
        }
        Node child1 = getFirstChild();
        Node child2 = other.getFirstChild();
        while (child1 != null && child2 != null)
        {
            if (!child1.isEqualNode(child2))
            {
                return false;
            }
            child1 = child1.getNextSibling();
            child2 = child2.getNextSibling();
        }
        if (child1 == null && child2 == null)
        {
            return true;
        }
        return false;
    }
    
    boolean equalStrWithNull(String str1, String str2)
    {
        if (str1 == null && str2 == null)
        {
            return true;
        }
        else if (str1 == null || str2 == null)
        { 
            return false;
        }
        return str1.equals(str2);
    }

    public boolean isSameNode(Node other)
    {
        return other == this;
    }
    
    /**
     * Looks first for an xmlns:prefix declaration (xmlns for a null prefix) on this node, then at
     * this node's own prefix, then walks up through the ancestors, stopping below the document.
     */
    public String lookupNamespaceURI(String prefix) {
        // With a null prefix the default declaration "xmlns" is sought; prefix "p" seeks
        // "xmlns:p".
        String attrName = (prefix == null) ? "xmlns" : "xmlns:" + prefix;
        if (hasAttributes()) {
            NamedNodeMap attrs = getAttributes();
            for (int i=0; i<attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                if (attrName.equals(attr.getNodeName())) {
                    return attr.getNodeValue();
                }
            }
        }
        if (prefix != null && prefix.equals(getPrefix())) {
            return getNamespaceURI();
        }
        Node parent = getParentNode();
        // The walk stops at the document, so the result is null when nothing matched on the way up
        // to it.
        if (parent != null && parent != getOwnerDocument()) {
            return parent.lookupNamespaceURI(prefix);
        }
        return null;
    }

    /**
     * Checks this node's own namespace first, then its "xmlns:" declarations, then its ancestors
     * up to but not including the document. Only prefixed declarations are scanned, so a bare
     * default "xmlns" never yields a prefix. A declaration xmlns:p="u" yields "p" for "u".
     */
    public String lookupPrefix(String namespaceURI) {
        if (namespaceURI != null && namespaceURI.equals(getNamespaceURI())) {
            return getPrefix();
        }
        if (hasAttributes()) {
            NamedNodeMap attrs = getAttributes();
            for (int i=0; i<attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                if (attr.getNodeName().startsWith("xmlns:") && 
                    attr.getNodeValue().equals(namespaceURI)) {
                    return attr.getNodeName().substring("xmlns:".length());
                }
            }
        }
        Node parent = getParentNode();
        if (parent != null && parent != getOwnerDocument()) {
            return parent.lookupPrefix(namespaceURI);
        }
        return null;
    }

    /**
     * Null or empty text returns at once and leaves the existing children untouched. Text, comment
     * and attribute nodes take it as their value. Otherwise all children are replaced by one text
     * node from the owner document.
     */
    public void setTextContent(String textContent) throws DOMException {
        if (textContent == null || textContent.equals("")) {
            return;
        }
        if (getNodeType() == TEXT_NODE || getNodeType() == COMMENT_NODE
                || getNodeType() == ATTRIBUTE_NODE) {
            setNodeValue(textContent);
            return;
        }
        // Children are removed from the front until firstChild is null, and then a single text
        // node made by the owner document is appended.
        if (hasChildNodes()) {
            Node node = null;
            while ((node = getFirstChild()) != null) {
                removeChild(node);
            }
        }
        Document doc = getOwnerDocument();
        Node textNode = doc.createTextNode(textContent);
        appendChild(textNode);
    }

    /**
     * Container types concatenate the text of all descendants, leaving comments and processing
     * instructions out. Attributes and character-data types return their own value. Any other
     * type, such as a document, gets null.
     */
    public String getTextContent() throws DOMException {
        switch (getNodeType()) {
            case ELEMENT_NODE:
            case ENTITY_NODE:
            case ENTITY_REFERENCE_NODE:
            case DOCUMENT_FRAGMENT_NODE: {
                StringBuffer text = new StringBuffer();
                if (hasChildNodes()) {
                    // Each included child contributes its own getTextContent, so nested elements
                    // recurse. Text "a", then a comment, then an element holding "b" gives "ab".
                    for (Node node = getFirstChild(); node != null; 
                                node = node.getNextSibling()) {
                        if (node.getNodeType() != COMMENT_NODE
                                && node.getNodeType() != PROCESSING_INSTRUCTION_NODE)
                            text.append(node.getTextContent());
                    }
                }
                return text.toString();
            }
            case ATTRIBUTE_NODE:
            case TEXT_NODE:
            case CDATA_SECTION_NODE:
            case PROCESSING_INSTRUCTION_NODE:
            case COMMENT_NODE:
                return getNodeValue();
        }
        return null;
    }

    public Object getUserData(String key) {
        return null;
    }

    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return null;
    }
    /**
     * Lets subclasses set the owner document and the local name directly.
     */
    protected void setDocument(LWDocument doc) 
    {
        this.document = doc;
    }
    
    protected void setLocalName(String localName)
    {
        this.localName = localName;
    }
    
    /**
     * Whitespace-only strings count as empty, so a prefix of " " is dropped by getNodeName.
     */
    protected static boolean isEmpty(String str)
    {
        return (str == null || str.trim().length() == 0);
    }
}
