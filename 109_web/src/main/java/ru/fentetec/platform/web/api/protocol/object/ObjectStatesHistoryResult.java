/*
 * Result element StatesHistory listing an object's state changes. Each change is a HistoryItem
 * child whose attributes hold the time, the state name and the user's ID and name. The items are
 * StatesHistoryItem instances held in a Collection that starts as an ArrayList, so by default they
 * are written in the order they were added.
 */
package ru.fentetec.platform.web.api.protocol.object;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.DateAdapter;

/**
 * История смены состояний объекта.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "StatesHistory")
public class ObjectStatesHistoryResult extends Result {

    /**
     * Typed as Collection rather than List, and JAXB writes the elements in iteration order. If
     * setHistoryItems is given an unordered collection, the XML order follows that collection.
     */
    @XmlElement(name = "HistoryItem")
    private Collection<StatesHistoryItem> historyItems = new ArrayList<>();

    public Collection<StatesHistoryItem> getHistoryItems() {
        return historyItems;
    }

    public void setHistoryItems(Collection<StatesHistoryItem> historyItems) {
        this.historyItems = historyItems;
    }

    /**
     * Одна смена состояния: время, состояние и пользователь.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class StatesHistoryItem {

        /**
         * The Time attribute's text form comes from DateAdapter, a different adapter from the
         * DateRequiredAdapter that ServerDateResult uses. The attribute is not marked required.
         */
        @XmlAttribute(name = "Time")
        @XmlJavaTypeAdapter(DateAdapter.class)
        private Date time;

        @XmlAttribute(name = "StateName")
        private String stateName;

        /**
         * UserID and UserName are separate, unlinked strings. Nothing here checks that they refer
         * to the same user.
         */
        @XmlAttribute(name = "UserID")
        private String userID;

        @XmlAttribute(name = "UserName")
        private String userName;

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
