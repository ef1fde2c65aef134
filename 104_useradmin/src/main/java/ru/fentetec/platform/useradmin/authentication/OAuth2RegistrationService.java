/*
 * Finds the id of the program's OAuth2 client registration. The repository bean is optional, so
 * the lookup fails at call time, not at startup, when OAuth2 is not configured.
 */
package ru.fentetec.platform.useradmin.authentication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.client.registration.ClientRegistration;
import org.springframework.security.oauth2.client.registration.InMemoryClientRegistrationRepository;
import org.springframework.stereotype.Service;

/**
 * Регистрация клиента OAuth2 программы (первая из spring.security.oauth2.client.registration);
 * нужна при авторизации OAUTH2 или ANY.
 */
@Service
public class OAuth2RegistrationService {

    @Autowired(required = false)
    private InMemoryClientRegistrationRepository clientRegistrationRepository;

    public String getClientRegistrationId() {
        if (clientRegistrationRepository != null) {
            // The loop returns on its first element, so only the first registration in the
            // repository's iteration order counts; an empty repository and an absent bean both
            // reach the exception.
            for (ClientRegistration registration : clientRegistrationRepository) {
                return registration.getRegistrationId();
            }
        }
        throw new IllegalStateException("No OAuth2 client registration");
    }
}
