/*
 * Checks the character-data editing methods on comments from LWDocument: appending, inserting,
 * deleting, replacing and taking substrings, including edits exactly at the end of the data and
 * offsets that must be rejected.
 */
package oracle.lwdom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMException;

class LWCommentTest {

  private final LWDocument doc = new LWDocument();

  @Test
  void editsCommentData() {
    Comment c = doc.createComment("abc");
    assertEquals("#comment", c.getNodeName());
    c.appendData("def");
    c.insertData(1, "X");
    assertEquals("aXbcdef", c.getData());
    // "abc" plus "def" with X inserted at 1 gives "aXbcdef"; deleting one char at 1 restores
    // "abcdef", and replacing the first two gives "ABcdef".
    c.deleteData(1, 1);
    c.replaceData(0, 2, "AB");
    assertEquals("ABcdef", c.getData());
    assertEquals("cd", c.substringData(2, 2));
    // A count that runs past the end is cut short, so from offset 4 only "ef" remains; deleteData
    // below is cut short the same way.
    assertEquals("ef", c.substringData(4, 10));
    c.deleteData(3, 10);
    assertEquals("ABc", c.getData());
  }

  @Test
  void editsAtTheEndButNotPastIt() {
    Comment c = doc.createComment("abc");
    c.insertData(3, "d");
    assertEquals("abcd", c.getData());
    // An offset equal to the length is allowed and yields the empty string, while any offset
    // beyond it throws.
    assertEquals("", c.substringData(4, 1));
    Comment empty = doc.createComment("");
    empty.insertData(0, "x");
    assertEquals("x", empty.getData());

    // Offset 5 is past the length 4, so INDEX_SIZE_ERR; the last assertion shows that none of the
    // rejected calls changed the data.
    DOMException e = assertThrows(DOMException.class, () -> c.insertData(5, "e"));
    assertEquals(DOMException.INDEX_SIZE_ERR, e.code);
    assertThrows(DOMException.class, () -> c.deleteData(-1, 1));
    assertThrows(DOMException.class, () -> c.substringData(5, 1));
    assertThrows(DOMException.class, () -> c.replaceData(0, -1, "x"));
    assertEquals("abcd", c.getData());
  }
}
