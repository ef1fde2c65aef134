/*
 * Reports the result of a bulk pass over user documents as two counts, exposed under the JSON keys
 * "processedUsers" and "processingErrors". Lombok's @AllArgsConstructor supplies the only
 * constructor, which takes both counts in field order. equals, hashCode and toString cover both
 * counts.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;

/**
 * Arguments follow field order, so new RecreatingUsersInformation(10, 2) means 10 processed and 2
 * errors. Swapping the two field declarations would silently swap the meaning of the arguments.
 */
@AllArgsConstructor
public class RecreatingUsersInformation {
	 @JsonProperty("processedUsers")
     private Integer processedUsers; //Количество документов, для которых дозаполнялись логины

	 @JsonProperty("processingErrors")
     private Integer processingErrors; //Количество документов, при дозаполнении которых возникла ошибка


        public Integer getProcessedUsers() {
            return processedUsers;
        }

        public Integer getProcessingErrors() {
            return processingErrors;
        }

        @JsonProperty("processedUsers")
        public void setProcessedUsers(final Integer processedUsers) {
            this.processedUsers = processedUsers;
        }

        @JsonProperty("processingErrors")
        public void setProcessingErrors(final Integer processingErrors) {
            this.processingErrors = processingErrors;
        }

        /**
         * Compares both counts null-safely with Integer.equals. So (10, null) equals (10, null)
         * but not (10, 0).
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof RecreatingUsersInformation)) return false;
            final RecreatingUsersInformation other = (RecreatingUsersInformation) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$processedUsers = this.getProcessedUsers();
            final Object other$processedUsers = other.getProcessedUsers();
            if (this$processedUsers == null ? other$processedUsers != null : !this$processedUsers.equals(other$processedUsers))
                return false;
            final Object this$processingErrors = this.getProcessingErrors();
            final Object other$processingErrors = other.getProcessingErrors();
            if (this$processingErrors == null ? other$processingErrors != null : !this$processingErrors.equals(other$processingErrors))
                return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof RecreatingUsersInformation;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $processedUsers = this.getProcessedUsers();
            // Integer.hashCode is the value itself. For (10, 2) the hash is (1*59+10)*59+2 =
            // 69*59+2 = 4073.
            result = result * PRIME + ($processedUsers == null ? 43 : $processedUsers.hashCode());
            final Object $processingErrors = this.getProcessingErrors();
            result = result * PRIME + ($processingErrors == null ? 43 : $processingErrors.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "RecreatingUsersInformation(processedUsers=" + this.getProcessedUsers() + ", processingErrors=" + this.getProcessingErrors() + ")";
        }
}
