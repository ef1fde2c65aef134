/*
 * Asks the API which class a method's qualifier points to, and copies the answer into an injected
 * MetaClass. getInfo sends one request for the current qualifier. getInfoForReference calls it
 * again and again, shortening the qualifier until the answer is a collection, reference or
 * structure. The command and the result class are injected once and reused, so each call
 * overwrites the same objects and returns the same MetaClass instance.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodQualificatorInfoResult;
import ru.fentetec.platform.web.ui.rest.model.MetaClass;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class MethodQualificatorInfoGetter extends AbstractRequestContext {
    private static final ILogger log = Logger.getLogger(MethodQualificatorInfoGetter.class);

    private String qualificator;
    private MetaMethod metaMethod;
    @Inject
    private MethodQualificatorInfoCommand command;

    @Inject
    private MetaClass resultClass;

    public MetaClass getInfo() {
        // Without a method there is nothing to ask, so null is returned before any request is
        // sent.
        if (metaMethod == null) {
            return null;
        }

        command.setSessionId(getSessionId());
        command.setMethodID(metaMethod.getId());
        // The qualifier is upper-cased and its bracketed names unwrapped before sending, so it
        // must be non-null here.
        command.setQualificator(MethodBindingUtils.normalizeQualificator(qualificator));

        // The class id is set only when the method has an owner. Otherwise the reused command
        // keeps the class id it already held.
        if (metaMethod.getOwnerClass() != null) {
            command.setClassID(metaMethod.getOwnerClass().getId());
        }

        MethodQualificatorInfoResult result;
        try {
            result = getApi().handle(command);
        } catch (ApplicationException | SQLException e) {
            log.error(e);
            return null;
        }

        // An empty class id in the answer means no class was found, and null is returned without
        // touching resultClass.
        if (Strings.isNullOrEmpty(result.getClassID())) {
            return null;
        }

        // The base class is cleared when the result carries none.
        if (result.getBaseClassID() != null) {
            resultClass.setBaseClass(BaseClass.valueOf(result.getBaseClassID()));
        } else {
            resultClass.setBaseClass(null);
        }
        resultClass.setClassId(result.getClassID());
        resultClass.setName(result.getName());
        resultClass.setTargetClassId(result.getTargetClassID());

        return resultClass;
    }
    
    /**
     * Получить данные БК, на который ссылается указанный квалификатор.
     * Пока полученный БК не является коллекцией, ссылкой или структурой,
     * от квалификатора отбрасывается последняя часть и запрос повторяется
     * (но не короче двух частей).
     * 
     * @return найденный БК
     */
    public MetaClass getInfoForReference() {
    	// Requires a method and a non-empty qualifier of at least two dot-separated parts.
    	if (metaMethod == null || Strings.isNullOrEmpty(qualificator)) {
            return null;
        }

    	String[] qualificatorParts = qualificator.split("\\.");
    	if (qualificatorParts.length < 2) {
    		return null;
    	}

    	int currentSize;
        MetaClass referenceClass = getInfo();
        
        // Trace for "A.B.C.D": the first getInfo asks "A.B.C.D". If that answer is not a
        // collection, reference or structure, size 4 asks "A.B.C" and size 3 asks "A.B". At size 2
        // the loop stops, so no qualifier shorter than two parts is tried. A null answer also ends
        // the loop, and the last answer is returned even if it is a plain class.
        for (currentSize = qualificatorParts.length; currentSize - 2 > 0 && referenceClass != null 
				&& !BaseClass.COLLECTION.equals(referenceClass.getBaseClass()) 
				&& !BaseClass.REFERENCE.equals(referenceClass.getBaseClass())
				&& !BaseClass.STRUCTURE.equals(referenceClass.getBaseClass()); currentSize--) {
			// This overwrites the qualifier field, so getQualificator afterwards returns the last
			// qualifier tried. The parts come from the original split, with brackets removed.
			qualificator = MethodBindingUtils.getQualificator(qualificatorParts, 0, currentSize - 2);
			referenceClass = getInfo();
		}
        
        return referenceClass;
    }

    public String getQualificator() {
        return qualificator;
    }

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }

    public MetaMethod getMetaMethod() {
        return metaMethod;
    }

    public void setMetaMethod(MetaMethod metaMethod) {
        this.metaMethod = metaMethod;
    }
}
