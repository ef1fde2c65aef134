/*
 * A plain bean describing a grid column, filled from a method control's id, caption and attribute
 * class id. The no-argument constructor leaves all three fields null until the setters fill them.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

/**
 * A column of a grid control: the cell control's id, caption and class.
 */
public class GridColumn {
    private String id;
    private String caption;
    private String classId;

    public GridColumn(MetaMethodControl control) {
        this.id = control.getId();
        this.caption = control.getCaption();
        this.classId = control.getAttributeClassId();
    }

    public GridColumn() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
