/*
 * Wraps the parsed profile reply: response holds sex, birthday, nickname and head image, all as
 * Strings.
 */
package com.evtalin.db;

/**
 * Reply of postGetMemberDetailInfo: the user's profile.
 */
public class MemberDetailData extends BaseJson {

	/**
	 * Null until setResponse is called.
	 */
	private MemberDetailResponse response;

	public MemberDetailResponse getResponse() {
		return response;
	}

	public void setResponse(MemberDetailResponse response) {
		this.response = response;
	}

	/**
	 * Profile fields; birthday is "Y-M-D".
	 */
	public static class MemberDetailResponse {

		/**
		 * sex is a String code whose values this class does not define.
		 */
		private String sex;
		/**
		 * Only the class comment gives the "Y-M-D" shape; nothing here checks it, so a parser must
		 * cope with other text.
		 */
		private String birthday;
		private String nickname;
		private String head_image;

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getBirthday() {
			return birthday;
		}

		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getHead_image() {
			return head_image;
		}

		public void setHead_image(String head_image) {
			this.head_image = head_image;
		}
	}
}
