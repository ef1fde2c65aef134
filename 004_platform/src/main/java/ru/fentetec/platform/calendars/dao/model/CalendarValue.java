/*
 * JPA entity for one dated entry of a named calendar, keyed by the pair of calendar name and
 * timestamp; equals and hashCode use that same pair, so entities compare by their composite key.
 */
package ru.fentetec.platform.calendars.dao.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A date marked in a calendar (table CALENDAR_VALUE) with its type ("+" or "-" for an exception).
 * The calendar name and the date identify the row.
 */
@Entity
@Table(name = "CALENDAR_VALUE")
public class CalendarValue implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "CALENDAR_NAME")
    private String name;

    @Id
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "VALUE")
    private Date value;

    @Column(name = "TYPE")
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Exposes the VALUE column as the date; the field keeps the column's name.
     */
    public Date getDate() {
        return value;
    }

    public void setDate(Date date) {
        this.value = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarValue)) {
            return false;
        }
        CalendarValue other = (CalendarValue) o;
        // Type is left out, so two entries for the same calendar and timestamp are equal whatever
        // their type.
        return java.util.Objects.equals(name, other.name) && java.util.Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, value);
    }
}
