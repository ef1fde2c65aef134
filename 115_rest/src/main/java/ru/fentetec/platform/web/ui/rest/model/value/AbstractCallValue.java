package ru.fentetec.platform.web.ui.rest.model.value;

import java.util.Scanner;
import java.util.regex.Pattern;

import com.google.common.base.Strings;

import ru.fentetec.platform.web.ui.rest.model.MetaMethod;

/**
 * A call expression parsed token by token; the subclass sets the token delimiter and reads each
 * token in parseToken.
 */
public abstract class AbstractCallValue extends BaseValue {

    protected Pattern scannerDelimiter = Pattern.compile("\\p{javaWhitespace}+");
    private boolean correctExpression;
    private MetaMethod method = new MetaMethod();

    public abstract boolean parse(String expression);

    protected abstract boolean parseToken(String token);

    /**
     * Reads the expression: false at an empty expression or at the first token parseToken
     * rejects.
     */
    protected boolean fromObject(String expression) {
        cleanupProperties();
        if (Strings.isNullOrEmpty(expression)) {
            return false;
        }
        correctExpression = true;
        try (Scanner scanner = new Scanner(expression)) {
            scanner.useDelimiter(scannerDelimiter);
            while (scanner.hasNext()) {
                String token = scanner.next();
                if (token.isEmpty()) {
                    continue;
                }
                if (!parseToken(token)) {
                    correctExpression = false;
                    return false;
                }
            }
        }
        return true;
    }

    protected void checkParseResult() {
    }

    protected void cleanupProperties() {
        correctExpression = false;
        method = new MetaMethod();
    }

    /**
     * The method the expression calls.
     */
    public MetaMethod getMethod() {
        return method;
    }

    public boolean isCorrectExpression() {
        return correctExpression;
    }

    protected void setCorrectExpression(boolean correctExpression) {
        this.correctExpression = correctExpression;
    }
}
