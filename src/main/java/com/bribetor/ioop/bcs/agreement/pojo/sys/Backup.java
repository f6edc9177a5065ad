/*
 * Fixed string codes for contact-book backups: one enum names the backup kind, the other says
 * whether a backed-up object is a user or an organization.
 */
package com.bribetor.ioop.bcs.agreement.pojo.sys;

import java.io.Serializable;

/**   
 * @Title Backup
 * @Description 备份通讯录
 */
public interface Backup extends Sys {

	
	//本接口中仅备份通讯录
	public static enum BACKUP_TYPE_ENUM implements Serializable {
		 CONTACT("0");

		 String value;

		private BACKUP_TYPE_ENUM(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}
	
	//备份对象类别成文成员、组织
	public static enum OBJECT_TYPE_ENUM implements Serializable {
		 /**
		  * getValue returns these codes, not the constant names.
		  */
		 USER("0"),ORG("00B");

		 String value;

		private OBJECT_TYPE_ENUM(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}
}
