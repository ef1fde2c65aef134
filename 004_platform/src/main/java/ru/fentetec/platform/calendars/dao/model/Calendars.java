/*
 * JPA entity for a calendar row in CALENDARS, with a generated numeric id and free-text name,
 * description, rule and status columns; the id has no setter.
 */
package ru.fentetec.platform.calendars.dao.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * A calendar (table CALENDARS): its name, description, date rule and status.
 */
@Entity
@Table(name = "CALENDARS")
public class Calendars implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's increment strategy reads the highest ID in the table once and then counts up in
     * memory, so generated ids stay unique only while no other process inserts into CALENDARS.
     */
    @Id
    @GeneratedValue(generator = "calendars_increment")
    @GenericGenerator(name = "calendars_increment", strategy = "increment")
    @Column(name = "ID")
    private Long id;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DESCRIPTION")
    private String description;

    @Column(name = "RULE")
    private String rule;

    @Column(name = "STATUS")
    private String status;

    /**
     * Stays null until the entity is saved, when the generator assigns it.
     */
    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
