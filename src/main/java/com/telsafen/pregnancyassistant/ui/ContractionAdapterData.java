package com.telsafen.pregnancyassistant.ui;

import com.telsafen.pregnancyassistant.model.ContractionModel;

/**
 * One entry of the contractions list: a contraction row, or a date header row when contraction is
 * null.
 */
public class ContractionAdapterData {

	private String headerName;
	private ContractionModel contraction;

	public String getHeaderName() {
		return headerName;
	}

	public void setHeaderName(String headerName) {
		this.headerName = headerName;
	}

	public ContractionModel getContraction() {
		return contraction;
	}

	public void setContraction(ContractionModel contraction) {
		this.contraction = contraction;
	}

	/**
	 * Only the contraction decides the row kind; headerName is not consulted.
	 */
	public boolean isContent() {
		return contraction != null;
	}
}
