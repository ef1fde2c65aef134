/*
 * Shared entry point for before-jump handling, held as a static instance built from a BeforeJump
 * and a BeforeJumpParametersCorrector. It checks SQL for the marker, runs the view's BEFOREJUMP
 * hook for given data, and passes parameter removal to the corrector.
 */
package ru.fentetec.platform.view.jump;

import ru.fentetec.platform.view.ViewSqlBindings;

public class BeforeJumpFactory {
    private static BeforeJumpFactory beforeJumpFactory = new BeforeJumpFactory(new BeforeJump(), new BeforeJumpParametersCorrector());

    private final BeforeJump beforeJump;
    private final BeforeJumpParametersCorrector corrector;

    public BeforeJumpFactory(BeforeJump beforeJump, BeforeJumpParametersCorrector corrector) {
        this.beforeJump = beforeJump;
        this.corrector = corrector;
    }

    public static BeforeJumpFactory get() {
        return beforeJumpFactory;
    }

    public boolean hasBeforeJump(String sql) {
        // Substring check in any letter case, like the marker that the corrector splits on.
        return sql.toLowerCase().contains("beforejump");
    }

    /**
     * Null data or a null view makes this a no-op; the alias becomes the hook's column argument.
     */
    public void runBeforeJump(BeforeJumpData data) {
        if (data == null) {
            return;
        }
        if (data.getMetaView() == null) {
            return;
        }
        beforeJump.beforeJump(data.getColumns(), data.getMetaView().getShortName(), data.getAlias());
    }

    /**
     * The corrector returns the SQL before the marker and removes from bindings the parameters
     * named after it.
     */
    public String removeParameters(String sql, ViewSqlBindings bindings) {
        return corrector.correction(sql, bindings);
    }
}
