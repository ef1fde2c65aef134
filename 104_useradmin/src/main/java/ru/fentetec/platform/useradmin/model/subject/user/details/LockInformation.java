/*
 * Carries a lock record made of a status string and lock and unlock dates, mapped to the JSON keys
 * "status", "datelock" and "dateunlock". Any field may be null. equals, hashCode and toString
 * treat null as an ordinary value rather than failing on it.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class LockInformation {
	@JsonProperty("status")
	private String status;

	/**
	 * The JSON key is the all-lowercase "datelock" while the field is dateLock, so changing the
	 * annotation changes the JSON format, not just the Java name.
	 */
	@JsonProperty("datelock")
	private Date dateLock;

	@JsonProperty("dateunlock")
	private Date dateUnLock;

        public String getStatus() {
            return status;
        }

        public Date getDateLock() {
            return dateLock;
        }

        public Date getDateUnLock() {
            return dateUnLock;
        }

        @JsonProperty("status")
        public void setStatus(final String status) {
            this.status = status;
        }

        @JsonProperty("datelock")
        public void setDateLock(final Date dateLock) {
            this.dateLock = dateLock;
        }

        @JsonProperty("dateunlock")
        public void setDateUnLock(final Date dateUnLock) {
            this.dateUnLock = dateUnLock;
        }

        /**
         * Compares status, then dateLock, then dateUnLock, returning false at the first
         * difference. Two nulls count as equal, and null against a non-null value counts as
         * unequal. The canEqual call on the other object lets a subclass that overrides it refuse
         * equality in both directions.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof LockInformation)) return false;
            final LockInformation other = (LockInformation) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$status = this.getStatus();
            final Object other$status = other.getStatus();
            if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
            final Object this$dateLock = this.getDateLock();
            final Object other$dateLock = other.getDateLock();
            if (this$dateLock == null ? other$dateLock != null : !this$dateLock.equals(other$dateLock)) return false;
            final Object this$dateUnLock = this.getDateUnLock();
            final Object other$dateUnLock = other.getDateUnLock();
            if (this$dateUnLock == null ? other$dateUnLock != null : !this$dateUnLock.equals(other$dateUnLock))
                return false;
            return true;
        }

        /**
         * A subclass that adds state should override this so that equals stays symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof LockInformation;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $status = this.getStatus();
            // Each null field contributes 43. With all three fields null, the hash is
            // ((1*59+43)*59+43)*59+43 = 357642.
            result = result * PRIME + ($status == null ? 43 : $status.hashCode());
            final Object $dateLock = this.getDateLock();
            result = result * PRIME + ($dateLock == null ? 43 : $dateLock.hashCode());
            final Object $dateUnLock = this.getDateUnLock();
            result = result * PRIME + ($dateUnLock == null ? 43 : $dateUnLock.hashCode());
            return result;
        }

        @Override
        public String toString() {
            // Dates print through Date.toString, and null fields print as "null".
            return "LockInformation(status=" + this.getStatus() + ", dateLock=" + this.getDateLock() + ", dateUnLock=" + this.getDateUnLock() + ")";
        }
}
