/*
 * Holds one prescription as plain fields with a setter and getter for each and a toString for
 * logging. No field has an initializer, so the strings start null and sex and doctorid start 0;
 * toString then prints cardtype='null'.
 */
package com.melbelio.doctor.bean;

public class Prescription  {
	private String cardtype;
	private int sex;//患者性别
	private String username;//操作者姓名
	private int doctorid;
	private String prescription;
	private String diagnosis;
	private String date;
	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}
	public String getCardtype() {
		return cardtype;
	}
	/**
	 * Stores any int; no range check limits sex to particular codes.
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getSex() {
		return sex;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setDoctorid(int doctorid) {
		this.doctorid = doctorid;
	}
	public int getDoctorid() {
		return doctorid;
	}
	public void setPrescription(String prescription) {
		this.prescription = prescription;
	}
	public String getPrescription() {
		return prescription;
	}
	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}
	public String getDiagnosis() {
		return diagnosis;
	}
	/**
	 * date is free text; nothing here parses it.
	 */
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate() {
		return date;
	}
	@Override
	public String toString() {
		return "Prescription{" +
				"cardtype='" + cardtype + '\'' +
				", sex=" + sex +
				", username='" + username + '\'' +
				", doctorid=" + doctorid +
				", prescription='" + prescription + '\'' +
				", diagnosis='" + diagnosis + '\'' +
				", date='" + date + '\'' +
				'}';
	}
}
