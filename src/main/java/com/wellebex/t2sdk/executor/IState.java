/*
 * Key names under which executor result maps store the return code, the error text and the error
 * number.
 */
package com.wellebex.t2sdk.executor;

public interface IState {

	 public static final String RETURN_CODE = "return_code";
	 public static final String ERROR_INFO = "error_info";
	 public static final String ERROR_NO = "error_no";

}
