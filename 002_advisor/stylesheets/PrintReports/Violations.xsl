<?xml version="1.0"?>
<!-- The rule violations of the code validation export (RuleViolation.xml) as XSL-FO for printing. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:fo="http://www.w3.org/1999/XSL/Format">
  <xsl:template match="/data">
    <fo:root>
      <fo:layout-master-set>
        <fo:simple-page-master master-name="page" page-height="29.7cm" page-width="21cm"
            margin-top="2cm" margin-bottom="2cm" margin-left="2cm" margin-right="2cm">
          <fo:region-body/>
        </fo:simple-page-master>
      </fo:layout-master-set>
      <fo:page-sequence master-reference="page">
        <fo:flow flow-name="xsl-region-body" font-family="Helvetica" font-size="10pt">
          <fo:block font-size="16pt" font-weight="bold">Rule Violations</fo:block>
          <fo:block><xsl:value-of select="date"/></fo:block>
          <xsl:apply-templates select="summary/totalViolations"/>
          <xsl:for-each select="details/violation">
            <fo:block space-before="8pt" font-weight="bold">
              <xsl:value-of select="@severitytext"/> R<xsl:value-of select="@ruleid"/>: <xsl:value-of select="@description"/>
            </fo:block>
            <fo:block start-indent="1cm"><xsl:value-of select="@class"/>, line <xsl:value-of select="@line"/></fo:block>
            <fo:block start-indent="1cm"><xsl:value-of select="@notes"/></fo:block>
          </xsl:for-each>
        </fo:flow>
      </fo:page-sequence>
    </fo:root>
  </xsl:template>
  <xsl:template match="totalViolations">
    <fo:block space-before="8pt">Total: <xsl:value-of select="@nbr"/>, high: <xsl:value-of select="high/@nbr"/>,
      medium: <xsl:value-of select="medium/@nbr"/>, low: <xsl:value-of select="low/@nbr"/></fo:block>
  </xsl:template>
</xsl:stylesheet>
