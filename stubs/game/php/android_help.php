<html><body><h1>Help</h1><p>Draw a card from the pile or the discard, then discard one. Close when your free points are 10 or less.</p></body></html>
