/*
 * Holder, with final fields, for runBeforeJump: the view whose short name locates the filter
 * package, the alias passed as the column argument, and the qualifier columns.
 */
package ru.fentetec.platform.view.jump;

import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;

public class BeforeJumpData {
    private final MetaView metaView;
    private final String alias;
    private final List<BeforeJumpColumn> columns;

    public MetaView getMetaView() {
        return metaView;
    }

    public String getAlias() {
        return alias;
    }

    public List<BeforeJumpColumn> getColumns() {
        return columns;
    }

    public BeforeJumpData(MetaView metaView, String alias, List<BeforeJumpColumn> columns) {
        this.metaView = metaView;
        this.alias = alias;
        this.columns = columns;
    }
}
