/*
 * Holds the string error codes that the mall web API controllers return when a request fails.
 */
package kd.scm.mal.webapi.controller;

/**
 * mal api常量类
 *
 */
public class MalApiConstant {

	public static final String DATA_UPDATE_FAIL = "611";

	public static final String PARAM_INVALID = "mal.100001";
	public static final String FILE_UPLOAD_FAIL= "mal.100002";
}
