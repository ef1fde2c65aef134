/*
 * Loads one class row and its ancestor chain from the classes table over JDBC and wraps them in a
 * ClassPath. The caller owns the connection, while the statement and result set are closed here.
 */
package ru.fentetec.platform.compiler.orm.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

/**
 * <br>Полезные функции для генерации путей класса</br>
 *
 */
public class ClassPathUtils {

    private ClassPathUtils(){}

    public static ClassPath getClassPath(Connection conn, String classId, boolean isFlatStructure) throws SQLException{

        // An Oracle hierarchical query climbs from the given class through parent_id. max(path)
        // keeps the longest chain, because every shorter path is a prefix of it and sorts lower.
        String sql = "with tree as (\n" +
                     "       select max(path) class_path, class_id from (\n" +
                     "           select connect_by_root id class_id, sys_connect_by_path(id, '/') path\n" +
                     "           from classes connect by prior parent_id = id start with id = ?\n" +
                     "       )\n" +
                     "       group by class_id\n" +
                     "    ) select t.class_path, c.parent_id, c.base_class_id, c.agregate, c.entity_id, c.kernel, c.autonomous\n" +
                     "       from tree t, classes c where t.class_id = c.id";

        // In flat mode the class id alone serves as the path, with no ancestors.
        String flatSQL = "select id class_path, c.parent_id, c.base_class_id, c.agregate, c.entity_id, c.kernel, c.autonomous from classes c where c.id = ?";

        ClassPath classPath = null;

        try (PreparedStatement ps = conn.prepareStatement(isFlatStructure ? flatSQL : sql)){
            ps.setString(1, classId);

            try (ResultSet rs = ps.executeQuery()){
                // Only the first row is used, and an unknown id makes the method return null.
                if(rs.next()){
                    Clazz clazz = new Clazz();
                    clazz.setId(classId);
                    clazz.setParentId(rs.getString(2));
                    clazz.setBaseClassId(rs.getString(3));
                    clazz.setAgregate(rs.getString(4));
                    clazz.setEntityId(rs.getString(5));
                    clazz.setKernel(rs.getString(6));
                    clazz.setAutonomous(rs.getString(7));

                    // Reverses the id order so the path runs from the topmost ancestor down to the
                    // class; /C/P/R becomes R/P/C.
                    final String path = StringUtils.reverseDelimited(rs.getString(1), '/');
                    classPath = new ClassPath(clazz, path);
                }
            }

        }

        return classPath;
    }
}
