/*
 * Result element ValuesHistory listing the past values of an object requisite as HistoryItem
 * children. Each ValuesHistoryItem is built by copying a core ValueHistoryItem through the
 * one-argument constructor or is created empty by JAXB. The list has no setter, so items are added
 * through getHistoryItems.
 */
package ru.fentetec.platform.web.api.protocol.object;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.ValueHistoryItem;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.DateAdapter;

/**
 * История значений реквизита объекта.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ValuesHistory")
public class ObjectValuesHistoryResult extends Result {

    /**
     * Initialized empty, so getHistoryItems never returns null, and a result without items still
     * produces the ValuesHistory element.
     */
    @XmlElement(name = "HistoryItem")
    private List<ValuesHistoryItem> historyItems = new ArrayList<>();

    public List<ValuesHistoryItem> getHistoryItems() {
        return historyItems;
    }

    /**
     * Одно значение: время, значение и пользователь.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class ValuesHistoryItem {

        /**
         * The item has no getters, so its fields are reachable only through JAXB field access or
         * the copying constructor.
         */
        @XmlAttribute(name = "Time")
        @XmlJavaTypeAdapter(DateAdapter.class)
        private Date time;

        @XmlAttribute(name = "Value")
        private String value;

        @XmlAttribute(name = "UserID")
        private String userID;

        @XmlAttribute(name = "UserName")
        private String userName;

        /**
         * JAXB needs this constructor to instantiate items when unmarshalling.
         */
        public ValuesHistoryItem() {
        }

        /**
         * Copies the four values field by field. A null item throws NullPointerException. Null
         * strings inside the item are copied as null, which leaves the matching attributes out of
         * the XML.
         */
        public ValuesHistoryItem(ValueHistoryItem item) {
            this.time = item.getTimestamp();
            this.value = item.getValue();
            this.userID = item.getUserID();
            this.userName = item.getUserName();
        }
    }
}
