/*
 * Chart display settings that extend the shared report metadata with a legend, an inner radius and
 * a no-data message. Fields are bound from snake_case JSON keys.
 */
package com.selnoto.bpms.adhocreport.dto;

import org.codehaus.jackson.annotate.JsonProperty;

public class ChartMetadata extends ReportInfo.Metadata {

	private ChartLegend legend;
	@JsonProperty("inner_radius")
	private double innerRadius;
	@JsonProperty("no_data_message")
	private String noDataMessage = "No data to display";

	public ChartLegend getLegend() {
		return legend;
	}

	public void setLegend(ChartLegend legend) {
		this.legend = legend;
	}

	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	public String getNoDataMessage() {
		return noDataMessage;
	}

	public void setNoDataMessage(String noDataMessage) {
		this.noDataMessage = noDataMessage;
	}

	/**
	 * Legend options nested under the legend key.
	 */
	public static class ChartLegend {
		/**
		 * Without JSON values, the legend is visible but values are not shown, and position stays
		 * null.
		 */
		private boolean visible = true;
		@JsonProperty("show_value")
		private boolean showValue;
		private String position;

		public boolean isVisible() {
			return visible;
		}

		public void setVisible(boolean visible) {
			this.visible = visible;
		}

		public boolean isShowValue() {
			return showValue;
		}

		public void setShowValue(boolean showValue) {
			this.showValue = showValue;
		}

		public String getPosition() {
			return position;
		}

		public void setPosition(String position) {
			this.position = position;
		}
	}
}
