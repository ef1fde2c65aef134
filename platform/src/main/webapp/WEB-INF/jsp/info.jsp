<%-- The /test servlet (099_web JUnit2MCAServlet): choose the suite of stored scripts to run (a
     suite name or a script id) and start it (PROCESS). --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<jsp:useBean id="process_bean" scope="session" class="ru.fentetec.platform.sat.web.bean.ProcessBean"/>
<html>
<head><title>SAT tests</title></head>
<body>
<h3>SAT tests</h3>
<p>Last run: <jsp:getProperty name="process_bean" property="message"/></p>
<form method="post" action="<%= request.getContextPath() %>/test">
	<input type="hidden" name="action" value="PROCESS"/>
	Suite: <input type="text" name="textSuite"/>
	or script id: <input type="text" name="scriptID"/>
	<label><input type="checkbox" name="checkSuccess" value="1"/> check success</label>
	<input type="submit" value="Run"/>
</form>
</body>
</html>
