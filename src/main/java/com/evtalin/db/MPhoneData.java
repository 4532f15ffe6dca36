package com.evtalin.db;

/**
 * Reply of getCustomerPhone: the service phone number.
 */
public class MPhoneData extends BaseJson {

	private MPhoneResponse response;

	public MPhoneResponse getResponse() {
		return response;
	}

	public void setResponse(MPhoneResponse response) {
		this.response = response;
	}

	/**
	 * The service phone number.
	 */
	public static class MPhoneResponse {

		private String telephone;

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
	}
}
