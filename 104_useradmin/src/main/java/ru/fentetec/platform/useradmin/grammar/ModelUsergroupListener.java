/*
 * Builds one MetaUsergroup from a parse tree of a user group declaration. parseMain captures the
 * group's name and display name. Every other hook turns one grammar element (class, method,
 * criteria, transition, subgroup, object right, object reference right or attribute rule) into a
 * rights entry stamped with that name as subject id, so the declaration must be visited before its
 * elements. Entries go into per-kind maps keyed by composite ids, so a repeated element reuses or
 * ignores the existing entry. getMetaUsergroup then assembles the group from the captured name and
 * the maps' values.
 */
package ru.fentetec.platform.useradmin.grammar;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.core.model.MetaClassRights;
import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.core.model.MetaCriteriaRights;
import ru.fentetec.platform.core.model.MetaMethod;
import ru.fentetec.platform.core.model.MetaMethodRights;
import ru.fentetec.platform.core.model.MetaObjectRight;
import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.core.model.MetaSubGroup;
import ru.fentetec.platform.core.model.MetaTransition;
import ru.fentetec.platform.core.model.MetaTransitionRights;
import ru.fentetec.platform.core.model.MetaUsergroup;

public class ModelUsergroupListener extends AbstractUsergroupListener {
    private static final Logger log = LoggerFactory.getLogger(ModelUsergroupListener.class);

    /**
     * Upper-cased group id from the declaration. It is copied into each entry's subject id when
     * that entry is created, and is null if the name token was absent.
     */
    private String name;
    private String fullName;

    /**
     * These maps are keyed by ids built from upper-cased tokens, such as CLASS or CLASS.METHOD,
     * with one entry per distinct element.
     */
    private Map<String, MetaClassRights> classRights = new HashMap<>();
    private Map<String, MetaMethodRights> methodRights = new HashMap<>();
    private Map<String, MetaCriteriaRights> criteriaRights = new HashMap<>();
    private Map<String, MetaTransitionRights> transitionRights = new HashMap<>();
    private Map<String, MetaSubGroup> groupRights = new HashMap<>();

    private Map<String, MetaObjectRight> objectRights = new HashMap<>();
    private Map<String, MetaObjectRightEx> objectRightExs = new HashMap<>();
    private Map<String, MetaObjectRule> objectRules = new HashMap<>();

    /**
     * Builds a new group from the current state on each call, so it belongs after the walk. A null
     * name becomes an empty group id.
     */
    public MetaUsergroup getMetaUsergroup() {
        MetaUsergroup grp = new MetaUsergroup();
        grp.setGroupId(Strings.nullToEmpty(name).toUpperCase());
        grp.setName(fullName);

        grp.setClasses(classRights.values());
        grp.setMethods(methodRights.values());
        grp.setCriterias(criteriaRights.values());
        grp.setTrans(transitionRights.values());
        grp.setSubgroups(groupRights.values());

        grp.setObjectRights(objectRights.values());
        grp.setObjectRightExs(objectRightExs.values());
        grp.setObjectRules(objectRules.values());

        return grp;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends ParserRuleContext> void parseMain(T _ctx) {
        if (!(_ctx instanceof UsergroupParser.UsergroupDeclarationContext)) return;
        UsergroupParser.UsergroupDeclarationContext ctx = (UsergroupParser.UsergroupDeclarationContext)_ctx;

        log.trace("start parse main");
        this.name = getValue(ctx.name, ctx, "name");
        this.fullName = ctx.fullName == null ? "" : ctx.fullName.getText();
        // Drops the first and last characters, e.g. the seven-character text 'Admin' becomes
        // Admin; text of one character stays unchanged.
        if (fullName.length() > 1) fullName = fullName.substring(1, fullName.length() - 1);

        log.trace("name: {}, fullname: {}", name, fullName);
        log.trace("end parse main");
    }

    @Override
    protected void parseType(UsergroupParser.TypeContext ctx) {
        log.trace("start parse type");
        String objId = getValue(ctx.classId, ctx, "classId");
        // Null means the token was missing and empty means blank text; either way the element is
        // skipped.
        if (Strings.isNullOrEmpty(objId)) return;

        // With getOrDefault followed by putIfAbsent, the first declaration of a class creates the
        // entry and later ones update that same object, so a later menu flag overwrites an earlier
        // one.
        MetaClassRights meta = classRights.getOrDefault(objId, new MetaClassRights());
        meta.setSubjId(name);
        meta.setObjId(objId);

        if (ctx.inMenu != null) {
            // The menu value is inverted into a flag: text equal to true, ignoring case, stores 0
            // and anything else stores 1. With no menu value, the flag is left untouched.
            String notInMenu = Boolean.parseBoolean(ctx.inMenu.getText()) ? "0" : "1";
            meta.setNotInMenu(notInMenu);
        }

        classRights.putIfAbsent(objId, meta);

        log.trace("classId: {}", objId);
        log.trace("end parse type");
    }

    @Override
    protected void parseMethod(UsergroupParser.MethContext ctx) {
        log.trace("start parse method");
        String classId = getValue(ctx.classId, ctx, "classId");
        String shortName = getValue(ctx.shortName, ctx, "shortName");

        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(shortName)) return;

        // Method ids are qualified by class, e.g. class DOC and method SAVE give the key DOC.SAVE,
        // so equal method names on different classes stay separate.
        String objId = classId.concat(".").concat(shortName);
        // computeIfAbsent keeps the first entry for a key, so a repeated method declaration
        // changes nothing.
        methodRights.computeIfAbsent(objId, key -> {
            MetaMethodRights meta = new MetaMethodRights();
            meta.setSubjId(name);
            meta.setClassId(classId);

            MetaMethod method = new MetaMethod();
            method.setClassId(classId);
            method.setShortName(shortName);
            meta.setMethod(method);
            return meta;
        });

        log.trace("classId: {}, shortName: {}", classId, shortName);
        log.trace("end parse method");
    }

    @Override
    protected void parseCriteria(UsergroupParser.CritContext ctx) {
        log.trace("start parse criteria");
        String classId = getValue(ctx.classId, ctx, "classId");
        String shortName = getValue(ctx.shortName, ctx, "shortName");

        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(shortName)) return;

        // Criteria and transitions follow the same class-qualified key and first-entry-wins rule
        // as methods.
        String objId = classId.concat(".").concat(shortName);
        criteriaRights.computeIfAbsent(objId, key -> {
            MetaCriteriaRights meta = new MetaCriteriaRights();
            meta.setSubjId(name);
            meta.setClassId(classId);

            MetaCriteria crit = new MetaCriteria();
            crit.setClassId(classId);
            crit.setShortName(shortName);
            meta.setCriteria(crit);
            return meta;
        });

        log.trace("classId: {}, shortName: {}", classId, shortName);
        log.trace("end parse criteria");
    }

    @Override
    protected void parseTransition(UsergroupParser.TransContext ctx) {
        log.trace("start parse transition");
        String classId = getValue(ctx.classId, ctx, "classId");
        String shortName = getValue(ctx.shortName, ctx, "shortName");

        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(shortName)) return;

        String objId = classId.concat(".").concat(shortName);
        transitionRights.computeIfAbsent(objId, key -> {
            MetaTransitionRights meta = new MetaTransitionRights();
            meta.setSubjId(name);
            meta.setClassId(classId);

            MetaTransition trans = new MetaTransition();
            trans.setClassId(classId);
            trans.setShortName(shortName);
            meta.setTransition(trans);
            return meta;
        });

        log.trace("classId: {}, shortName: {}", classId, shortName);
        log.trace("end parse transition");
    }

    @Override
    protected void parseGroup(UsergroupParser.GroupelementContext ctx) {
        log.trace("start parse transition");
        String groupId = getValue(ctx.ID_GROUP(), ctx, "ID_GROUP");

        // Subgroups are keyed by the referenced group id alone and stored as equal-id links from
        // this group.
        if (Strings.isNullOrEmpty(groupId)) return;

        groupRights.computeIfAbsent(groupId, key -> {
            MetaSubGroup meta = new MetaSubGroup();
            meta.setSubjId(name);
            meta.setEqualId(groupId);
            return meta;
        });

        log.trace("groupId: {}", groupId);
        log.trace("end parse transition");
    }

    @Override
    protected void parseObjectRight(UsergroupParser.ObjContext ctx) {
        String classId = getValue(ctx.classId, ctx, "classId");
        String objectId = getValue(ctx.objectId, ctx, "objectId");
        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(objectId)) return;

        String objId = classId.concat(".").concat(objectId);
        // A reject token with any non-empty text marks the right as rejected.
        boolean isRejected = ctx.reject != null && !Strings.isNullOrEmpty(ctx.reject.getText());

        // The entry is keyed by class and object id, and a repeat updates the same entry. Since
        // rejected is only ever set to true here, an object right stays rejected once any
        // declaration rejects it.
        MetaObjectRight objectRight = objectRights.getOrDefault(objId, new MetaObjectRight());
        objectRight.setSubjId(name);
        objectRight.setObjId(objectId);
        objectRight.setClassId(classId);
        if (isRejected) objectRight.setRejected(isRejected);

        objectRights.putIfAbsent(objId, objectRight);
    }

    @Override
    protected void parseObjectReferenceRight(UsergroupParser.Obj_refContext ctx) {
        String classId = getValue(ctx.classId, ctx, "classId");
        String referenceClassId = getValue(ctx.referenceClassId, ctx, "referenceClassId");
        String objectId = getValue(ctx.INT(), ctx, "INT");

        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(referenceClassId) || Strings.isNullOrEmpty(objectId)) return;

        // The key joins class, reference class and the integer object id, e.g. DOC.ORG.42, so the
        // same object reached through different reference classes yields separate entries.
        String objId = classId.concat(".").concat(referenceClassId).concat(".").concat(objectId);
        // Only the first declaration for a key creates an entry; later identical ones are ignored.
        objectRightExs.computeIfAbsent(objId, key -> {
            MetaObjectRightEx objectRightEx = objectRightExs.getOrDefault(objId, new MetaObjectRightEx());
            objectRightEx.setSubjId(name);
            objectRightEx.setObjId(objectId);
            objectRightEx.setClassId(classId);
            objectRightEx.setReferenceClassId(referenceClassId);
            return objectRightEx;
        });
    }

    @Override
    protected void parseObjectRightRule(UsergroupParser.Obj_ruleContext ctx) {
        boolean isRejected = ctx.reject != null && !Strings.isNullOrEmpty(ctx.reject.getText());
        // Each rule gets the level after the highest level already stored. With no rules the max
        // is absent, and -1 + 1 gives 0; with levels 0 and 1 present, the new rule gets 2. Because
        // levels come from stored entries, a rule whose values were all skipped leaves no trace,
        // and the next rule reuses its level.
        Integer attributeLevel = objectRules.values().stream()
                .mapToInt(MetaObjectRule::getAttributeLevel)
                .max().orElse(-1) + 1;

        // All values listed in one rule share its level and reject flag.
        for (UsergroupParser.Rule_valueContext ruleValue : ctx.rule_value()) {
            addRuleForLevel(ruleValue, attributeLevel, isRejected);
        }
    }

    private void addRuleForLevel(UsergroupParser.Rule_valueContext ctx,
                                 Integer attributeLevel,
                                 boolean isRejected) {
        String classId = getValue(ctx.classId, ctx, "classId");
        String attributeId = getValue(ctx.attribute, ctx, "attribute");
        // The value is read without upper-casing, so it keeps its original case.
        String value = getValue(ctx.value, ctx, "value", false);

        if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(attributeId) || Strings.isNullOrEmpty(value)) return;

        // Leading and trailing single quotes are trimmed for the stored value, e.g. 'Open' becomes
        // Open, while the key below still uses the raw quoted text.
        String trimedValue = CharMatcher.is('\'').trimFrom(value);
        // Example: class doc, attribute state and value 'Open' give the key DOC.STATE.'Open'.
        String objId = classId.concat(".").concat(attributeId).concat(".").concat(value);
        // A value already stored under the same key keeps its earlier level and reject flag.
        objectRules.computeIfAbsent(objId, key -> {
            MetaObjectRule objectRule = new MetaObjectRule();
            objectRule.setSubjId(name);
            objectRule.setClassId(classId);
            objectRule.setAttributeId(attributeId);
            objectRule.setAttributeValue(trimedValue);
            objectRule.setAttributeLevel(attributeLevel);
            // Rejected rules get the access group -, and all others get an empty string.
            objectRule.setAccessGroup(isRejected ? "-" : "");
            return objectRule;
        });
    }


    private String getValue(Token token, ParserRuleContext ctx, String tokenName) {
        return getValue(token, ctx, tokenName, true);
    }

    /**
     * Returns the text upper-cased unless upperCase is false. An absent token is logged and
     * returns null, which the element hooks check in order to skip the element.
     */
    private String getValue(Token token, ParserRuleContext ctx, String tokenName, boolean upperCase) {
        if (token != null) {
            if (upperCase) {
                return Strings.nullToEmpty(token.getText()).toUpperCase();
            }
            return Strings.nullToEmpty(token.getText());
        }
        log.error("Can not parse '{}'. Token {} is null!", ctx, tokenName);
        return null;
    }

    private String getValue(TerminalNode node, ParserRuleContext ctx, String terminalName) {
        return getValue(node, ctx, terminalName, true);
    }

    /**
     * Applies the same rules to terminal nodes such as ID_GROUP and INT.
     */
    private String getValue(TerminalNode node, ParserRuleContext ctx, String terminalName, boolean upperCase) {
        if (node != null) {
            if (upperCase) {
                return Strings.nullToEmpty(node.getText()).toUpperCase();
            }
            return Strings.nullToEmpty(node.getText());
        }
        log.error("Can not parse '{}'. Terminal {} is null!", ctx, terminalName);
        return null;
    }
}
