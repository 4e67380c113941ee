<%@ page contentType="text/html; charset=UTF-8" %>
<html><body><script>window.close();</script>
<%@ include file="/dhtmljsp/attributes.jspf" %>
</body></html>
