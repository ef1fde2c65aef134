/*
 * Joins ObjectRulesEntity items into one StringBuilder rule: "RULE ", an optional "REJECT ", then
 * class.attribute = 'value' clauses separated by AND. Only a builder's first clause carries the
 * prefix, and the combiner strips it from the second part before joining.
 */
package ru.fentetec.platform.useradmin.orm.stream;

import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

import ru.fentetec.platform.useradmin.orm.model.ObjectRulesEntity;

public class ObjectRulesEntityCollector implements Collector<ObjectRulesEntity, StringBuilder, StringBuilder> {
    public static ObjectRulesEntityCollector toObjectRulesEntitysTriplesList() {
        return new ObjectRulesEntityCollector();
    }

    @Override
    public Supplier<StringBuilder> supplier() {
        return StringBuilder::new;
    }

    @Override
    public BiConsumer<StringBuilder, ObjectRulesEntity> accumulator() {
        // Only the first entity added to an empty builder decides REJECT, through an access group
        // of "-". Example: (A, x, 1, "-") then (B, y, 2) give RULE REJECT A.x = '1' AND B.y = '2'.
        return (builder, or) -> {
            if (builder.length() > 0) {
                builder.append(" AND ");
            } else {
                builder.append("RULE ");
                if ("-".equals(or.getAccessGroup())) builder.append("REJECT ");
            }
            builder.append(or.getId().getClazz().getId());
            builder.append(".");
            builder.append(or.getId().getAttribute());
            builder.append(" = '");
            builder.append(or.getId().getAttributeValue());
            builder.append("'");
        };
    }

    @Override
    public BinaryOperator<StringBuilder> combiner() {
        return (builder1, builder2) -> {
            if (builder1.length() == 0) return builder2;
            if (builder2.length() == 0) return builder1;
            // For "RULE REJECT B.y = '2'" start moves from 5 to 12, so only B.y = '2' is appended;
            // the first part's prefix wins.
            int start = "RULE ".length();
            if (builder2.indexOf("REJECT ", start) == start) start += "REJECT ".length();
            builder1.append(" AND ").append(builder2, start, builder2.length());
            return builder1;
        };
    }

    @Override
    public Function<StringBuilder, StringBuilder> finisher() {
        return b -> b;
    }

    @Override
    public Set<Characteristics> characteristics() {
        return Set.of(Characteristics.UNORDERED);
    }
}
