/*
 * String keys naming the fields of a history query: data type, start time, end time and trName.
 */
package org.selteto.monitorserver.constant;

public class DataRecordConsts {

	// 数据历史请求参数
	public static final String DATA_TYPE = "dataType";

	public static final String START_TIME = "startTime";

	public static final String END_TIME = "endTime";

	public static final String TR_NAME = "trName";

}
