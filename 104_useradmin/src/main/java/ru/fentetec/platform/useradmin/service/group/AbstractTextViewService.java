/*
 * Builds a plain-text listing of an access group's rights and returns it as a TextView holding the
 * group's short name. get looks the group up, writes a header with its short and full name, then
 * fills the body through subclass hooks in a fixed order: metaobject rights, reference rights,
 * rules, object rights list and subgroups. Subclasses fill the metaobject rights map with the add
 * helpers, which turn each rights entity into one keyed line. The map's values are appended in its
 * own iteration order, so a sorted map yields entries sorted by key.
 */
package ru.fentetec.platform.useradmin.service.group;

import static java.lang.System.lineSeparator;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.subject.TextView;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.RightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;

public abstract class AbstractTextViewService {
    private static final Logger log = LoggerFactory.getLogger(AbstractTextViewService.class);

    private final GroupRepository groupRepository;
    protected final RightsRepository rightsRepository;

    /**
     * Turns on all five filter flags, hidden methods included, so the caller gets every kind of
     * metaobject right the subclass can report.
     */
    public TextView get(String groupName) throws RepositoryException {
        MetaObjectTypeFilter metaObjectTypeFilter = MetaObjectTypeFilter.builder()
            .showClasses(true)
            .showCriterions(true)
            .showTransitions(true)
            .showMethods(true)
            .showHiddenMethod(true)
            .build();

        return get(groupName, metaObjectTypeFilter);
    }

    public TextView get(String groupName, MetaObjectTypeFilter metaObjectTypeFilter) throws RepositoryException {
        log.info("Get text view for {}", groupName);
        TextView textView = new TextView();

        // The name is passed to the repository unchanged, with no case conversion.
        IUser group = groupRepository.get(groupName);
        // A missing group fails the whole call, so no partial text is ever returned.
        if (group == null) {
            throw new RepositoryException("Группа доступа %s не найдена.", groupName);
        }
        textView.setShortname(group.getShortName());

        // For short name ADM and full name Admins the header reads UGRP ADM 'Admins', followed by
        // two line separators, which leave a blank line before the body.
        StringBuilder textViewBuilder = new StringBuilder("UGRP ")
            .append(group.getShortName())
            .append(" '").append(group.getFullName()).append("'")
            .append(lineSeparator())
            .append(lineSeparator());

        // Each builder already ends in a line separator, so the values are appended with nothing
        // between them.
        getMetaObjectRights(groupName, metaObjectTypeFilter).values().forEach(textViewBuilder::append);

        // These calls run in a fixed order, which sets the order of the sections in the output.
        addRefRights(groupName, textViewBuilder);
        addRules(groupName, textViewBuilder);
        addObjectRightsList(groupName, textViewBuilder);
        addSubgroups(groupName, textViewBuilder);

        textView.setContent(textViewBuilder.toString());

        return textView;
    }

    protected abstract void addSubgroups(String groupName, StringBuilder textViewString);

    protected abstract void addObjectRightsList(String groupName, StringBuilder textViewString);

    protected abstract void addRules(String groupName, StringBuilder textViewString);

    protected abstract void addRefRights(String groupName, StringBuilder textViewString);

    /**
     * The returned map must not be null, because get calls values() on it directly.
     */
    protected abstract Map<String, StringBuilder> getMetaObjectRights(String groupName, MetaObjectTypeFilter metaObjectTypeFilter);

    /**
     * Each class right yields two entries: TYPE id under key id, and TYPE id.inMenu=... under key
     * id plus "!". NotInMenu equal to "1" gives false, and any other value, null included, gives
     * true. In a sorted map, DOC sorts before DOC!, and DOC! sorts before DOC.save!METH, so a
     * class line comes first, then its menu line, then its members.
     */
    protected void add(ClassRightsEntity cr, Map<String, StringBuilder> objectRights) {
        StringBuilder classBuilder = new StringBuilder("TYPE ").append(cr.getId().getClazz().getId()).append(lineSeparator());
        // put replaces any earlier entry under the same key, so a duplicate class id keeps only
        // the last entity.
        objectRights.put(cr.getId().getClazz().getId(), classBuilder);

        StringBuilder classBuilderMenu = new StringBuilder("TYPE ")
            .append(cr.getId().getClazz().getId())
            .append("1".equals(cr.getNotInMenu()) ? ".inMenu=false" : ".inMenu=true")
            .append(lineSeparator());
        objectRights.put(cr.getId().getClazz().getId() + "!", classBuilderMenu);
    }

    /**
     * The suffixes !METH, !CRIT and !TRANS keep a method, a criterion and a transition with the
     * same qualified name in separate entries, for example DOC.save!METH.
     */
    protected void add(MethodRightsEntity mr, Map<String, StringBuilder> objectRights) {
        String qualifiedName = mr.getId().getClazz().getId() + "." + mr.getId().getMethod().getShortName();
        StringBuilder methodBuilder = new StringBuilder("METH ").append(qualifiedName).append(lineSeparator());
        objectRights.put(qualifiedName + "!METH", methodBuilder);
    }

    protected void add(CriteriaRightsEntity cr, Map<String, StringBuilder> objectRights) {
        String qualifiedName = cr.getId().getClazz().getId() + "." + cr.getId().getCriteria().getShortName();
        StringBuilder criteriaBuilder = new StringBuilder("CRIT ")
            .append(qualifiedName)
            .append(lineSeparator());
        objectRights.put(qualifiedName + "!CRIT", criteriaBuilder);
    }

    /**
     * Builds a TRANS line for a class-qualified transition name, following the same pattern as the
     * method and criteria helpers.
     */
    protected void add(TransitionRightsEntity tr, Map<String, StringBuilder> objectRights) {
        String qualifiedName = tr.getId().getClazz().getId() + "." + tr.getId().getTransition().getShortName();
        StringBuilder transitionBuilder = new StringBuilder("TRANS ").append(qualifiedName).append(lineSeparator());
        objectRights.put(qualifiedName + "!TRANS", transitionBuilder);
    }

    public AbstractTextViewService(final GroupRepository groupRepository, final RightsRepository rightsRepository) {
        this.groupRepository = groupRepository;
        this.rightsRepository = rightsRepository;
    }

}
