/*
 * Status holder whose four string fields start as "0", "0", "" and "" and keep those defaults
 * until a setter runs.
 */
package app.beneficiary.model;

import app.core.model.BaseModel;

public class StatusSummary extends BaseModel{
	public String code = "0";

	public String count = "0";

	public String message = "";

	public String detail = "";

	public String getMessage(){
		return message;
	}

	public String getCount(){
		return count;
	}

	public String getCode(){
		return code;
	}

	public String getDetail(){
		return detail;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * Despite the parameter name, the value goes into count and detail is left unchanged.
	 */
	public void setCount(String detail) {
		this.count = detail;
	}
	public void setCode(String detail) {
		this.code = detail;
	}
	// No-op setter: the value is not stored
	public void setReserved(String detail) {
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
}
