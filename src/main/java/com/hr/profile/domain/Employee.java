/*
 * Holds an employee's distinct number and name, which can only be set; the class has no getters.
 */
package com.hr.profile.domain;

public class Employee {
	private String empDistinctNo;
	private String empName;

	public void setEmpDistinctNo(String empDistinctNo) {
		this.empDistinctNo = empDistinctNo;
	}

	public void setEmpName(String empName) {
		this.empName = empName;
	}
}
