package ru.fentetec.platform.core1;

import ru.fentetec.platform.view.service.IDialectService;

public class DialectService implements IDialectService {
    @Override
    public String replaceMinus(String expression) {
        // Replaces every MINUS marker comment with the keyword; text without it is returned
        // unchanged.
        if(expression.contains("/*___MINUS___*/"))
            return expression.replace("/*___MINUS___*/", "minus");
        else
            return expression;
    }
}
