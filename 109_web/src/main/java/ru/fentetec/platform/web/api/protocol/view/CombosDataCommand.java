/*
 * XML command carrying a list of combobox requests. It names no single view or class, so each
 * ComboParameters entry names its own view, and data views are resolved through the service of
 * each view's owning class.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.IViewDataCommand;
import ru.fentetec.platform.view.service.DataViewService;
import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CombosDataGet")
public class CombosDataCommand extends CommandBase implements IViewDataCommand {

    @XmlElement(name = "ComboParameters")
    private List<ComboParameters> comboParameters;

    public List<ComboParameters> getComboParameters() {
        return comboParameters;
    }

    /**
     * Always null; the view name comes from each ComboParameters entry instead.
     */
    @Override
    public String getViewShortName() {
        return null;
    }

    /**
     * Gets the DataViewService for the ID of the view's owner class and asks it for this view's
     * data view; a class that cannot be found surfaces as ClassNotFoundException.
     */
    public IDataView getDataView(MetaView view) throws ClassNotFoundException {
        return DataViewService.get(view.getOwnerClass().getId()).getDataView(view);
    }

    @Override
    public String getClassID() {
        return null;
    }

    @Override
    public boolean isAllowTimestampMilliseconds() {
        return false;
    }

    /**
     * Returns the given description unchanged.
     */
    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription viewDataColumnsDescription) {
        return viewDataColumnsDescription;
    }
}
