/*
 * Carries one client company's contact details as nine plain strings. Each getter and setter pair
 * stores and returns its value with no checks, so any field may be null or empty.
 */
package com.hr.security.domain;

public class Client {
	/**
	 * Starts as null; the install tests pass a fresh Client with every field null to
	 * DBManager.updateClientInfo, so code reading these values can receive null.
	 */
	private String clientName;
	private String clientShortName;
	private String clientAddress;
	private String clientZip;
	private String clientPhone;
	private String clientFax;
	private String clientEmail;
	private String clientContactName;
	private String clientRemarks;

	public String getClientName() {
		return clientName;
	}

	/**
	 * The company form's name also becomes the root department's name, as ClientSetFrameTest
	 * checks.
	 */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getClientShortName() {
		return clientShortName;
	}

	public void setClientShortName(String clientShortName) {
		this.clientShortName = clientShortName;
	}

	public String getClientAddress() {
		return clientAddress;
	}

	public void setClientAddress(String clientAddress) {
		this.clientAddress = clientAddress;
	}

	public String getClientZip() {
		return clientZip;
	}

	public void setClientZip(String clientZip) {
		this.clientZip = clientZip;
	}

	public String getClientPhone() {
		return clientPhone;
	}

	public void setClientPhone(String clientPhone) {
		this.clientPhone = clientPhone;
	}

	public String getClientFax() {
		return clientFax;
	}

	public void setClientFax(String clientFax) {
		this.clientFax = clientFax;
	}

	public String getClientEmail() {
		return clientEmail;
	}

	public void setClientEmail(String clientEmail) {
		this.clientEmail = clientEmail;
	}

	public String getClientContactName() {
		return clientContactName;
	}

	public void setClientContactName(String clientContactName) {
		this.clientContactName = clientContactName;
	}

	public String getClientRemarks() {
		return clientRemarks;
	}

	public void setClientRemarks(String clientRemarks) {
		this.clientRemarks = clientRemarks;
	}
}
