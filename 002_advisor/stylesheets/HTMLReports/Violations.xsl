<?xml version="1.0"?>
<!-- The rule violations of the code validation export (RuleViolation.xml) as an HTML table. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:template match="/data">
    <html>
      <head><title>Rule Violations</title></head>
      <body>
        <h1>Rule Violations</h1>
        <p><xsl:value-of select="date"/></p>
        <xsl:apply-templates select="summary/totalViolations"/>
        <table border="1">
          <tr><th>Severity</th><th>Rule</th><th>Description</th><th>Class</th><th>Line</th><th>Notes</th></tr>
          <xsl:for-each select="details/violation">
            <tr>
              <td><xsl:value-of select="@severitytext"/></td>
              <td><xsl:value-of select="@ruleid"/></td>
              <td><xsl:value-of select="@description"/></td>
              <td><xsl:value-of select="@class"/></td>
              <td><xsl:value-of select="@line"/></td>
              <td><xsl:value-of select="@notes"/></td>
            </tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
  <xsl:template match="totalViolations">
    <p>Total: <xsl:value-of select="@nbr"/>, high: <xsl:value-of select="high/@nbr"/>,
      medium: <xsl:value-of select="medium/@nbr"/>, low: <xsl:value-of select="low/@nbr"/></p>
  </xsl:template>
</xsl:stylesheet>
