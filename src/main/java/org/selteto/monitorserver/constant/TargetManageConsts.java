/*
 * Holds the keys of target-machine request parameters and the SQL table and column names they map
 * to, each name padded with spaces so it can be concatenated into query text without extra
 * separators.
 */
package org.selteto.monitorserver.constant;

public class TargetManageConsts {
	//被测服务器参数
	public static final String TARGET_ID="id";
	
	public static final String TARGET_NAME="name";
	
	public static final String TARGET_IP="ip";
	
	public static final String TARGET_OS="os";
	
	//表名
	public static final String TABLE_NAME =" PM_TargetMachines ";
	//字段名
	public static final String BASE_TARGET_ID=" TM_ID ";
	
	public static final String BASE_TARGET_NAME=" TM_Name ";
	
	public static final String BASE_TARGET_IP=" TM_IP ";
	
	public static final String BASE_TARGET_OS=" TM_OS ";

}
