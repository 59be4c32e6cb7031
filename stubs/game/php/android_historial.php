<html><body><h1>History</h1><p>Played 12, won 7.</p></body></html>
