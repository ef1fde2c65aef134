/*
 * Reads and writes the program's cookies. addCookie and deleteCookie both use path "/" so a
 * deletion overwrites the cookie that was set. OAuth2 authorization requests survive the redirect
 * to the provider as cookie values: serialize turns an object into URL-safe Base64, and
 * deserialize reverses it under a class filter.
 */
package ru.fentetec.platform.useradmin.authentication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;
import org.springframework.util.SerializationUtils;

/**
 * Имена и работа с cookie программы: cookie сессии, cookie с JWT и cookie запроса авторизации
 * OAuth2 (значение - сериализованный объект в Base64).
 */
@Service
public class CookieService {

    private static final String COOKIE_NAME = "USERADMIN_SESSIONID";
    private static final String AUTHENTICATED_TOKEN_NAME = "USERADMIN_TOKEN";

    public String getCookieName() {
        return COOKIE_NAME;
    }

    public String getAuthenticatedTokenName() {
        return AUTHENTICATED_TOKEN_NAME;
    }

    /**
     * Returns the first cookie with that exact, case-sensitive name; getCookies returns null when
     * the request carries none, which is mapped to an empty Optional.
     */
    public Optional<Cookie> getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return Optional.empty();
        }
        return Arrays.stream(cookies).filter(cookie -> cookie.getName().equals(name)).findFirst();
    }

    public void addCookie(HttpServletResponse response, String name, String value, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        cookie.setPath("/");
        // HttpOnly keeps the value away from page scripts; a negative maxAge makes a
        // browser-session cookie and zero deletes it.
        cookie.setHttpOnly(true);
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }

    /**
     * Deletes by sending the request's own cookie back with an empty value, path "/" and max age
     * 0; if the request lacks the cookie, nothing is added to the response.
     */
    public void deleteCookie(HttpServletRequest request, HttpServletResponse response, String name) {
        getCookie(request, name).ifPresent(cookie -> {
            cookie.setValue("");
            cookie.setPath("/");
            cookie.setMaxAge(0);
            response.addCookie(cookie);
        });
    }

    public String serialize(Object object) {
        // The URL-safe alphabet uses '-' and '_' instead of '+' and '/', so the value fits in a
        // cookie; deserialize must decode with the matching URL decoder.
        return Base64.getUrlEncoder().encodeToString(SerializationUtils.serialize(object));
    }

    public <T> T deserialize(Cookie cookie, Class<T> cls) {
        // Malformed Base64 makes the decoder throw IllegalArgumentException before the stream
        // opens.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(cookie.getValue())))) {
            // Допускаются только классы сериализованного OAuth2AuthorizationRequest.
            in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("org.springframework.security.oauth2.core.**;java.lang.*;java.util.*;!*"));
            // A class the filter rejects surfaces as an IOException and becomes
            // IllegalArgumentException; an object of another type than cls makes cast throw
            // ClassCastException.
            return cls.cast(in.readObject());
        } catch (IOException ex) {
            throw new IllegalArgumentException("Failed to deserialize object", ex);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("Failed to deserialize object type", ex);
        }
    }
}
