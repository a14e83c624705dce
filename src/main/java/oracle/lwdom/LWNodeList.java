package oracle.lwdom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Backed by a list. The list is created lazily, and null means empty.
 */
public class LWNodeList implements NodeList {
  List nodes;

  /**
   * Keeps the given list itself, not a copy.
   */
  public LWNodeList(List nodes) {
    this.nodes = nodes;
  }

  public LWNodeList() {

  }

  public int getLength() {
    if (nodes == null){
      return 0;
    } else {
      return nodes.size();
    }
  }

  /**
   * An index outside the list returns null.
   */
  public Node item(int i) {
    if (i < 0 || i >= getLength()){
      return null;
    }
    return (Node)nodes.get(i);
  }

  public void addNode(Node node){
    if (nodes == null){
      nodes = new ArrayList();
    }
    nodes.add(node);
  }
}
