package com.drarono.model;

/**
 * A staff role (BURoleList). ischecked is the role list's selection mark.
 */
public class RoleInfo {
	public int RoleID;
	public String RoleName;
	public boolean ischecked;
}
