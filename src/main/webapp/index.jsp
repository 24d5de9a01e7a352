<%@ taglib uri="/WEB-INF/ajax.tld" prefix="ajax" %>
<html>
<head>
<title>AjaxDiv example</title>
<script src="cjajax.js"></script>
<script language="JavaScript" type="text/javascript">
function addAnswer(txt,xmlDoc){document.getElementById('log').innerHTML+=txt;}
function showError(status,txt){document.getElementById('log').innerHTML+='<p>Error '+status+'</p>';}
</script>
</head>
<body>
<h3>Refreshes itself every 2 seconds</h3>
<ajax:ajaxDiv id="clock" url="echo.jsp" className="box" style="border:1px solid gray" timeout="2">
  Waiting for the first answer...
</ajax:ajaxDiv>
<h3>Refreshes on the button</h3>
<input type="text" id="name" value="world">
<input type="button" value="Load" onclick="update_log('name',document.getElementById('name').value)">
<ajax:ajaxDiv id="log" url="echo.jsp" handler="addAnswer" error="showError"/>
</body>
</html>
