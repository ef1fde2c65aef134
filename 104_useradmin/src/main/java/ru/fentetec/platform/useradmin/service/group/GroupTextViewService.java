/*
 * Produces the full group text view. Metaobject rights come from the repository's non-getAll
 * queries. They are followed by REF lines, rule blocks grouped by attribute level, OBJ lines for
 * object rights, and UGRPS lines naming the group's owners.
 */
package ru.fentetec.platform.useradmin.service.group;

import static java.lang.System.lineSeparator;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.repository.GroupEqualRepository;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.ObjectRightsRepository;
import ru.fentetec.platform.useradmin.orm.repository.RightsRepository;
import ru.fentetec.platform.useradmin.orm.stream.ObjectRulesEntityCollector;

@Service
public class GroupTextViewService extends AbstractTextViewService {

    /**
     * An allow value equal to this marker prints an object right as REJECT.
     */
    private static final String REJECT_RULE = "-";

    private final GroupEqualRepository groupEqualRepository;
    private final ObjectRightsRepository objectRightsRepository;

    public GroupTextViewService(
        GroupRepository groupRepository,
        GroupEqualRepository groupEqualRepository,
        RightsRepository rightsRepository,
        ObjectRightsRepository objectRightsRepository
    ) {
        super(groupRepository, rightsRepository);
        this.groupEqualRepository = groupEqualRepository;
        this.objectRightsRepository = objectRightsRepository;
    }

    @Override
    protected Map<String, StringBuilder> getMetaObjectRights(String groupName, MetaObjectTypeFilter metaObjectTypeFilter) {
        // TreeMap orders entries by key, so each class's TYPE lines come before its member lines.
        Map<String, StringBuilder> objectRights = new TreeMap<>();

        if (metaObjectTypeFilter.isShowClasses()) {
            rightsRepository.getClassRights(groupName).forEach(cr -> add(cr, objectRights));
        }

        if (metaObjectTypeFilter.isShowMethods()) {
            rightsRepository.getMethodRights(groupName).forEach(mr -> add(mr, objectRights));
        }

        if (metaObjectTypeFilter.isShowCriterions()) {
            rightsRepository.getCriteriaRights(groupName).forEach(cr -> add(cr, objectRights));
        }

        if (metaObjectTypeFilter.isShowTransitions()) {
            rightsRepository.getTransitionRights(groupName).forEach(tr -> add(tr, objectRights));
        }

        return objectRights;
    }

    @Override
    protected void addRefRights(String groupName, StringBuilder textViewString) {
        // Each line has the form REF rightClass->class = objectId, one line per row the repository
        // returns.
        objectRightsRepository.getObjectRightsEx(groupName).forEach(or -> textViewString
            .append("REF ")
            .append(or.getId().getRightClass().getId())
            .append("->")
            .append(or.getId().getClazz().getId())
            .append(" = ")
            .append(or.getId().getObjectId())
            .append(lineSeparator())
        );
    }

    @Override
    protected void addRules(String groupName, StringBuilder textViewString) {
        // Rules are grouped by attribute level, and each group is folded by
        // ObjectRulesEntityCollector into one StringBuilder. groupingBy builds a HashMap here, so
        // the levels come out in that map's order, not a sorted order.
        Map<Integer, StringBuilder> rules = objectRightsRepository.getObjectRules(groupName).stream()
            .collect(Collectors.groupingBy(r -> r.getId().getAttributeLevel(),
                Collectors.mapping(Function.identity(), new ObjectRulesEntityCollector())));

        // A line separator follows each rule block.
        for (StringBuilder rule : rules.values()) {
            textViewString.append(rule).append(lineSeparator());
        }
    }

    @Override
    protected void addObjectRightsList(String groupName, StringBuilder textViewString) {
        // An object right with allow "-" prints as OBJ REJECT DOC = 42. Any other value prints as
        // OBJ DOC = 42. The class is read from the entity itself, not from its id.
        objectRightsRepository.getObjectRightsList(groupName).forEach(or -> {
            textViewString.append("OBJ ");

            if (REJECT_RULE.equals(or.getAllow())) {
                textViewString.append("REJECT ");
            }
            textViewString.append(or.getClazz().getId()).append(" = ").append(or.getId().getObjectId()).append(lineSeparator());
        });
    }

    @Override
    protected void addSubgroups(String groupName, StringBuilder textViewString) {
        Collection<SubjEqualEntity> groupOwners = groupEqualRepository.getGroupOwners(groupName);

        // A blank line separates the owner list from earlier sections, and it is added only when
        // there is at least one owner.
        if (!groupOwners.isEmpty()) {
            textViewString.append(lineSeparator());
        }

        // Writes one UGRPS line per owner entity, using the short name of its equal subject.
        groupOwners.forEach(eq -> textViewString
            .append("UGRPS ").append(eq.getEqual().getShortName()).append(lineSeparator()));
    }

}
