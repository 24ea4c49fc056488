/*
 * Plain bean holding one company's registration record: name, address, business scope, email,
 * establishment date, insured head count, profile, social credit code, state and legal person. It
 * has only getters and setters, with no validation, defaults, equality or serialization support,
 * so every field stays null until it is set.
 */
package kd.scm.common.cloudkingdee;

import java.util.Date;

/**
 * 企业工商信息
 */
public class CompanyInfo {

	private String companyName;
	private String address;
	private String businessScope;
	private String email;
	/**
	 * Stored as a mutable java.util.Date, and the getter returns this same instance, so a caller
	 * that changes the returned Date also changes this record.
	 */
	private Date establisDate;
	/**
	 * Kept as text, not a number, so whatever form the value arrives in is carried without
	 * parsing.
	 */
	private String insuredPersons;
	private String profile;
	private String socialCreditCode;
	private String state;
	private String legalPerson;

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBusinessScope() {
		return businessScope;
	}

	public void setBusinessScope(String businessScope) {
		this.businessScope = businessScope;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getEstablisDate() {
		return establisDate;
	}

	public void setEstablisDate(Date establisDate) {
		this.establisDate = establisDate;
	}

	public String getInsuredPersons() {
		return insuredPersons;
	}

	public void setInsuredPersons(String insuredPersons) {
		this.insuredPersons = insuredPersons;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getSocialCreditCode() {
		return socialCreditCode;
	}

	public void setSocialCreditCode(String socialCreditCode) {
		this.socialCreditCode = socialCreditCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLegalPerson() {
		return legalPerson;
	}

	public void setLegalPerson(String legalPerson) {
		this.legalPerson = legalPerson;
	}
}
