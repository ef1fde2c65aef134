/*
 * Dashboard client of the dvs pages (PageDVS, PageDVSTouch): from the dashboards (page "dashboards") it
 * shows the start one (dvsStartDashboardID, else the first) with its gadgets ("gadgets", dashboardID) and
 * the data of each gadget ("data", id) as a table of the fields the server names. Every request names the
 * page it is made from (parameter "page"), which the session's access information is found by.
 */
var dvsPage = window.location.pathname.split(";")[0].split("/").pop();

function dvsPost(name, params) {
    params.page = dvsPage;
    var body = Object.keys(params).map(function (key) {
        return encodeURIComponent(key) + "=" + encodeURIComponent(params[key]);
    }).join("&");
    return fetch(name, {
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

function dvsElement(parent, tag, text) {
    var element = document.createElement(tag);
    if (text !== undefined) {
        element.textContent = text;
    }
    parent.appendChild(element);
    return element;
}

function dvsShowError(parent) {
    return function (error) {
        dvsElement(parent, "div", error.message).className = "dvs-error";
    };
}

// rows of a table gadget may hold their child rows under "children"
function dvsAddRows(tbody, fields, rows, depth) {
    rows.forEach(function (row) {
        var tr = dvsElement(tbody, "tr");
        fields.forEach(function (field, index) {
            var value = row[field.mapping];
            var td = dvsElement(tr, "td", value === undefined || value === null ? "" : String(value));
            if (index === 0) {
                td.style.paddingLeft = depth + "em";
            }
        });
        if (row.children) {
            dvsAddRows(tbody, fields, row.children, depth + 1);
        }
    });
}

function dvsShowData(section, data) {
    var table = dvsElement(section, "table");
    table.className = "dvs-data";
    var header = dvsElement(dvsElement(table, "thead"), "tr");
    data.fields.forEach(function (field) {
        dvsElement(header, "th", field.name);
    });
    dvsAddRows(dvsElement(table, "tbody"), data.fields, Array.isArray(data.data) ? data.data : [data.data], 0);
}

function dvsShowDashboard(root, dashboard) {
    dvsElement(root, "h1", dashboard.name);
    dvsPost("gadgets", { dashboardID: dashboard.id }).then(function (gadgets) {
        gadgets.forEach(function (gadget) {
            var section = dvsElement(root, "div");
            section.className = "dvs-gadget";
            dvsElement(section, "h2", gadget.title);
            dvsPost("data", { id: gadget.id }).then(function (data) {
                dvsShowData(section, data);
            }).catch(dvsShowError(section));
        });
    }).catch(dvsShowError(root));
}

window.addEventListener("load", function () {
    var root = document.getElementById("dvsDashboard");
    var startID = typeof dvsStartDashboardID === "undefined" ? null : dvsStartDashboardID;
    dvsPost("dashboards", {}).then(function (dashboards) {
        // the start dashboard is named by its own id or by its gadgets' collection id
        var start = dashboards.filter(function (dashboard) {
            return dashboard.realid === startID || dashboard.id === startID;
        })[0] || dashboards[0];
        if (start === undefined) {
            dvsElement(root, "div", "Нет инфопанелей");
        } else {
            dvsShowDashboard(root, start);
        }
    }).catch(dvsShowError(root));
});
