package ru.fentetec.platform.aspose.words;

/**
 * Codes returned from ReplacingHandlerPlatform.replacing; SKIP leaves the current match unchanged.
 */
public class ReplaceActionPlatform {

    /**
     * Пропустить эту операцию замены.
     **/
    public static final int SKIP = 1;
}
