package ru.fentetec.platform.aspose.words;

import com.aspose.words.ReplacingArgs;

import java.util.regex.Matcher;

/**
 * Аргументы события {@link com.aspose.words.IReplacingCallback#replacing}.
 */
public class ReplacingArgsPlatform {

    /**
     * Wraps the arguments of one callback call; a new wrapper is created for every match.
     */
    private ReplacingArgs currentReplacingArgs;

    public ReplacingArgsPlatform(ReplacingArgs args) {
        currentReplacingArgs = args;
    }

    /**
     * Возвращает текущий узел, в котором будет производиться замена.
     * Обычно это узел типа Run.
     *
     * @return An {@link NodePlatform}.
     */
    public NodePlatform getMatchNode() {
        return new NodePlatform(currentReplacingArgs.getMatchNode());
    }

    /**
     * Возвращает смещение текущей замены.
     *
     * @return Целочисленное значение.
     */
    public int getMatchOffset() {
        // Character offset where the match starts inside the text of getMatchNode().
        return currentReplacingArgs.getMatchOffset();
    }

    /**
     * Возвращает {@link Matcher} с текущим заменяемым значением.
     *
     * @return {@link Matcher}.
     */
    public Matcher getMatch() {
        // Its groups come from the Pattern passed to RangePlatform.replace.
        return currentReplacingArgs.getMatch();
    }
}
