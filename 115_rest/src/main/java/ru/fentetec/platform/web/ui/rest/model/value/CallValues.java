/*
 * parse collects each "<% ... %>" part of an expression, or the whole expression when it has no
 * such part. It asks CallValueFactory for a call value per part and keeps the parsed values for
 * serialization. The two getters reach a PlpCallValue only if they were set before parse is
 * called.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.ModelLinks;

/**
 * The calls of an expression: each "<% ... %>" part is read by the call value that fits it.
 */
@XmlRootElement
public class CallValues extends ModelLinks {
    /**
     * The reluctant .*? ends each match at the nearest %>, and DOTALL lets a part span lines. For
     * example, "<%a%> x <%b%>" gives "<%a%>" and "<%b%>".
     */
    private static final Pattern CALL = Pattern.compile("<%.*?%>", Pattern.DOTALL);

    @Inject
    private CallValueFactory callValueFactory;
    private MethodQualificatorInfoGetter methodQualificatorInfoGetter;
    private MethodFeatureValueGetter methodFeatureValueGetter;
    private List<AbstractCallValue> values = new ArrayList<>();

    public void parse(String expression) {
        // Each parse replaces the earlier values; a null expression leaves the list empty.
        values = new ArrayList<>();
        if (expression == null) {
            return;
        }
        Matcher matcher = CALL.matcher(expression);
        List<String> calls = new ArrayList<>();
        while (matcher.find()) {
            calls.add(matcher.group());
        }
        // With no markers, the whole expression is tried as a single call.
        if (calls.isEmpty()) {
            calls.add(expression);
        }
        for (String call : calls) {
            AbstractCallValue value = callValueFactory.create(call);
            // Parts for which the factory gives no value (those without the PLPCALL term) are
            // skipped and leave no entry.
            if (value == null) {
                continue;
            }
            if (value instanceof PlpCallValue) {
                ((PlpCallValue) value).setMethodQualificatorInfoGetter(methodQualificatorInfoGetter);
                ((PlpCallValue) value).setMethodFeatureValueGetter(methodFeatureValueGetter);
            }
            // The call is parsed with its "<%" and "%>" markers still in the text.
            value.parse(call);
            values.add(value);
        }
    }

    public void setMethodQualificatorInfoGetter(MethodQualificatorInfoGetter methodQualificatorInfoGetter) {
        this.methodQualificatorInfoGetter = methodQualificatorInfoGetter;
    }

    public void setMethodFeatureValueGetter(MethodFeatureValueGetter methodFeatureValueGetter) {
        this.methodFeatureValueGetter = methodFeatureValueGetter;
    }

    @XmlElementWrapper
    @XmlElementRef
    public List<AbstractCallValue> getValues() {
        return values;
    }

    public void setValues(List<AbstractCallValue> values) {
        this.values = values;
    }
}
