/*
 * Groups a user's role data: the set of assigned Role constants, optional detail objects for the
 * operator, revisor, admin and uadmin roles, and two boolean flags, context and report. Each field
 * is mapped to an explicit JSON key. The role set starts as an empty EnumSet, so a new instance
 * has no roles rather than a null list, though a setter or JSON input can still replace it,
 * including with null. equals and hashCode cover every field.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.EnumSet;

import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.AdminRoleDetails;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.OperatorRoleDetails;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.RevisorRoleDetails;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.UadminRoleDetails;

public class RoleInformation {
	/**
	 * EnumSet holds each role at most once and iterates in Role's declaration order, from NONE to
	 * INIT_SESSION, whatever order the roles were added in.
	 */
	@JsonProperty("list")
	private EnumSet<Role> list = EnumSet.noneOf(Role.class);

	@JsonProperty("operatorRoleDetails")
	private OperatorRoleDetails operatorRoleDetails;

	@JsonProperty("revisorRoleDetails")
	private RevisorRoleDetails revisorRoleDetails;

	@JsonProperty("adminRoleDetails")
	private AdminRoleDetails adminRoleDetails;

	@JsonProperty("uadminRoleDetails")
	private UadminRoleDetails uadminRoleDetails;

	@JsonProperty("context")
	private boolean context;

	@JsonProperty("report")
	private boolean report;

        /**
         * Returns the stored set itself rather than a copy, so adding to it changes this object's
         * equality and hash.
         */
        public EnumSet<Role> getList() {
            return list;
        }

        public OperatorRoleDetails getOperatorRoleDetails() {
            return operatorRoleDetails;
        }

        public RevisorRoleDetails getRevisorRoleDetails() {
            return revisorRoleDetails;
        }

        public AdminRoleDetails getAdminRoleDetails() {
            return adminRoleDetails;
        }

        public UadminRoleDetails getUadminRoleDetails() {
            return uadminRoleDetails;
        }

        public boolean isContext() {
            return context;
        }

        public boolean isReport() {
            return report;
        }

        /**
         * Stores the given set itself. Passing null makes getList return null, which equals and
         * hashCode treat as a null field.
         */
        @JsonProperty("list")
        public void setList(final EnumSet<Role> list) {
            this.list = list;
        }

        @JsonProperty("operatorRoleDetails")
        public void setOperatorRoleDetails(final OperatorRoleDetails operatorRoleDetails) {
            this.operatorRoleDetails = operatorRoleDetails;
        }

        @JsonProperty("revisorRoleDetails")
        public void setRevisorRoleDetails(final RevisorRoleDetails revisorRoleDetails) {
            this.revisorRoleDetails = revisorRoleDetails;
        }

        @JsonProperty("adminRoleDetails")
        public void setAdminRoleDetails(final AdminRoleDetails adminRoleDetails) {
            this.adminRoleDetails = adminRoleDetails;
        }

        @JsonProperty("uadminRoleDetails")
        public void setUadminRoleDetails(final UadminRoleDetails uadminRoleDetails) {
            this.uadminRoleDetails = uadminRoleDetails;
        }

        @JsonProperty("context")
        public void setContext(final boolean context) {
            this.context = context;
        }

        @JsonProperty("report")
        public void setReport(final boolean report) {
            this.report = report;
        }

        /**
         * Checks the two flags first as primitive comparisons, then list and the four detail
         * objects, each compared null-safely. Two EnumSets are equal when they hold the same
         * roles, and the detail types' own equals decides whether two detail objects match.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof RoleInformation)) return false;
            final RoleInformation other = (RoleInformation) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isContext() != other.isContext()) return false;
            if (this.isReport() != other.isReport()) return false;
            final Object this$list = this.getList();
            final Object other$list = other.getList();
            if (this$list == null ? other$list != null : !this$list.equals(other$list)) return false;
            final Object this$operatorRoleDetails = this.getOperatorRoleDetails();
            final Object other$operatorRoleDetails = other.getOperatorRoleDetails();
            if (this$operatorRoleDetails == null ? other$operatorRoleDetails != null : !this$operatorRoleDetails.equals(other$operatorRoleDetails))
                return false;
            final Object this$revisorRoleDetails = this.getRevisorRoleDetails();
            final Object other$revisorRoleDetails = other.getRevisorRoleDetails();
            if (this$revisorRoleDetails == null ? other$revisorRoleDetails != null : !this$revisorRoleDetails.equals(other$revisorRoleDetails))
                return false;
            final Object this$adminRoleDetails = this.getAdminRoleDetails();
            final Object other$adminRoleDetails = other.getAdminRoleDetails();
            if (this$adminRoleDetails == null ? other$adminRoleDetails != null : !this$adminRoleDetails.equals(other$adminRoleDetails))
                return false;
            final Object this$uadminRoleDetails = this.getUadminRoleDetails();
            final Object other$uadminRoleDetails = other.getUadminRoleDetails();
            if (this$uadminRoleDetails == null ? other$uadminRoleDetails != null : !this$uadminRoleDetails.equals(other$uadminRoleDetails))
                return false;
            return true;
        }

        /**
         * A subclass that adds state should override this so that equals stays symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof RoleInformation;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // Each flag adds 79 for true or 97 for false after the running total is multiplied by
            // 59. With context=true and report=false, the first two steps give (59+79)*59+97 =
            // 8239.
            result = result * PRIME + (this.isContext() ? 79 : 97);
            result = result * PRIME + (this.isReport() ? 79 : 97);
            final Object $list = this.getList();
            // An empty EnumSet hashes to 0 while a null list contributes 43, so an instance with
            // an empty list and one with a null list hash differently and are not equal.
            result = result * PRIME + ($list == null ? 43 : $list.hashCode());
            final Object $operatorRoleDetails = this.getOperatorRoleDetails();
            result = result * PRIME + ($operatorRoleDetails == null ? 43 : $operatorRoleDetails.hashCode());
            final Object $revisorRoleDetails = this.getRevisorRoleDetails();
            result = result * PRIME + ($revisorRoleDetails == null ? 43 : $revisorRoleDetails.hashCode());
            final Object $adminRoleDetails = this.getAdminRoleDetails();
            result = result * PRIME + ($adminRoleDetails == null ? 43 : $adminRoleDetails.hashCode());
            final Object $uadminRoleDetails = this.getUadminRoleDetails();
            result = result * PRIME + ($uadminRoleDetails == null ? 43 : $uadminRoleDetails.hashCode());
            return result;
        }
}
