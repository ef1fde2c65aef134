/*
 * Produces the summary form of the group text view, which uses the repository's getAll rights
 * queries for metaobject rights. The four other sections are left empty. The output is therefore
 * only the header plus TYPE, METH, CRIT and TRANS lines.
 */
package ru.fentetec.platform.useradmin.service.group;

import java.util.Map;
import java.util.TreeMap;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.orm.repository.GroupRepository;
import ru.fentetec.platform.useradmin.orm.repository.RightsRepository;

@Service
public class GroupSummaryRightsTextViewService extends AbstractTextViewService {

    public GroupSummaryRightsTextViewService(GroupRepository groupRepository, RightsRepository rightsRepository) {
        super(groupRepository, rightsRepository);
    }

    @Override
    protected Map<String, StringBuilder> getMetaObjectRights(String groupName, MetaObjectTypeFilter metaObjectTypeFilter) {
        // TreeMap orders entries by key, so each class's lines are grouped and sorted in the
        // output.
        Map<String, StringBuilder> objectRights = new TreeMap<>();

        if (metaObjectTypeFilter.isShowClasses()) {
            rightsRepository.getAllClassRights(groupName).forEach(cr -> add(cr, objectRights));
        }

        if (metaObjectTypeFilter.isShowMethods()) {
            rightsRepository.getAllMethodRights(groupName).forEach(mr -> add(mr, objectRights));
        }

        if (metaObjectTypeFilter.isShowCriterions()) {
            rightsRepository.getAllCriteriaRights(groupName).forEach(cr -> add(cr, objectRights));
        }

        if (metaObjectTypeFilter.isShowTransitions()) {
            rightsRepository.getAllTransitionRights(groupName).forEach(tr -> add(tr, objectRights));
        }

        return objectRights;
    }

    /**
     * This override, like the three that follow, does nothing, so these sections never appear in
     * the summary.
     */
    @Override
    protected void addRefRights(String groupName, StringBuilder textViewString) { }

    @Override
    protected void addRules(String groupName, StringBuilder textViewString) { }

    @Override
    protected void addObjectRightsList(String groupName, StringBuilder textViewString) { }

    @Override
    protected void addSubgroups(String groupName, StringBuilder textViewString) { }

}
