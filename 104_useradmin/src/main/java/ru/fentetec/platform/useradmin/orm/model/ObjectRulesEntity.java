/*
 * JPA entity for object_rules rows where subject, class, attribute id, value and level together
 * form the key and accessGroup is the only other column. Lombok adds getters and equality over id
 * and accessGroup. With no setters on the entity, values come from the constructor or from
 * loading.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "object_rules")
@EqualsAndHashCode
@Getter
public class ObjectRulesEntity {

    @Embeddable
    @EqualsAndHashCode
    @Getter
    @Setter
    public static class ObjectRulesId implements Serializable {

        private static final long serialVersionUID = -7344062684335488364L;

        @Column(name = "subj_id")
        private String subjectId;

        /**
         * The class reference is part of the primary key, so key equality relies on ClassEntity's
         * own equals.
         */
        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "class_id")
        private ClassEntity clazz;

        @Column(name = "attr_id")
        private String attribute;

        @Column(name = "attr_value")
        private String attributeValue;

        @Column(name = "attr_level")
        private Integer attributeLevel;
    }

    @EmbeddedId
    private ObjectRulesId id;

    @Column(name = "access_group")
    private String accessGroup;

    public ObjectRulesEntity(ObjectRulesId id, String accessGroup) {
        this.id = id;
        this.accessGroup = accessGroup;
    }

    /**
     * Used by JPA when loading rows.
     */
    public ObjectRulesEntity() {
    }

}
