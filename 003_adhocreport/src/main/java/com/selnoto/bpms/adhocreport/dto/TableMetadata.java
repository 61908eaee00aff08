/*
 * Adds highlight rules and a page break count to the table options inherited from
 * ReportInfo.Metadata. The nested types build on each other: a Highlight pairs a Filter with a
 * Font, a Modifier pairs a Filter with replacement text, and a SeriesMetadata groups the
 * highlights and modifiers of one column. Every field is set through JSON binding or its setter,
 * and nothing here checks the values.
 */
package com.selnoto.bpms.adhocreport.dto;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Table options: its highlight rules, the rows per page (BIRT's page break interval) and the
 * description (the table summary).
 */
public class TableMetadata extends ReportInfo.Metadata {

	/**
	 * Starts empty; the setter may replace it with any list, including null.
	 */
	private List<Highlight> highlights = new ArrayList<Highlight>();
	/**
	 * Stays 0 unless set, either from the "page_break" key or through the setter.
	 */
	@JsonProperty("page_break")
	private int pageBreak;

	public List<Highlight> getHighlights() {
		return highlights;
	}

	public void setHighlights(List<Highlight> highlights) {
		this.highlights = highlights;
	}

	public int getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(int pageBreak) {
		this.pageBreak = pageBreak;
	}

	/** Colours as "#rrggbb", and the text styles of a highlight. */
	public static class Font {
		/**
		 * Kept as given; nothing here checks the "#rrggbb" form.
		 */
		private String color;
		@JsonProperty("background_color")
		private String backgroundColor;
		/**
		 * The style flags default to false, so a font only turns on the styles that are explicitly
		 * set to true.
		 */
		private boolean italics;
		private boolean bold;
		@JsonProperty("text_underline")
		private boolean textUnderline;
		@JsonProperty("text_line_through")
		private boolean textLineThrough;

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getBackgroundColor() {
			return backgroundColor;
		}

		public void setBackgroundColor(String backgroundColor) {
			this.backgroundColor = backgroundColor;
		}

		public boolean isItalics() {
			return italics;
		}

		public void setItalics(boolean italics) {
			this.italics = italics;
		}

		public boolean isBold() {
			return bold;
		}

		public void setBold(boolean bold) {
			this.bold = bold;
		}

		public boolean isTextUnderline() {
			return textUnderline;
		}

		public void setTextUnderline(boolean textUnderline) {
			this.textUnderline = textUnderline;
		}

		public boolean isTextLineThrough() {
			return textLineThrough;
		}

		public void setTextLineThrough(boolean textLineThrough) {
			this.textLineThrough = textLineThrough;
		}
	}

	/** The font applied where the filter's test holds. */
	public static class Highlight {
		private Filter filter;
		private Font font;

		public Filter getFilter() {
			return filter;
		}

		public void setFilter(Filter filter) {
			this.filter = filter;
		}

		public Font getFont() {
			return font;
		}

		public void setFont(Font font) {
			this.font = font;
		}
	}

	/** The text shown instead of the value where the filter's test holds. */
	public static class Modifier {
		private Filter filter;
		private String value;

		public Filter getFilter() {
			return filter;
		}

		public void setFilter(Filter filter) {
			this.filter = filter;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/** The rules of one table column's cells. */
	public static class SeriesMetadata {
		/**
		 * Both lists start empty and have no setters, so they are filled through their getters.
		 */
		private List<Highlight> highlights = new ArrayList<Highlight>();
		private List<Modifier> modifiers = new ArrayList<Modifier>();

		public List<Highlight> getHighlights() {
			return highlights;
		}

		public List<Modifier> getModifiers() {
			return modifiers;
		}
	}
}
