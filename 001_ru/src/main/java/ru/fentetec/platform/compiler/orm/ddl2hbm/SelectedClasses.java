package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.compiler.orm.hbm2java.ClassDescriptor;

/**
 * User-selected classes keyed by id; entering the same id again replaces its qualifier.
 */
public class SelectedClasses {

    private Map<String, ClassDescriptor> generateSelectedMap = new HashMap<>();

    public void input(String classId, String qualifier) {
        createClassDescriptor(classId, qualifier);
    }

    /**
     * @param classId
     * @return Возвращает <code>true</code> если указанное имя класса присутствует в пользовательском input
     */
    public boolean checkClass(String classId) {
        return generateSelectedMap.containsKey(classId);
    }

    private ClassDescriptor createClassDescriptor(String classId, String qualifier) {
        ClassDescriptor descriptor = new ClassDescriptor();
        descriptor.setId(classId);
        descriptor.setQualifier(qualifier);
        generateSelectedMap.put(classId, descriptor);

        return descriptor;
    }

    /**
     * @param classId
     * @return Возвращает <code>true</code> если указанное имя класса присутствет в пользовательском input, среди выбранных ассоциаций
     */
    public boolean checkClassMapping(String classId) {
        // A null id never matches.
        if (classId == null)
            return false;

        for (ClassDescriptor descriptor : generateSelectedMap.values()) {
            // Wrapping both sides in dots matches whole segments only: qualifier "A.B" matches "B"
            // and "A.B" but not "AB" or ".B".
            String qualifier = "." + descriptor.getQualifier() + ".";

            if(qualifier.indexOf("." + classId + ".") >= 0)
                return true;
        }

        return false;
    }

}
