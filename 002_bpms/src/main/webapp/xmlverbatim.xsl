<?xml version="1.0" encoding="UTF-8"?>
<!-- 002_bpms: an XML element as HTML text (elements, attributes, text), as the console's variable page shows it -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" omit-xml-declaration="yes"/>
  <xsl:template match="/">
    <div class="xmlverb-default"><xsl:apply-templates/></div>
  </xsl:template>
  <xsl:template match="*">
    <div style="margin-left:1em">
      <span class="xmlverb-element-name">&lt;<xsl:value-of select="name()"/></span>
      <xsl:for-each select="@*"><xsl:text> </xsl:text><span class="xmlverb-attr-name"><xsl:value-of select="name()"/></span>="<span class="xmlverb-attr-content"><xsl:value-of select="."/></span>"</xsl:for-each>
      <xsl:choose>
        <xsl:when test="node()">&gt;<xsl:apply-templates/><span class="xmlverb-element-name">&lt;/<xsl:value-of select="name()"/>&gt;</span></xsl:when>
        <xsl:otherwise>/&gt;</xsl:otherwise>
      </xsl:choose>
    </div>
  </xsl:template>
  <xsl:template match="text()"><span class="xmlverb-text"><xsl:value-of select="."/></span></xsl:template>
</xsl:stylesheet>
