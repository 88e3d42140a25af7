package com.drarono.model;

/**
 * An insurance item of a renewal order (BURenewal). IsNecessary 1 marks compulsory insurance.
 */
public class InsuranceInfo {
	public int InsuranceID;
	public String InsuranceName;
	public double InsuranceAmount;
	public int IsNecessary;
}
