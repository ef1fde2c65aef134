/*
 * Wraps an Aspose.Words composite node to insert one text run after another among its children.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.CompositeNode;

public class CompositeNodePlatform {

    private CompositeNode currentCompositeNode;

    public CompositeNodePlatform(CompositeNode compositeNode) {
        currentCompositeNode = compositeNode;
    }

    /**
     * Both wrappers are unwrapped first, so a null newChild or refChild throws
     * NullPointerException.
     */
    public NodePlatform insertAfter(RunPlatform newChild, RunPlatform refChild) {
        return new NodePlatform(currentCompositeNode.insertAfter(newChild.getRun(), refChild.getRun()));
    }
}
