<%-- The /test servlet (099_web JUnit2MCAServlet): PROCESS plays a suite of stored scripts (optionSuite:
     one of the suites of the junit.* settings; textSuite: a query of Z#SCRIPTS; scriptID: one script) in
     the window sat_run; START shows the state of the run here and can stop it. --%>
<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<jsp:useBean id="process_bean" scope="session" class="ru.fentetec.platform.sat.web.bean.ProcessBean"/>
<html>
<head><title>SAT tests</title></head>
<body>
<h3>SAT tests</h3>
<p>Last run: <jsp:getProperty name="process_bean" property="message"/></p>
<form method="post" action="<%= request.getContextPath() %>/test" target="sat_run">
	<input type="hidden" name="action" value="PROCESS"/>
	Suite: <select name="optionSuite">
		<option value=""></option>
		<option value="1">short success tests in Java</option>
		<option value="2">short success tests in PL/SQL 1</option>
		<option value="3">short success tests in PL/SQL 2</option>
		<option value="4">success tests in PL/SQL</option>
	</select><br/>
	or query: <textarea name="textSuite" rows="3" cols="80"></textarea><br/>
	or script id: <input type="text" name="scriptID"/><br/>
	<label><input type="checkbox" name="checkSuccess"/> only scripts that succeeded</label><br/>
	<input type="submit" value="Run"/>
</form>
<p><a href="<%= request.getContextPath() %>/test?action=START">State of the run</a></p>
</body>
</html>
