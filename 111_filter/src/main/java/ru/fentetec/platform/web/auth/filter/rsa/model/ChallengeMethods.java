/*
 * Holds the challenge sets of a reply; the filter uses only challenges[0].
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class ChallengeMethods {

	@Key
    private ChallengeMethodSet[] challenges;

	public ChallengeMethods() {

	}

	public ChallengeMethodSet[] getChallenges() {
		return challenges;
	}

	public void setChallenges(ChallengeMethodSet[] challenges) {
		this.challenges = challenges;
	}

}
