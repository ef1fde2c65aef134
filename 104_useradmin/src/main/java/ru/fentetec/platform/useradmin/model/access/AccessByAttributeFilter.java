/*
 * Holds five nullable Boolean filter flags, with Lombok accessors and a builder; the all-args
 * constructor is package-private, so code outside the package builds instances with the builder.
 */
package ru.fentetec.platform.useradmin.model.access;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class AccessByAttributeFilter {
    private Boolean availableGroupFilter;
    private Boolean controlAccessFilter;
    private Boolean havingViewWithAccessFilter;
    private Boolean accessToAttributeFilter;
    private Boolean considerSummaryRightsFilter;
}
