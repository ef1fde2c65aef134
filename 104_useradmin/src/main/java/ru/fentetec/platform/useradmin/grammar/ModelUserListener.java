/*
 * Collects user declarations and their group memberships while a parse tree of the user/group
 * grammar is walked. parseMain appends the declared user name in visit order and makes sure that
 * name has an entry in the group map. Each later group element is attached to whichever user name
 * was parsed last, so a user's declaration must be visited before its groups. The other element
 * hooks do nothing. Results are read through getUsers and getMetaUsersGroups, which return the
 * fields themselves.
 */
package ru.fentetec.platform.useradmin.grammar;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.core.model.MetaUsergroup;

public class ModelUserListener extends AbstractUsergroupListener {
    private static final Logger log = LoggerFactory.getLogger(ModelUserListener.class);
    /**
     * Upper-cased name of the most recently parsed user. parseGroup files groups under this key,
     * and it is null until a declaration with a name has been seen.
     */
    private String name;
    private String fullName;

    /**
     * Every parsed user name in visit order; a name declared twice appears twice here.
     */
    private List<String> users = new ArrayList<>();
    /**
     * Group lists keyed by user name; a user with no group elements still maps to an empty list.
     */
    private Map<String, List<MetaUsergroup>> usersGroups = new HashMap<>();

    public Map<String, List<MetaUsergroup>> getMetaUsersGroups() {
        return usersGroups;
    }

    public List<String> getUsers() {
        return users;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends ParserRuleContext> void parseMain(T _ctx) {
        if (_ctx instanceof UsergroupParser.UserDeclarationContext) {
            UsergroupParser.UserDeclarationContext ctx = (UsergroupParser.UserDeclarationContext)_ctx;
            log.trace("start parse main");
            this.name = getValue(ctx.name, ctx, "name");
            this.fullName = ctx.fullName == null ? "" : ctx.fullName.getText();
            // Drops the first and last characters, e.g. the seven-character text 'Admin' becomes
            // Admin; text of one character stays unchanged.
            if (fullName.length() > 1) fullName = fullName.substring(1, fullName.length() - 1);

            users.add(name);

            // The list is created only when absent, so a repeated declaration keeps the groups
            // already collected for that name.
            if (!usersGroups.containsKey(name)) {
                usersGroups.put(name, new ArrayList<>());
            }

            log.trace("name: {}, fullname: {}", name, fullName);
            log.trace("end parse main");
        }
    }

    /**
     * The type, method, criteria, transition and object-right hooks are empty, because this
     * listener collects only users and their groups.
     */
    @Override
    protected void parseType(UsergroupParser.TypeContext ctx) {

    }

    @Override
    protected void parseMethod(UsergroupParser.MethContext ctx) {

    }

    @Override
    protected void parseCriteria(UsergroupParser.CritContext ctx) {

    }

    @Override
    protected void parseTransition(UsergroupParser.TransContext ctx) {

    }

    @Override
    protected void parseGroup(UsergroupParser.GroupelementContext ctx) {
        String groupId = getValue(ctx.ID_GROUP(), ctx, "ID_GROUP");
        // Only a missing terminal stops here; an empty group id would still be added.
        if (groupId == null) {
            return;
        }

        MetaUsergroup grp = new MetaUsergroup();
        grp.setGroupId(Strings.nullToEmpty(groupId).toUpperCase());
        List<MetaUsergroup> groups;
        // The group goes to the last parsed user; if no name was parsed yet, the key is null,
        // which HashMap accepts.
        if (!usersGroups.containsKey(name)) {
            groups = new ArrayList<>();
            usersGroups.put(name, groups);
        } else {
            groups = usersGroups.get(name);
        }
        groups.add(grp);

        log.trace("groupId: {}", groupId);
        log.trace("end parse main");
    }

    @Override
    protected void parseObjectRight(UsergroupParser.ObjContext ctx) {

    }

    @Override
    protected void parseObjectReferenceRight(UsergroupParser.Obj_refContext ctx) {

    }

    @Override
    protected void parseObjectRightRule(UsergroupParser.Obj_ruleContext ctx) {

    }

    private String getValue(Token token, ParserRuleContext ctx, String tokenName) {
        return getValue(token, ctx, tokenName, true);
    }

    /**
     * Returns the token text, upper-cased by default. An absent token is logged and returns null,
     * which parseGroup checks before adding anything.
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
