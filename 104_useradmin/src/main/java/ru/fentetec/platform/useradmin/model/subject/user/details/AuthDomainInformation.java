/*
 * Holds one boolean flag, read and written as JSON under the key "isAuthDomain", with equality and
 * hashing based on that flag alone.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthDomainInformation {
	/**
	 * The explicit name keeps the "is" prefix in the JSON key. Jackson's default naming for an
	 * is-getter would drop it.
	 */
	@JsonProperty("isAuthDomain")
	private boolean isAuthDomain;

        public boolean isAuthDomain() {
            return isAuthDomain;
        }

        @JsonProperty("isAuthDomain")
        public void setAuthDomain(final boolean isAuthDomain) {
            this.isAuthDomain = isAuthDomain;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AuthDomainInformation)) return false;
            final AuthDomainInformation other = (AuthDomainInformation) o;
            if (!other.canEqual((Object) this)) return false;
            if (this.isAuthDomain() != other.isAuthDomain()) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof AuthDomainInformation;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            // The result is 1*59 plus 79 for true or 97 for false, so the hash is always either
            // 138 or 156.
            result = result * PRIME + (this.isAuthDomain() ? 79 : 97);
            return result;
        }
}
