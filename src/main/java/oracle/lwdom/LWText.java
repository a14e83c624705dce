/*
 * Models a text node whose content is a single mutable string. Its name is always "#text", and it
 * never has children or attributes. appendData and addText build the string by concatenation,
 * while offset-based edits such as splitText, insertData and deleteData throw.
 */
package oracle.lwdom;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

public class LWText extends LWNode implements Text {
	
	/**
	 * Starts as an empty string so that getLength and appends work on a node built without text.
	 */
	String value = "";

    public LWText()
    {
        super();
    }
    
    /**
     * The document is cast to LWDocument, so any other Document implementation fails with
     * ClassCastException.
     */
    public LWText(Document document, String value)
    {
        this((LWDocument)document, value);
    }
    
    public LWText(LWDocument document, String value)
    {
        super(document);
        this.value = value;
    }
	
	/**
	 * The implicit super() runs the no-argument LWNode constructor, which gives this node a new
	 * LWDocument of its own.
	 */
	public LWText(String value) {		
		this.value = value;
	}

	public String getNodeName() {
		return "#text";
	}

	public short getNodeType() {
		return TEXT_NODE;
	}

	public String getNodeValue() throws DOMException {
		return value;
	}

	public boolean hasAttributes() {
		return false;
	}

	public boolean hasChildNodes() {
		return false;
	}

	public void setNodeValue(String value) throws DOMException {
		this.value = value;
	}

	public Text splitText(int offset) throws DOMException {
		throw new RuntimeException("Not Implemented");
	}

	public void appendData(String data) throws DOMException {
		value = value + data;		
	}

	public void deleteData(int offset, int count) throws DOMException {
		throw new RuntimeException("Not Implemented");
	}

	public String getData() throws DOMException {
		return getNodeValue();
	}

	public int getLength() {
		return value.length();
	}

	public void insertData(int offset, String data) throws DOMException {
		throw new RuntimeException("Not Implemented");
	}

	public void replaceData(int offset, int count, String data)
			throws DOMException {
		throw new RuntimeException("Not Implemented");		
	}

	public void setData(String data) throws DOMException {
		setNodeValue(data);
	}

	public String substringData(int offset, int count) throws DOMException {
		throw new RuntimeException("Not Implemented");
	}

	/**
	 * Appends a slice of the array: chars "hello" with start 1 and length 3 add "ell".
	 */
	public void addText(char[] chars, int start, int length) {
		value = value + new String(chars, start, length);
	}

    public String getWholeText()
    {
        return null;
    }

    public boolean isElementContentWhitespace()
    {
        return false;
    }

    public Text replaceWholeText(String content) throws DOMException
    {
        return null;
    }

}
