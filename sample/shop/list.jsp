<%@ taglib uri="http://beehive.apache.org/netui/tags-html-1.0" prefix="netui" %>
<html>
  <body>
    <netui:form action="begin">
      <a href="returned.do?item=1#top">Again</a>
      <a href="../index.jsp">Home</a>
      <netui:anchor action="goHome">Start over</netui:anchor>
    </netui:form>
  </body>
</html>
