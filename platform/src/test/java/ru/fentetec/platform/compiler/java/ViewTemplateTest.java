package ru.fentetec.platform.compiler.java;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The SQL text of a view's table column, as the cursor form of the view query gets it.
 */
public class ViewTemplateTest {

    private static String tableColumn(boolean addCount) {
        String sql = ViewTemplate.getTableColumn("a1.c_tab", addCount, false).toString();
        return sql.substring(sql.lastIndexOf('\n') + 1);
    }

    @Test
    public void tableColumnIsAValidSqlExpression() {
        assertEquals("(select case when count(1) = 0 then '[...]' else '[***]' end from table(a1.c_tab) where rownum = 1)",
                tableColumn(true));
        assertEquals("'[' || (select count(1) from table(a1.c_tab)) || ']'", tableColumn(false));
    }
}
