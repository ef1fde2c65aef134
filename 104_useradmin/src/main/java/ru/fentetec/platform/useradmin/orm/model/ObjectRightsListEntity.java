/*
 * JPA entity for rows of object_rights_list, keyed by a pair of subject and object ids, with a
 * lazily loaded class and an allow string. The key can only be set through the three-argument
 * constructor or by loading a row, because there is no setId. Class and allow can be changed after
 * construction.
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
@Table(name = "object_rights_list")
public class ObjectRightsListEntity {

    /**
     * Composite primary key; Lombok's equals/hashCode over subjectId and objectId lets the
     * persistence provider match keys, and Serializable is expected of embeddable ids.
     */
    @Embeddable
    @EqualsAndHashCode
    @Getter
    @Setter
    public static class ObjectRightsListId implements Serializable {

        private static final long serialVersionUID = 1447483312118927623L;

        @Column(name = "subj_id")
        private String subjectId;

        @Column(name = "obj_id")
        private String objectId;
    }

    @EmbeddedId
    private ObjectRightsListId id;

    /**
     * The class row is fetched only when first accessed, which needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "class_id")
    private ClassEntity clazz;

    @Column(name = "allow")
    private String allow;

    public ObjectRightsListEntity(ObjectRightsListId id, ClassEntity clazz, String allow) {
        super();
        this.id = id;
        this.clazz = clazz;
        this.allow = allow;
    }

    /**
     * No-argument constructor that JPA uses to build instances from rows; id stays null until
     * loaded.
     */
    public ObjectRightsListEntity() {
    }

    public ObjectRightsListId getId() {
        return id;
    }

    public ClassEntity getClazz() {
        return clazz;
    }

    public void setClazz(ClassEntity clazz) {
        this.clazz = clazz;
    }

    public String getAllow() {
        return allow;
    }

    public void setAllow(String allow) {
        this.allow = allow;
    }

}
