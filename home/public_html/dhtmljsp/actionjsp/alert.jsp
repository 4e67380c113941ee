<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><script>alert("<%= request.getAttribute("alertMsgId") %>");</script>
<%@ include file="/dhtmljsp/attributes.jspf" %>
</body></html>
