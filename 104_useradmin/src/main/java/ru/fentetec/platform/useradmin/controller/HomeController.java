/*
 * Maps the listed client-side page routes to the view name "/", so a browser that opens or reloads
 * any of these URLs gets the same root page.
 */
package ru.fentetec.platform.useradmin.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class HomeController {

    /**
     * The mapping has no method attribute, so every HTTP method matches; each * covers exactly one
     * path segment, so /users/a matches but /users/a/b does not.
     */
    @RequestMapping(value = {
            "/login", "/user", "/user/*",
            "/users", "/users/*",
            "/user/create",
            "/group/create",
            "/group", "/group/*",
            "/groups", "/groups/*",
            "/objects", "/objects/class/*", "/objects/class/*/*", "/objects/criteria/*/*", "/objects/criteria/*/*/*",
            "/objects/method/*/*", "/objects/method/*/*/*", "/objects/transition/*/*", "/objects/transition/*/*/*",
            "/audit",
            "/profiles",
            "/access/attribute", "/access/attribute/*",
            "/license", "/license/*",
            "/subject", "/subject/*",
            "/subject/rights", "/subject/rights/*",
            "/subjects", "/subjects/*"
    })
    public String get() {
        return "/";
    }

}
