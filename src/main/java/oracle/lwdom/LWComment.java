/*
 * Comment node whose text lives in a StringBuffer that is created on the first setData; a null
 * buffer means no data yet. Reads, appends and the offset-based edits all go through that one
 * buffer. The edit methods check offset and count with validateOffsetAndCount, then cut any count
 * that runs past the end.
 */
package oracle.lwdom;

import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class LWComment extends LWNode 
                       implements Comment {
  /**
   * Null until the first setData; while null, getData returns null and getLength returns 0.
   */
  private StringBuffer data;

  public LWComment(LWDocument doc, String data) {
    super(doc);
    setData(data);
  }
  
  public LWComment(LWDocument doc) {
    super(doc);
  }
  
  /**
   * Passes no document to the superclass.
   */
  public LWComment(String data) {
    setData(data);
  }
  
  /**
   * The cast means a Document from another DOM implementation causes a ClassCastException.
   */
  public LWComment(Document doc) {
    this((LWDocument)doc);
  }
  
  public LWComment(Document doc, String data) {
    this((LWDocument)doc, data);
  }
  
  @Override
  public String getNodeName() {
    return "#comment";
  }

  @Override
  public short getNodeType() {
    return Node.COMMENT_NODE;
  }

  @Override
  public String getNodeValue() throws DOMException {
    return getData();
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
    setData(nodeValue);
  }

  /**
   * Concatenates onto the current text; with no data yet, the argument becomes the whole text.
   */
  public void appendData(String data) throws DOMException {
    String curData = getData();
    if (curData == null){
      setData(data);
    } else {
      setData(curData + data);
    }
  }
  
  public void deleteData(int offset, int count) throws DOMException {
    // With no data the call returns quietly, where validation would throw.
    if (data == null) return;
    validateOffsetAndCount("delete", offset, count);
    // The end index is clamped to the length: on "hello", deleteData(3, 10) removes from 3 to 3 +
    // min(10, 2) = 5, leaving "hel".
    data.delete(offset, offset + Math.min(count, data.length() - offset));
  }

  public String getData() throws DOMException {
    if (data == null) return null;
    return data.toString();
  }

  public int getLength() {
    if (data == null) return 0;
    return data.length();
  }

  /**
   * Unlike deleteData and replaceData, null data is not skipped here, so validation throws
   * INDEX_SIZE_ERR. The offset may equal the current length, which appends.
   */
  public void insertData(int offset, String arg) throws DOMException {
    validateOffsetAndCount("insert", offset, 0);
    data.insert(offset, arg);
  }

  public void replaceData(int offset, int count, String arg) throws DOMException {
    if (data == null) return;
    validateOffsetAndCount("replace", offset, count);
    // Same clamping: on "hello", replaceData(1, 99, "i") replaces from 1 to 5, giving "hi".
    data.replace(offset, offset + Math.min(count, data.length() - offset), arg);
  }

  /**
   * The first call builds the buffer, and later calls overwrite its contents in place. A null
   * argument on the first call makes the StringBuffer constructor throw NullPointerException.
   */
  public void setData(String data) throws DOMException {
    if (this.data == null){
      this.data = new StringBuffer(data);
    } else {
      this.data.replace(0, this.data.length(), data);
    }
  }

  public String substringData(int offset, int count) throws DOMException {
    if (data == null) return null;
    validateOffsetAndCount("substring", offset, count);
    // On "abc", substringData(1, 5) ends at 1 + min(5, 2) = 3 and returns "bc".
    return data.substring(offset, offset + Math.min(count, data.length() - offset));
  }

  /**
   * Rules: data must be non-null, 0 <= offset <= length, and count >= 0. A count past the end is
   * allowed because callers cut it.
   */
  private void validateOffsetAndCount(String operationName, int offset, int count){
    if (data == null){
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "Could not " + operationName + 
                             " comment data - current data is null!");
    } else if (offset <0 || offset >data.length() || count <0) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "Could not " + operationName + 
                             " comment data - index out of bounds");

    }
  }

}
