/*
 * Fetches the current value of a method feature through the request's API, using fields the caller
 * sets beforehand. getValue sends an object requisite value request built from the class, method,
 * object and qualifier. getGridValue instead builds a PLP call item for a parameter or variable
 * cell, chosen by the qualifier's prefix, and sends that. Both return the value as a string, or
 * log the error and return null when the API call throws.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import java.sql.SQLException;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueCommand;
import ru.fentetec.platform.web.api.protocol.method.MethodPLPCallItemValueResult;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallFeature;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallItem;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallParameter;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallVariable;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectRequisiteValueGetResult;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class MethodFeatureValueGetter extends AbstractRequestContext {
    private static final ILogger log = Logger.getLogger(MethodFeatureValueGetter.class);

    private String methodId;
    private String classId;
    private String objectId;
    private String shortName;
    /**
     * The cell row passed to the PLP call feature. As an int it is 0 when never set.
     */
    private int gridIndex;
    private String structItem;
    private String qualificator; // TODO выбрать из qualificator || classId, methodId, objectId, shortName

    /**
     * The session id comes from the request context. shortName, gridIndex and structItem play no
     * part in this request.
     */
    public String getValue() {
        ObjectRequisiteValueGetCommand command = new ObjectRequisiteValueGetCommand();
        command.setSessionId(getSessionId());
        command.setClassId(classId);
        command.setMethodId(methodId);
        command.setObjectId(objectId);
        command.setQualificator(qualificator);

        ObjectRequisiteValueGetResult result;
        try {
            result = getApi().handle(command);
        } catch (ApplicationException | SQLException e) {
            log.error(e);
            return null;
        }

        return result.getValue();
    }

    /**
     * Only qualifiers starting with "%PARAM%." or "%VAR%." get a feature, and any other prefix
     * returns null without a call. The qualifier must be set, since startsWith is called on it.
     * The feature's short name comes from the shortName field, not from the qualifier.
     */
    public String getGridValue() {
    	PLPCallFeature feature = null;
    	
    	if (qualificator.startsWith("%PARAM%.")) {
    		feature = new PLPCallParameter();
    		((PLPCallParameter) feature).setShortName(shortName);
    	} else if (qualificator.startsWith("%VAR%.")) {
    		feature = new PLPCallVariable();
    		((PLPCallVariable) feature).setShortName(shortName);
    	}
    	
    	if (feature == null) {
    		return null;
    	}
    	
    	// The method, row index and struct item are set through the common PLPCallFeature type,
    	// after the subtype-specific short name.
    	feature.setMethodId(methodId);
    	feature.setGridIndex(gridIndex);
    	feature.setStructItem(structItem);
    	
    	// The feature is wrapped as the statement of a single PLP call item, which is what the
    	// command carries.
    	PLPCallItem item = new PLPCallItem();
    	item.setStatement(feature);
    	
    	MethodPLPCallItemValueCommand command = new MethodPLPCallItemValueCommand();
        command.setSessionId(getSessionId());
        command.setItem(item);

        MethodPLPCallItemValueResult result;
        try {
            result = getApi().handle(command);
        } catch (ApplicationException e) {
            log.error(e);
            return null;
        }

        return result.getValue();
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setGridIndex(int gridIndex) {
        this.gridIndex = gridIndex;
    }

    public void setStructItem(String structItem) {
        this.structItem = structItem;
    }

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getShortName() {
        return shortName;
    }

    public int getGridIndex() {
        return gridIndex;
    }

    public String getStructItem() {
        return structItem;
    }

    public String getQualificator() {
        return qualificator;
    }
}
