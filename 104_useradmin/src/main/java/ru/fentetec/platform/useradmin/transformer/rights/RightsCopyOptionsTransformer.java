/*
 * Encodes the copy options as a letter mask with one letter per enabled option.
 */
package ru.fentetec.platform.useradmin.transformer.rights;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subject.SubjectRightsCopyOptions;

@Component
public class RightsCopyOptionsTransformer {

    public String transform(SubjectRightsCopyOptions subjectRightsCopyOptions){

        // Letters are appended in the fixed order C, V, M, T, O, A, F. For example, classes plus
        // methods gives "CM", every option gives "CVMTOAF", and no options gives an empty string.
        StringBuilder rightsMask = new StringBuilder();
        if (subjectRightsCopyOptions.isCopyRightsToClasses()) rightsMask.append("C");
        if (subjectRightsCopyOptions.isCopyRightsToCriterias()) rightsMask.append("V");
        if (subjectRightsCopyOptions.isCopyRightsToMethods()) rightsMask.append("M");
        if (subjectRightsCopyOptions.isCopyRightsToTransitions()) rightsMask.append("T");
        if (subjectRightsCopyOptions.isCopyRightsToInstances()) rightsMask.append("O");
        if (subjectRightsCopyOptions.isCopyAccessRightsByAttribute()) rightsMask.append("A");
        if (subjectRightsCopyOptions.isCopyUserMenu()) rightsMask.append("F");

        return rightsMask.toString();
    }
}
