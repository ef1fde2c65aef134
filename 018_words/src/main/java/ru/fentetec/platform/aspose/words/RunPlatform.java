package ru.fentetec.platform.aspose.words;

import com.aspose.words.Run;

/**
 * Представляет текстовый фрагмент (слово).
 */
public class RunPlatform {

    private Run currentRun;

    public RunPlatform(Run run)
    {
        currentRun = run;
    }

    /**
     * Exposes the underlying Run, which CompositeNodePlatform.insertAfter needs.
     */
    public Run getRun()
    {
        return currentRun;
    }

    /**
     * Возвращает объект FontPlatform, содержащий форматирование символов для этой строки текста.
     */
    public FontPlatform getFont() {
        return new FontPlatform(currentRun.getFont());
    }

    /**
     * Возвращает текст в этой строке.
     */
    public String getText() {
        return currentRun.getText();
    }

    /**
     * Replaces the whole text of this run while keeping the run's own formatting.
     */
    public void setText(String text) throws Exception {
        currentRun.setText(text);
    }

    /**
     * Получает родительский узел указанного узла.
     */
    public CompositeNodePlatform getParentNode() {
        return new CompositeNodePlatform(currentRun.getParentNode());
    }

    /**
     * Возвращает этот фрагмент как узел NodePlatform.
     */
    public NodePlatform convertToNodePlatform() {
        return new NodePlatform(currentRun);
    }

    /**
     * The cast holds because cloning a run yields a run; the clone has no parent until it is
     * inserted, for example with getParentNode().insertAfter.
     */
    public RunPlatform deepClone(boolean isCloneChildren) throws Exception {
        return new RunPlatform((Run)currentRun.deepClone(isCloneChildren));
    }
}
