/*
 * XML result holding the combobox data sets, one ComboData element per entry.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CombosData")
public class CombosDataResult extends Result {

    /**
     * Starts as an empty list, so getComboData returns null only after setComboData is given null.
     */
    @XmlElement(name = "ComboData")
    private List<ComboData> comboData = new ArrayList<ComboData>();

    public void setComboData(List<ComboData> comboData) {
        this.comboData = comboData;
    }

    public List<ComboData> getComboData() {
        return comboData;
    }
}
