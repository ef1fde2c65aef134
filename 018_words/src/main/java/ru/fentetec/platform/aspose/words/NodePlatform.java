/*
 * Wraps an Aspose.Words node for walking siblings, reading text and type, and casting to a run.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.Node;
import com.aspose.words.Run;

public class NodePlatform {

    private Node currentNode;

    public NodePlatform(Node currentNode) {
        this.currentNode = currentNode;
    }

    public String getText() {
        return currentNode.getText();
    }

    public NodePlatform getNextSibling() {
        Node nextSibling = currentNode.getNextSibling();
        // Returns null past the last sibling instead of wrapping null.
        return nextSibling == null ? null : new NodePlatform(nextSibling);
    }

    public int getNodeType() {
        return currentNode.getNodeType();
    }

    /**
     * A node that is not a Run throws ClassCastException, so check getNodeType against
     * NodeTypePlatform.RUN first.
     */
    public RunPlatform convertToRunPlatform() {
        return new RunPlatform((Run)currentNode);
    }
}
