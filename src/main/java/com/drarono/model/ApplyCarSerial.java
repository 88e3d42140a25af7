package com.drarono.model;

import java.util.List;

/**
 * A car serial a package applies to (BUHXPackage "ApplyCarSerial" rows); carGroupList is set by
 * the parser when the reply lists groups.
 */
public class ApplyCarSerial {
	public int SerialID;
	public String SerialName;
	public List<CarGroupList> carGroupList;
}
