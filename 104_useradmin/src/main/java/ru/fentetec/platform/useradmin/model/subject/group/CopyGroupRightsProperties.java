package ru.fentetec.platform.useradmin.model.subject.group;

import java.util.List;

import lombok.Data;
import lombok.ToString;
import ru.fentetec.platform.useradmin.model.access.Attributes;
import ru.fentetec.platform.useradmin.model.access.Instances;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.subject.copy.CopyRightsItem;

/*
**  Свойства копирования прав группы
**  В списке targetGroups перечислены группы, которым копируются права
**  Свойства copyGroups, copyRights, copyInstances, copyAttributes указывают, что будет скопировано
**
*/
@Data
@ToString
public class CopyGroupRightsProperties {
    /**
     * Every group named here receives the same settings from the four copy items below.
     */
    List<String> targetGroups;
    /**
     * Each item carries its own element type: groups as String names, rights as MetaObject,
     * instances and attributes as their access types.
     */
    CopyRightsItem<String[]> copyGroups;
    CopyRightsItem<MetaObject[]> copyRights;
    CopyRightsItem<Instances[]> copyInstances;
    CopyRightsItem<Attributes[]> copyAttributes;


}
