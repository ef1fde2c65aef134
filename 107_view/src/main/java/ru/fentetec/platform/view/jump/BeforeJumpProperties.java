/*
 * Reads the space-separated column names that follow the "|BeforeJump " marker in a pipe-delimited
 * properties string.
 */
package ru.fentetec.platform.view.jump;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public class BeforeJumpProperties {

    private static final String BEFORE_JUMP = "|BeforeJump ";

    public Set<String> getBeforeJumpColumns(String props){
        if (props == null) {
            return Collections.emptySet();
        }

        int start = props.indexOf(BEFORE_JUMP);
        if (start < 0) {
            return Collections.emptySet();
        }
        start += BEFORE_JUMP.length();

        // The value runs to the next pipe or the string end, so "x|BeforeJump a b|y" yields
        // {"a","b"}.
        int end = props.indexOf("|", start);
        if (end < 0) {
            end = props.length();
        }
        // An empty value gives an empty set rather than a set holding one empty name.
        if (start == end) {
            return Collections.emptySet();
        }

        return Arrays.stream(props.substring(start, end).split(" ")).collect(Collectors.toSet());
    }
}
