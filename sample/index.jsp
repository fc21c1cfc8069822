<html>
  <body>
    <a href="shop/begin.do">Shop</a>
  </body>
</html>
