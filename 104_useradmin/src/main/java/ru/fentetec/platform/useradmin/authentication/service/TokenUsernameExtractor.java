/*
 * Derives the user name for an authentication in a fixed order of token types: a missing or
 * anonymous one gives an empty string, OAuth2 tokens take the OS user and domain attributes,
 * password tokens use their name, and other tokens fall back to their name after an optional
 * domain-qualified form.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import com.google.common.base.Strings;

import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;

import ru.fentetec.platform.useradmin.authentication.UseradminAuthenticationToken;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;

public class TokenUsernameExtractor {
	
	private TokenUsernameExtractor() {
	}
	
	public static String getUsername(Authentication authentication, boolean forceDomain) {
		if (authentication == null || authentication instanceof AnonymousAuthenticationToken) {
			return "";
		} else if (authentication instanceof OAuth2AuthenticationToken) {
			OAuth2AuthenticationToken oAuth = (OAuth2AuthenticationToken) authentication;
			return getOAuthUserName(oAuth);
		} else if (authentication instanceof UsernamePasswordAuthenticationToken) {
			UsernamePasswordAuthenticationToken pwdAuth = (UsernamePasswordAuthenticationToken) authentication;
			return pwdAuth.getName();
		} else if (forceDomain && authentication instanceof UseradminAuthenticationToken) {
			UseradminAuthenticationToken uaAuth = (UseradminAuthenticationToken) authentication;
			Object principal = uaAuth.getPrincipal();
			if (principal instanceof UseradminUserDetails) {
				UseradminUserDetails details = (UseradminUserDetails) principal;
				String userName = details.getOsUser();
				String domain = details.getOsDomain();
				if (!Strings.isNullOrEmpty(userName) && !Strings.isNullOrEmpty(domain)) {
					return domain + "/" + userName;
				}
			}
		}
		// A null name is returned as an empty string, so this method never returns null.
		return Strings.nullToEmpty(authentication.getName());
	}

	public static String getUsername(String osUser, String osDomain, String uniqueName) {
		if (osUser != null && osDomain != null) {
			return osDomain + "/" + osUser;
		} else if (uniqueName != null && uniqueName.split("[/\\\\]").length == 2) {
			return uniqueName;
		}
		throw new BadCredentialsException("В токене пользователя отсутствует поле \"os_user\" или \"os_domain\". См. документацию UA2.");											
	}

	private static String getOAuthUserName(OAuth2AuthenticationToken oAuth) {
		// Each attribute is cast to String, so a non-string attribute value throws
		// ClassCastException.
		String osUser = (String) oAuth.getPrincipal().getAttribute(AuthenticationService.CLAIM_OS_USER);
		String osDomain = (String) oAuth.getPrincipal().getAttribute(AuthenticationService.CLAIM_OS_DOMAIN);
		String uniqueName = (String) oAuth.getPrincipal().getAttribute(AuthenticationService.CLAIM_UNIQUE_NAME);
		return getUsername(osUser, osDomain, uniqueName);
	}
}
