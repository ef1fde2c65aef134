/*
 * Client of the forms subsystem's Main page. It asks fs's JSON pages for the top form of the session's
 * forms stack and renders its controls into div#fs-main: startup (virtual session id, message period),
 * pageinfo (page title), startupform (the start form, or the "command" of the page's URL), form (the
 * form after a SWITCH), forminitialize (the controls' data), formaction (a control's action with the
 * changed values), ping (every message period). The virtual session id travels as a request parameter,
 * the form data as a JSON body.
 */
var fsVirtualSessionId = null;
var fsForm = null;
var fsChanged = {};
var fsQueue = Promise.resolve();

function fsIsTrue(value) {
    return value !== undefined && value !== null && ["1", "YES", "TRUE"].indexOf(String(value).toUpperCase()) >= 0;
}

function fsPost(page, params, data) {
    params = params || {};
    if (fsVirtualSessionId !== null) {
        params.virtualSessionId = fsVirtualSessionId;
    }
    var query = Object.keys(params).map(function (name) {
        return encodeURIComponent(name) + "=" + encodeURIComponent(params[name]);
    }).join("&");
    return fetch(page + (query ? "?" + query : ""), {
        method: "POST",
        credentials: "same-origin",
        headers: { "Content-Type": "application/json; charset=UTF-8" },
        body: data === undefined ? "" : JSON.stringify(data)
    }).then(function (response) {
        return response.json();
    }).then(function (json) {
        if (json.errorText !== undefined) {
            if (json.authenticationError) {
                window.location = "login";
            }
            throw new Error(json.errorText);
        }
        return json;
    });
}

/* The session is locked for each request, so requests go one after another. */
function fsEnqueue(request) {
    fsQueue = fsQueue.then(request).catch(fsShowError);
    return fsQueue;
}

function fsShowError(error) {
    var box = document.getElementById("fs-error");
    if (!box) {
        box = document.createElement("div");
        box.id = "fs-error";
        box.className = "fs-error";
        box.style.color = "#c00000";
        document.getElementById("fs-main").before(box);
    }
    box.textContent = error.message;
}

function fsDirective(json) {
    switch (json.directive) {
    case "UPDATE":
        return null;
    case "SWITCH":
        if (json.command !== undefined) {
            window.location = "main?command=" + encodeURIComponent(json.command);
            return null;
        }
        return fsPost("form").then(fsShowForm);
    case "REMOVE_COMMAND":
        window.location.replace("main");
        return null;
    case "CLOSE_TAB":
        window.location = "closed";
        return null;
    case "LOGOUT":
        window.location = "uicommons/logout";
        return null;
    }
    throw new Error("Unknown directive " + json.directive);
}

function fsShowForm(json) {
    if (json.directive !== "UPDATE") {
        return fsDirective(json);
    }
    var main = document.getElementById("fs-main");
    var box = document.getElementById("fs-error");
    if (box) {
        box.textContent = "";
    }
    fsForm = { id: json.top.id, controls: {} };
    fsChanged = {};
    main.textContent = "";
    main.appendChild(fsRender(json.top.mainControl));
    return fsPost("forminitialize", {}, { id: fsForm.id, underFormInitialized: true }).then(function (data) {
        fsApply(data.top.updateList);
    });
}

function fsAction(control, action) {
    fsEnqueue(function () {
        var updateList = Object.keys(fsChanged).map(function (index) {
            return fsChanged[index];
        });
        fsChanged = {};
        return fsPost("formaction", {}, {
            id: fsForm.id,
            controlIndex: control.desc.controlIndex,
            action: action,
            updateList: updateList
        }).then(function (json) {
            if (json.directive === "UPDATE") {
                fsApply(json.updateList);
                return null;
            }
            return fsDirective(json);
        });
    });
}

/* A value the user changed is sent with the next action; VALUE_CHANGE and INDEX_CHANGE go at once. */
function fsChange(control, name, value, action) {
    var update = fsChanged[control.desc.controlIndex] || { controlIndex: control.desc.controlIndex };
    update[name] = value;
    fsChanged[control.desc.controlIndex] = update;
    if (control.desc[action] === "YES") {
        fsAction(control, action);
    }
}

function fsElement(tag, className, parent) {
    var element = document.createElement(tag);
    element.className = className;
    if (parent) {
        parent.appendChild(element);
    }
    return element;
}

function fsRender(desc) {
    var control = { desc: desc };
    fsForm.controls[desc.controlIndex] = control;
    var element = fsElement("div", "fs-control fs-" + desc.type.toLowerCase());
    control.element = element;
    control.caption = fsElement("span", "fs-caption", element);
    switch (desc.type) {
    case "BUTTON":
    case "CLOSE_BUTTON":
        element.removeChild(control.caption);
        control.input = control.caption = fsElement("button", "fs-button", element);
        control.input.type = "button";
        if (desc.type === "CLOSE_BUTTON") {
            control.input.textContent = "Закрыть";
        }
        control.input.addEventListener("click", function () {
            fsAction(control, desc.type === "BUTTON" ? "CLICK" : "FORM_CLOSE");
        });
        break;
    case "TEXT":
    case "NUMBER":
    case "DATE":
    case "TEXTAREA":
        control.input = fsElement(desc.type === "TEXTAREA" ? "textarea" : "input", "fs-input", element);
        if (desc.ROWS) {
            control.input.rows = desc.ROWS;
        }
        control.input.addEventListener("change", function () {
            fsChange(control, "VALUE", control.input.value, "VALUE_CHANGE");
        });
        control.input.addEventListener("keydown", function (event) {
            if (event.key === "Enter" && desc.ENTER_PRESS === "YES" && desc.type !== "TEXTAREA") {
                fsChange(control, "VALUE", control.input.value, "ENTER_PRESS");
            }
        });
        break;
    case "CHECKBOX":
        control.input = fsElement("input", "fs-input", element);
        control.input.type = "checkbox";
        control.input.addEventListener("change", function () {
            fsChange(control, "VALUE", control.input.checked ? "1" : "0", "VALUE_CHANGE");
        });
        break;
    case "DROPDOWN_LIST":
    case "COMBOBOX_FILTERED":
        control.input = fsElement("select", "fs-input", element);
        control.input.addEventListener("change", function () {
            fsChange(control, "INDEX", control.input.value, "INDEX_CHANGE");
        });
        break;
    case "LABEL":
    case "MAIN_PANEL":
    case "PANEL":
    case "EMBEDDED_PANEL":
    case "TAB":
        break;
    default:
        // not rendered by this plain client: its place and type are shown
        fsElement("span", "fs-unsupported", element).textContent = "[" + desc.type + "]";
    }
    if (desc.type === "MAIN_PANEL" && desc.CLOSE_TOOL === "YES") {
        var close = fsElement("button", "fs-close-tool", element);
        close.type = "button";
        close.textContent = "×";
        close.addEventListener("click", function () {
            fsAction(control, "FORM_CLOSE");
        });
    }
    if (desc.children) {
        var children = fsElement("div", "fs-children", element);
        children.style.display = "flex";
        children.style.flexDirection = desc.LAYOUT === "HORIZONTAL" ? "row" : "column";
        children.style.gap = "4px";
        desc.children.forEach(function (child) {
            children.appendChild(fsRender(child));
        });
    }
    return element;
}

function fsApply(updateList) {
    (updateList || []).forEach(function (update) {
        var control = fsForm.controls[update.controlIndex];
        if (!control) {
            return;
        }
        var input = control.input;
        if (update.CAPTION !== undefined) {
            control.caption.textContent = update.CAPTION;
        }
        if (update.INVISIBLE !== undefined) {
            control.element.hidden = fsIsTrue(update.INVISIBLE);
        }
        if (update.TOOLTIP !== undefined) {
            control.element.title = update.TOOLTIP;
        }
        if (!input) {
            return;
        }
        if (update.DISABLED !== undefined) {
            input.disabled = fsIsTrue(update.DISABLED);
        }
        if (update.READ_ONLY !== undefined) {
            input.readOnly = fsIsTrue(update.READ_ONLY);
            if (input.type === "checkbox" || input.tagName === "SELECT") {
                input.disabled = input.readOnly;
            }
        }
        if (update.PLACE_HOLDER !== undefined) {
            input.placeholder = update.PLACE_HOLDER;
        }
        if (update.ARRAY !== undefined) {
            input.textContent = "";
            update.ARRAY.forEach(function (row) {
                var option = fsElement("option", "", input);
                option.value = row.idx;
                option.textContent = row[update.controlIndex];
            });
        }
        if (update.INDEX !== undefined) {
            input.value = update.INDEX;
        }
        if (update.VALUE !== undefined) {
            if (input.type === "checkbox") {
                input.checked = fsIsTrue(update.VALUE);
            } else {
                input.value = update.VALUE;
            }
        }
    });
}

window.addEventListener("load", function () {
    fsEnqueue(function () {
        return fsPost("startup").then(function (json) {
            fsVirtualSessionId = json.virtualSessionId;
            if (json.messagePeriod > 0) {
                setInterval(function () {
                    fsEnqueue(function () {
                        return fsPost("ping");
                    });
                }, json.messagePeriod * 1000);
            }
            return fsPost("pageinfo");
        }).then(function (json) {
            if (json.pageTitle) {
                document.title = json.pageTitle;
            }
            var command = new URLSearchParams(window.location.search).get("command");
            return fsPost("startupform", command === null ? {} : { command: command });
        }).then(fsShowForm);
    });
});
