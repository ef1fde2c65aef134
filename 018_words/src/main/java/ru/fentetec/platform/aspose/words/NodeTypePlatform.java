package ru.fentetec.platform.aspose.words;

/**
 * Представляет определенный тип узла документа.
 */
public class NodeTypePlatform {
    /**
     * Compared against NodePlatform.getNodeType(), so it must match the Aspose.Words code for a
     * run node.
     */
    public static final int RUN = 21;
}
