/*
 * Login of the uicommons login templates: the password goes to uicommons/authenticate encrypted with
 * the session's secret key (uicommons/secretkey, AES/CBC/PKCS5Padding, IV = key). The secure password
 * the server answers is kept under the login cookie name for the automatic login. Each login names the
 * page it leads to (parameter "page"), for the application's access information of that page.
 */
function uicommonsPost(page, params) {
    var body = Object.keys(params).map(function (name) {
        return encodeURIComponent(name) + "=" + encodeURIComponent(params[name]);
    }).join("&");
    return fetch("uicommons/" + page, {
        method: "POST",
        credentials: "same-origin",
        headers: { "Content-Type": "application/x-www-form-urlencoded" },
        body: body
    }).then(function (response) {
        return response.json();
    }).then(function (json) {
        if (json.errorText !== undefined) {
            throw new Error(json.errorText);
        }
        return json;
    });
}

function uicommonsBase64ToBytes(text) {
    var raw = atob(text), bytes = new Uint8Array(raw.length);
    for (var i = 0; i < raw.length; i++) {
        bytes[i] = raw.charCodeAt(i);
    }
    return bytes;
}

function uicommonsBytesToBase64(buffer) {
    var bytes = new Uint8Array(buffer), raw = "";
    for (var i = 0; i < bytes.length; i++) {
        raw += String.fromCharCode(bytes[i]);
    }
    return btoa(raw);
}

function uicommonsEncrypt(secretKey, text) {
    var key = uicommonsBase64ToBytes(secretKey);
    return crypto.subtle.importKey("raw", key, { name: "AES-CBC" }, false, ["encrypt"]).then(function (cryptoKey) {
        return crypto.subtle.encrypt({ name: "AES-CBC", iv: key }, cryptoKey, new TextEncoder().encode(text));
    }).then(uicommonsBytesToBase64);
}

function uicommonsAuthenticate(params) {
    // the page the login leads to, as the server's link names it: the last path segment of the URL
    params.page = uicommonsAfterLoginURL.split(/[?;]/)[0].split("/").pop();
    return uicommonsPost("authenticate", params).then(function (json) {
        if (uicommonsLoginCookie && json.securePassword) {
            localStorage.setItem(uicommonsLoginCookie, JSON.stringify({ user: params.user, securePassword: json.securePassword }));
        }
        window.location = uicommonsAfterLoginURL;
    });
}

function uicommonsShowError(error) {
    document.getElementById("loginError").textContent = error.message;
}

function uicommonsLogin(form) {
    var user = form.elements["user"].value, password = form.elements["password"].value;
    uicommonsPost("secretkey", {}).then(function (json) {
        return uicommonsEncrypt(json.secretKey, password);
    }).then(function (encrypted) {
        return uicommonsAuthenticate({ user: user, password: encrypted });
    }).catch(uicommonsShowError);
    return false;
}

window.addEventListener("load", function () {
    var saved = uicommonsLoginCookie ? localStorage.getItem(uicommonsLoginCookie) : null;
    if (saved && !uicommonsDisableAutoLogin) {
        uicommonsAuthenticate(JSON.parse(saved)).catch(function (error) {
            localStorage.removeItem(uicommonsLoginCookie);
            uicommonsShowError(error);
        });
    }
});
